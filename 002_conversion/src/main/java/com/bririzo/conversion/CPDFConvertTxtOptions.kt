package com.bririzo.conversion

/**
 * Configuration options for exporting to Txt.
 */
class CPDFConvertTxtOptions : CPDFConvertOptions()
