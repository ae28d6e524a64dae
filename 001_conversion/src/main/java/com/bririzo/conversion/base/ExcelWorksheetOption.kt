package com.bririzo.conversion.base

/**
 * Enumeration of worksheet options for how Excel worksheets should be organized.
 *
 * This enum defines options for organizing content into worksheets in an Excel file.
 * It specifies whether tables, pages, or an entire document should be placed in separate
 * worksheets.
 *
 * @property value The integer value corresponding to each worksheet option.
 */
enum class ExcelWorksheetOption(val value: Int) {
    /**
     * Each value must stay unique, because the lookup map keeps only the last constant per
     * integer.
     */
    FOR_TABLE(0),       // Place each table in a separate worksheet.
    FOR_PAGE(1),        // Place each page in a separate worksheet.
    FOR_DOCUMENT(2);    // Place the entire document in a single worksheet.

    /**
     * fromInt accepts only 0, 1 or 2; fromInt(3) throws rather than falling back to FOR_TABLE, the
     * default in ConvertOptions and ExcelOptions.
     */
    companion object {
        // A map to associate integer values with their corresponding ExcelWorksheetOption enum members.
        private val map = ExcelWorksheetOption.entries.associateBy(ExcelWorksheetOption::value)

        /**
         * Converts an integer value to the corresponding ExcelWorksheetOption enum.
         *
         * @param value The integer value of the worksheet option.
         * @return The corresponding ExcelWorksheetOption.
         * @throws IllegalArgumentException if the value does not match any ExcelWorksheetOption.
         */
        @Throws(IllegalArgumentException::class)
        fun fromInt(value: Int): ExcelWorksheetOption = map[value] ?: throw IllegalArgumentException("Unknown status: $value")
    }
}
