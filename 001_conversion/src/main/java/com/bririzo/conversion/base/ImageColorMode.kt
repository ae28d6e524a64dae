package com.bririzo.conversion.base

/**
 * Enumeration for specifying image color modes for PDF conversion
 */
enum class ImageColorMode(val value: Int) {
    /** Preserve original colors from the PDF */
    COLOR(0),

    /** Convert to grayscale */
    GRAY(1),

    /** Convert to binary (black and white only) */
    BINARY(2);

    companion object {
        /**
         * Lookup table from value to constant; associateBy keeps the last entry on a clash, so
         * each value must stay unique.
         */
        private val map = entries.associateBy { it.value }

        /**
         * Get enum constant by integer value
         */
        fun fromInt(value: Int): ImageColorMode = map[value] ?: throw IllegalArgumentException("Unknown status: $value")
    }
}
