package com.bririzo.conversion

/**
 * Base class for the options of converting a PDF to another format.
 */
open class CPDFConvertOptions {
}
