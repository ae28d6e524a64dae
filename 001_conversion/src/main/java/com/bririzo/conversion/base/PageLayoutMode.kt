/*
 * Encodes box or flow page layout as the integer codes 0 and 1.
 */
package com.bririzo.conversion.base

enum class PageLayoutMode(val value: Int) {

    BOX(0),

    FLOW(1);


    companion object {
        private val map = values().associateBy(PageLayoutMode::value)
        /**
         * Any other code throws IllegalArgumentException.
         */
        fun fromInt(value: Int) = map[value] ?: throw IllegalArgumentException("Unknown status: $value")
    }
}
