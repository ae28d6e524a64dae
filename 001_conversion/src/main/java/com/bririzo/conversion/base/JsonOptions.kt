/*
 * Holds mutable settings for JSON output; defaults turn on images, annotations, AI layout and
 * tables, with OCR off.
 */
package com.bririzo.conversion.base

data class JsonOptions(
    var containImage: Boolean = true,
    var containAnnotation: Boolean = true,
    var enableAiLayout: Boolean = true,
    var enableOcr: Boolean = false,
    var pageRanges: String = "",
    var containTable: Boolean = true,
    var outputDocumentPerPage: Boolean = false,
    var ocrOption: OCROption = OCROption.ALL,
)
