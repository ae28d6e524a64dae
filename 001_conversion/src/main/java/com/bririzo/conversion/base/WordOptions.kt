/*
 * Holds mutable conversion settings whose defaults turn on images, annotations, AI layout, formula
 * images and page backgrounds, and turn off OCR and per-page output.
 */
package com.bririzo.conversion.base

/**
 * As a data class, its equals, hashCode and copy cover all ten properties.
 */
data class WordOptions(
    var containImage: Boolean = true,
    var containAnnotation: Boolean = true,
    var enableAiLayout: Boolean = true,
    var formulaToImage: Boolean = true,
    var enableOcr: Boolean = false,
    var layoutMode: PageLayoutMode = PageLayoutMode.FLOW,
    var pageRanges: String = "",
    var containPageBackgroundImage: Boolean = true,
    var outputDocumentPerPage: Boolean = false,
    var ocrOption: OCROption = OCROption.ALL
)
