/*
 * Pairs each HTML page output choice with an integer code and resolves a code back to its
 * constant.
 */
package com.bririzo.conversion.base

enum class HtmlPageOption(val value: Int) {
    SINGLE_PAGE(0),
    SINGLE_PAGE_WITH_BOOKMARK(1),
    MULTIPLE_PAGE(2),
    MULTIPLE_PAGE_WITH_BOOKMARK(3);

    companion object {
        private val map = entries.associateBy { it.value }
        /**
         * A code with no matching entry, such as 4, throws IllegalArgumentException instead of
         * returning null.
         */
        fun fromInt(value: Int): HtmlPageOption = map[value] ?: throw IllegalArgumentException("Unknown status: $value")
    }
}
