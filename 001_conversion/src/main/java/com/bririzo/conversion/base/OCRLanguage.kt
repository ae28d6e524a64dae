/*
 * Pairs each OCR language with an integer code and turns codes back into entries.
 */
package com.bririzo.conversion.base

enum class OCRLanguage(val value: Int) {
    UNKNOWN(0),
    CHINESE(1),
    CHINESE_TRAD(2),
    ENGLISH(3),
    KOREAN(4),
    JAPANESE(5),
    LATIN(6),
    DEVANAGARI(7),
    AUTO(8);


    companion object {
        private val map = values().associateBy(OCRLanguage::value)
        /**
         * Codes outside 0 to 8 throw rather than mapping to UNKNOWN.
         */
        fun fromInt(value: Int) = map[value] ?: throw IllegalArgumentException("Unknown status: $value")
    }
}
