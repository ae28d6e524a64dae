/*
 * Holds mutable Markdown output settings; the defaults match the JSON options, but there is no
 * table flag.
 */
package com.bririzo.conversion.base

data class MarkdownOptions(
    var containImage: Boolean = true,
    var containAnnotation: Boolean = true,
    var enableAiLayout: Boolean = true,
    var enableOcr: Boolean = false,
    var pageRanges: String = "",
    var outputDocumentPerPage: Boolean = false,
    var ocrOption: OCROption = OCROption.ALL,
)
