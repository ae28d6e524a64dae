package com.bririzo.conversion

/**
 * Configuration options for exporting to Rtf.
 */
class CPDFConvertRtfOptions(
    /**
    If true, the exported content will include images and image positions. Defaults to true.
     */
    var isContainImages: Boolean = true,

    /**
    If true, the exported content will include annotations. Defaults to false.
     */
    var isContainAnnotations: Boolean = false
) : CPDFConvertOptions()
