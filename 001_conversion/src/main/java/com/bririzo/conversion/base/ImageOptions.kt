package com.bririzo.conversion.base

/**
 * Image conversion configuration options
 */
data class ImageOptions(
    /**
     * Target image format for conversion
     */
    var imageType: ImageType = ImageType.JPG,

    /**
     * Color mode for the output images
     */
    var imageColorMode: ImageColorMode = ImageColorMode.COLOR,

    /**
     * Scaling factor for image resolution
     * 1.0 = original resolution
     * > 1.0 = higher resolution
     * < 1.0 = lower resolution
     */
    var imageScaling: Float = 1.0f,

    /**
     * Enable path enhancement
     */
    var pathEnhance: Boolean = false,

    /**
     * Text for the page range, formatted as page range 1,2,3,6,7
     */
    var pageRanges: String = ""
)
