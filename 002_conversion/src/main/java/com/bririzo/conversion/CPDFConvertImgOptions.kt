package com.bririzo.conversion

import com.bririzo.conversion.base.ImageType

/**
 * Configuration options for exporting to image.
 */
class CPDFConvertImgOptions(
    /**
    Set the dpi of the exported image. The higher the dpi, the higher the image resolution. Defaults to 300.
     */
    var imageDpi: Int = 300,

    /**
    Set the image type. Defaults to PNG.
     */
    var imgType: ImageType = ImageType.PNG,

    /**
    If true, the exported content will include annotations. Defaults to true.
     */
    var isContainAnnotations: Boolean = true
) : CPDFConvertOptions()
