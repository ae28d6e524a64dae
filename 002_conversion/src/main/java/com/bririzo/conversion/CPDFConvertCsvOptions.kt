package com.bririzo.conversion

/**
 * Configuration options for exporting to CSV.
 */
class CPDFConvertCsvOptions(
    /**
    If true, all elements in the PDF will be grouped into a single CSV file.
    If false, each page will be output as a separate CSV file.
    Defaults to false.
     */
    var isMergeCsv: Boolean = false
) : CPDFConvertOptions()
