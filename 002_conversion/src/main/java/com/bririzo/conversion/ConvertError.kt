package com.bririzo.conversion

/**
 * Result of a conversion call, mapped from the native code by CPDFConverter.getErrorCode.
 */
enum class ConvertError {
    ERR_SUCCESS,
    ERR_UNKNOWN,
    ERR_ENCRYPTED,
    ERR_INTERRUPT,
    ERR_PERMISSION,
    ERR_ALLOC,
    ERR_NDK,
    ERR_PDFERROR,
    ERR_FILE,
    ERR_FORMAT,
    ERR_SECURITY,
    ERR_PAGE,
    ERR_CONVERTING
}
