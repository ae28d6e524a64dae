package com.bririzo.conversion.base

/**
 * Configuration options for PDF to PPT/PPTX conversion.
 *
 * Controls content inclusion and output format.
 *
 * @see SearchablePdfOptions
 * @see TxtOptions
 */
data class PptOptions (
    /**
     * Whether to embed images in the output.
     */
    var containImage: Boolean = true,
    /**
     * Whether to include PDF annotations in the output.
     */
    var containAnnotation: Boolean = true,
    /**
     * Whether to enable AI-based layout reconstruction.
     */
    var enableAiLayout: Boolean = true,
    /**
     * Whether to render formulas (math expressions) as images.
     */
    var formulaToImage: Boolean = true,
    /**
     * Whether to enable OCR processing for image-based text.
     */
    var enableOcr: Boolean = false,
    /**
     * Specifies the page range for conversion.
     */
    var pageRanges: String = "",
    /**
     * Whether to include the full-page background image.
     */
    var containPageBackgroundImage: Boolean = true,
    /**
     * Whether to export each page as an independent document.
     */
    var outputDocumentPerPage: Boolean = false,
    /**
     * Configures how OCR is applied when [enableOcr] is enabled.
     * @see OCROption
     */
    var ocrOption: OCROption = OCROption.ALL
)
