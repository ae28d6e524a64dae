package com.bririzo.conversion

import com.bririzo.conversion.base.ConvertOptions

/**
 * The core of the conversion library tool
 */
object ConverterCore {
    /**
     * JNI bindings. Each start call takes the paths, the password and a filled ConvertOptions, and
     * returns a raw Int status that BririZoConverter maps to ErrorCode. The native library must
     * be loaded first, or calls throw UnsatisfiedLinkError. Renaming or moving these breaks the
     * binding.
     */
    external fun nativeStartPDFToWord(filePath: String, password: String, outputPath: String, options: ConvertOptions): Int

    external fun nativeStartPDFToExcel(
        filePath: String, password: String, outputPath: String, options: ConvertOptions
    ): Int

    external fun nativeStartPDFToPpt(
        filePath: String, password: String, outputPath: String, options: ConvertOptions
    ): Int

    external fun nativeStartPDFToHtml(
        filePath: String, password: String, outputPath: String, options: ConvertOptions
    ): Int

    external fun nativeStartPDFToImage(
        filePath: String, password: String, outputPath: String, options: ConvertOptions
    ): Int

    external fun nativeStartPDFToMarkdown(
        filePath: String, password: String, outputPath: String, options: ConvertOptions
    ): Int

    external fun nativeStartPDFToRtf(
        filePath: String, password: String, outputPath: String, options: ConvertOptions
    ): Int

    external fun nativeStartPDFToTxt(
        filePath: String, password: String, outputPath: String, options: ConvertOptions
    ): Int

    external fun nativeStartPDFToJson(
        filePath: String, password: String, outputPath: String, options: ConvertOptions
    ): Int

    external fun nativeStartPDFToSearchablePdf(
        filePath: String, password: String, outputPath: String, options: ConvertOptions
    ): Int

    external fun nativeCancel()
}
