/*
 * Native results 0, -1 … -11 map in order to ConvertError's entries from ERR_SUCCESS to ERR_PAGE,
 * so -2 gives ERR_ENCRYPTED. -12 and the positive 1 fall back to ERR_UNKNOWN.
 */
package com.bririzo.conversion

import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorCodeTest {
    @Test
    fun nativeCodesMapToConvertErrors() {
        val expected = listOf(
            ConvertError.ERR_SUCCESS, ConvertError.ERR_UNKNOWN, ConvertError.ERR_ENCRYPTED,
            ConvertError.ERR_INTERRUPT, ConvertError.ERR_PERMISSION, ConvertError.ERR_ALLOC,
            ConvertError.ERR_NDK, ConvertError.ERR_PDFERROR, ConvertError.ERR_FILE,
            ConvertError.ERR_FORMAT, ConvertError.ERR_SECURITY, ConvertError.ERR_PAGE
        )
        // The native code passed is the negated list index, so index 11 checks -11 against
        // ERR_PAGE.
        expected.forEachIndexed { i, error -> assertEquals(error, CPDFConverter.getErrorCode(-i)) }
        assertEquals(ConvertError.ERR_UNKNOWN, CPDFConverter.getErrorCode(-12))
        assertEquals(ConvertError.ERR_UNKNOWN, CPDFConverter.getErrorCode(1))
    }
}
