package com.bririzo.conversion.base

/**
 * Data class representing the options for generating a searchable PDF.
 * These options control various aspects of the PDF generation process, such as
 * OCR recognition, page filtering and image handling.
 */
data class SearchablePdfOptions(
    /**
     * Whether to include images in the generated PDF.
     * Default is `true`.
     */
    var containImage: Boolean = true,

    /**
     * Whether to enable Optical Character Recognition (OCR) to convert scanned images into text.
     * Default is `false`, meaning OCR is disabled by default.
     */
    var enableOcr: Boolean = false,

    /**
     * Whether to convert mathematical formulas in the PDF into image format.
     * Default is `true`.
     */
    var formulaToImage: Boolean = true,

    /**
     * A string representing the specific page ranges to be included in the PDF.
     */
    var pageRanges: String = "",

    /**
     * Whether to include a full-page background image in the generated PDF.
     * Default is `true`.
     */
    var containPageBackgroundImage: Boolean = true,

    /**
     * Whether to output each page of the document as a separate file.
     * Default is `false`.
     */
    var outputDocumentPerPage: Boolean = false,

    /**
     * The OCR option for recognizing text within images.
     * Default is `OCROption.ALL`.
     */
    var ocrOption: OCROption = OCROption.ALL
)
