package com.bririzo.conversion

/**
 * Configuration options for exporting to Word.
 */
class CPDFConvertWordOptions(
    /**
    If true, include images and image positions. Defaults to true.
     */
    var isContainImages: Boolean = true,
    /**
    If true, include annotations. Defaults to true.
     */
    var isContainAnnotations: Boolean = true
) : CPDFConvertOptions()
