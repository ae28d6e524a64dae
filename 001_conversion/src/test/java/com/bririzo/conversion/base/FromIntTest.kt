/*
 * Checks each enum's fromInt on one listed value and one unlisted value, expecting
 * IllegalArgumentException for the unlisted one.
 */
package com.bririzo.conversion.base

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class FromIntTest {
    /**
     * fromInt is passed as a function reference, so one helper serves every enum type.
     */
    private fun check(fromInt: (Int) -> Enum<*>, listed: Enum<*>, value: Int, unlisted: Int) {
        assertEquals(listed, fromInt(value))
        assertThrows(IllegalArgumentException::class.java) { fromInt(unlisted) }
    }

    @Test
    fun eachEnumMapsItsListedValuesAndThrowsOnOthers() {
        // ErrorCode values have gaps: 40 is NO_TABLE and 100 is UNKNOWN, while 10 and 99 map to
        // nothing.
        check(ErrorCode::fromInt, ErrorCode.NO_TABLE, 40, 10)
        check(ErrorCode::fromInt, ErrorCode.UNKNOWN, 100, 99)
        check(ExcelWorksheetOption::fromInt, ExcelWorksheetOption.FOR_DOCUMENT, 2, 3)
        check(HtmlPageOption::fromInt, HtmlPageOption.MULTIPLE_PAGE_WITH_BOOKMARK, 3, -1)
        check(ImageColorMode::fromInt, ImageColorMode.BINARY, 2, 3)
        check(ImageType::fromInt, ImageType.WEBP, 8, 9)
        check(OCRLanguage::fromInt, OCRLanguage.AUTO, 8, 9)
        check(OCROption::fromInt, OCROption.ALL, 3, 4)
        check(PageLayoutMode::fromInt, PageLayoutMode.FLOW, 1, 2)
    }
}
