package com.bririzo.conversion.base

/**
 * Enumeration of error codes that can occur during PDF processing.
 *
 * Each error code represents a specific condition or issue encountered while handling PDF files,
 * including license-related issues, file manipulation errors, and conversion processes.
 *
 * @property value The integer value associated with each error code.
 */
enum class ErrorCode(val value: Int) {
    /**
     * Codes are grouped in numeric bands (0-9 general, 20-29 license, 40-41 convert), and fromInt
     * throws for any integer in the gaps, such as 10 or 30, instead of mapping it to a nearby
     * code.
     */
    SUCCESS(0),                                 // Operation was successful.
    CANCEL(1),                                  // Operation was cancelled.
    FILE_ERROR(2),                              // A general file error occurred.
    PDF_PASSWORD_ERROR(3),                      // Incorrect password for the PDF file.
    PDF_PAGE_ERROR(4),                          // Error related to PDF page processing.
    PDF_FORMAT_ERROR(5),                        // Invalid or unsupported PDF format.
    PDF_SECURITY_ERROR(6),                      // Security-related error in the PDF file.
    OUT_OF_MEMORY_ERROR(7),                     // Ran out of memory during processing.
    IO_ERROR(8),                                // Input/Output error occurred.
    COMPRESS_ERROR(9),                          // Error in compressing/decompressing PDF data.

    /*****************  License Error ****************/
    LICENSE_INVALID(20),                        // The license is invalid.
    LICENSE_EXPIRED(21),                        // The license has expired.
    LICENSE_UNSUPPORTED_PLATFORM(22),           // Unsupported platform for the current license.
    LICENSE_UNSUPPORTED_ID(23),                 // License doesn't match the device ID.
    LICENSE_UNSUPPORTED_DEVICE(24),             // License doesn't match the device.
    LICENSE_PERMISSION_DENY(25),                // Permission denied due to license restrictions.
    LICENSE_UNINITIALIZED(26),                  // License is not initialized.
    LICENSE_ILLEGAL_ACCESS(27),                 // Illegal access attempted with an unauthorized license.
    LICENSE_FILE_READ_FAILED(28),               // Failed to read the license file.
    LICENSE_OCR_PERMISSION_DENY(29),            // OCR feature is not permitted by the license.

    /***********************  Convert **************************/
    NO_TABLE(40),                               // No table was found in the document.
    OCR_FAILURE(41),                            // Optical Character Recognition (OCR) failed.

    /**
     * CONVERTING is a progress state, not a failure, so callers should not treat every non-SUCCESS
     * value as an error.
     */
    CONVERTING(60),                             // Indicates that conversion is in progress.
    /**
     * UNKNOWN is returned only for exactly 100; any other unlisted integer makes fromInt throw
     * rather than fall back here.
     */
    UNKNOWN(100);                               // Unknown error occurred.

    /**
     * The lookup map is keyed by value, so values must stay unique: associateBy keeps only the
     * last entry for a repeated key, and the earlier constant could then never be returned from
     * fromInt.
     */
    companion object {
        // A map to associate integer values with their corresponding ErrorCode enum members.
        private val map = entries.associateBy(ErrorCode::value)

        /**
         * Converts an integer value to the corresponding ErrorCode enum.
         *
         * @param value The integer value of the error code.
         * @return The corresponding ErrorCode.
         * @throws IllegalArgumentException if the value does not match any ErrorCode.
         */
        @Throws(IllegalArgumentException::class)
        fun fromInt(value: Int): ErrorCode = map[value] ?: throw IllegalArgumentException("Unknown status: $value")
    }
}
