package com.bririzo.conversion.base

/**
 * Configuration options for PDF to plain text conversion.
 *
 * @see SearchablePdfOptions
 */
data class TxtOptions (
    /**
     * Whether to enable AI-based layout reconstruction.
     */
    var enableAiLayout: Boolean = true,
    /**
     * Whether to enable OCR processing for image-based text.
     */
    var enableOcr: Boolean = false,
    /**
     * Specifies the page range for conversion.
     */
    var pageRanges: String = "",
    /**
     * Whether to preserve tabular formatting.
     */
    var tableFormat: Boolean = true,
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
