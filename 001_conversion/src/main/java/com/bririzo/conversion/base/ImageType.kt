package com.bririzo.conversion.base

/**
 * Enumeration for supported image formats in PDF conversion
 */
enum class ImageType(val value: Int) {
    /** JPEG format with JPG extension */
    JPG(0),

    /** JPEG format with JPEG extension */
    JPEG(1),

    /** JPEG 2000 format */
    JPEG_2000(2),

    /** Portable Network Graphics format */
    PNG(3),

    /** Bitmap format */
    BMP(4),

    /** Tagged Image File Format */
    TIFF(5),

    /** Targa image format */
    TGA(6),

    /** Graphics Interchange Format */
    GIF(7),

    /** WebP image format */
    WEBP(8);

    companion object {
        /**
         * Built once from entries, so fromInt is a map lookup; fromInt(9) or any value outside
         * 0..8 throws IllegalArgumentException instead of returning null.
         */
        private val map = entries.associateBy { it.value }

        /**
         * Get enum constant by integer value
         */
        fun fromInt(value: Int): ImageType = map[value] ?: throw IllegalArgumentException("Unknown status: $value")
    }
}
