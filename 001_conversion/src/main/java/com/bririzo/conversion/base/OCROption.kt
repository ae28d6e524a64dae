/*
 * Gives each OCR scope option an integer code, with a map for the reverse lookup.
 */
package com.bririzo.conversion.base

enum class OCROption(val value: Int) {
    INVALID_CHARACTER(0),
    SCAN_PAGE(1),
    INVALID_CHARACTER_AND_SCAN_PAGE(2),
    ALL(3);

    companion object {
        private val map = OCROption.values().associateBy(OCROption::value)
        /**
         * fromInt(2) gives INVALID_CHARACTER_AND_SCAN_PAGE; any code outside 0 to 3 throws.
         */
        fun fromInt(value: Int) = map[value] ?: throw IllegalArgumentException("Unknown status: $value")
    }
}
