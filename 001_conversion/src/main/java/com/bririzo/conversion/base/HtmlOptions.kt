package com.bririzo.conversion.base

/**
 * Encapsulates option constants for converting a PDF to HTML format.
 * These options can be used to customize the conversion process.
 */
data class HtmlOptions (
    /*
 * Converts the images in the PDF document to HTML images.
 */
    var containImage: Boolean = true,
/*
 * Converts the PDF document annotations to HTML annotations.
 */
    var containAnnotation: Boolean = true,
/*
 * Enables AI automatic arrangement and conversion of elements in the PDF document when converting to HTML, including text, images, blocks, etc.
 */
    var enableAiLayout: Boolean = true,
/*
 * Converts the formulas in the PDF document to images in the HTML document.
 */
    var formulaToImage: Boolean = true,
/*
* Enables OCR for PDF files in HTML format.
 */
    var enableOcr: Boolean = false,
    var layoutMode: PageLayoutMode = PageLayoutMode.FLOW,
/*
 * Text for the page range, formatted as page range 1,2,3,6,7
 */
    var pageRanges: String = "",
/*
 * HTML page output option
 */
    var htmlPageOption: HtmlPageOption = HtmlPageOption.SINGLE_PAGE,
/*
 * the value indicating whether to include the page background image. When set to true, the page background will
 * be included in the conversion.  When set to false, the page background will be excluded.
 */
    var containPageBackgroundImage: Boolean = true,
/*
 * Whether HTML needs to be exported as a separate document per page
 */
    var outputDocumentPerPage: Boolean = false,
/*
 * OCR options
 */
    var ocrOption: OCROption = OCROption.ALL
)
