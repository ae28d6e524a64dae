/*
 * Stand-in for part 001's native engine: Robolectric shadows of ConverterCore and ConverterManager
 * whose `external` functions hand on to ConversionEngine. Registered in robolectric.properties.
 */
package com.bririzo.conversion.stubs

import com.bririzo.conversion.ConverterCore
import com.bririzo.conversion.ConverterManager
import com.bririzo.conversion.base.ConvertOptions
import com.bririzo.conversion.base.ErrorCode
import com.bririzo.conversion.base.ProgressCallback
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

@Implements(ConverterCore::class)
class ShadowConverterCore {
    @Implementation
    fun nativeStartPDFToWord(filePath: String, password: String, outputPath: String, options: ConvertOptions) =
        start(filePath, password, outputPath, options, Format.WORD)

    @Implementation
    fun nativeStartPDFToExcel(filePath: String, password: String, outputPath: String, options: ConvertOptions) =
        start(filePath, password, outputPath, options, Format.EXCEL)

    @Implementation
    fun nativeStartPDFToPpt(filePath: String, password: String, outputPath: String, options: ConvertOptions) =
        start(filePath, password, outputPath, options, Format.PPT)

    @Implementation
    fun nativeStartPDFToHtml(filePath: String, password: String, outputPath: String, options: ConvertOptions) =
        start(filePath, password, outputPath, options, Format.HTML)

    @Implementation
    fun nativeStartPDFToImage(filePath: String, password: String, outputPath: String, options: ConvertOptions) =
        start(filePath, password, outputPath, options, Format.IMAGE)

    @Implementation
    fun nativeStartPDFToMarkdown(filePath: String, password: String, outputPath: String, options: ConvertOptions) =
        start(filePath, password, outputPath, options, Format.MARKDOWN)

    @Implementation
    fun nativeStartPDFToRtf(filePath: String, password: String, outputPath: String, options: ConvertOptions) =
        start(filePath, password, outputPath, options, Format.RTF)

    @Implementation
    fun nativeStartPDFToTxt(filePath: String, password: String, outputPath: String, options: ConvertOptions) =
        start(filePath, password, outputPath, options, Format.TXT)

    @Implementation
    fun nativeStartPDFToJson(filePath: String, password: String, outputPath: String, options: ConvertOptions) =
        start(filePath, password, outputPath, options, Format.JSON)

    @Implementation
    fun nativeStartPDFToSearchablePdf(filePath: String, password: String, outputPath: String, options: ConvertOptions) =
        start(filePath, password, outputPath, options, Format.PDF)

    @Implementation
    fun nativeCancel() {
        cancelled = true
    }

    companion object {
        @Volatile var cancelled = false
        @Volatile var progress: ProgressCallback? = null

        /** Page numbers from 1 in text such as "1,2,3,6,7" or "2-4" as indexes from 0; empty: all. */
        private fun pages(ranges: String): List<Int>? {
            if (ranges.isBlank()) return null
            return ranges.split(',').flatMap { part ->
                val bounds = part.split('-').map { it.trim().toIntOrNull() ?: ConversionEngine.fail(Failure.PAGE, "bad range $ranges") }
                (bounds.first()..bounds.last()).map { it - 1 }
            }.distinct()
        }

        private fun start(filePath: String, password: String, outputPath: String, options: ConvertOptions, format: Format): Int {
            cancelled = false
            return try {
                val job = Job(
                    format, pages(options.pageRanges), options.ocrOption.takeIf { options.enableOcr },
                    options.enableAiLayout, options.outputDocumentPerPage, options.excelAllContent,
                    options.excelWorksheetOption, format == Format.EXCEL && options.excelCsvFormat,
                    options.htmlPageOption, options.imageType, options.imageColorMode, 72f * options.imageScaling,
                    { cancelled }, { done, total -> progress?.onProgress(done, total) })
                val output = File(outputPath)
                val extension = if (job.csv) "csv" else output.extension
                val base = File(output.parentFile, output.nameWithoutExtension).path
                ConversionEngine.convert(ConversionEngine.read(File(filePath)), password, job, options.autoCreateFolder) { page ->
                    when {
                        page != null -> File("${base}_$page.$extension".removeSuffix("."))
                        job.csv -> File("$base.csv")
                        else -> output
                    }
                }
                ErrorCode.SUCCESS.value
            } catch (e: EngineException) {
                e.failure.code001
            }
        }
    }
}

@Implements(ConverterManager::class)
class ShadowConverterManager {
    private val languages = listOf("eng", "chi_sim", "chi_tra", "eng", "kor", "jpn", "lat", "hin", "eng")

    @Implementation
    fun nativeInitialize(resourcePath: String) {
        ConversionEngine.resourcePath = resourcePath
        ConversionEngine.info("Initialized with resources at $resourcePath")
    }

    @Implementation
    fun nativeRelease() {
        ShadowConverterCore.progress = null
        aiModel = null
    }

    @Implementation
    fun nativeGetVersion() = ConversionEngine.VERSION

    @Implementation
    fun nativeSetOCRLanguage(language: Int) {
        ConversionEngine.ocrLanguage = languages[language]
    }

    @Implementation
    fun nativeSetProgress(callback: ProgressCallback?) {
        ShadowConverterCore.progress = callback
    }

    @Implementation
    fun nativeSetAIModel(modelPath: String?, language: Int): Int {
        if (modelPath == null || !File(modelPath).isFile) return ErrorCode.FILE_ERROR.value
        aiModel = modelPath
        return ErrorCode.SUCCESS.value
    }

    @Implementation
    fun nativeReleaseAIModel() {
        aiModel = null
    }

    @Implementation
    fun nativeGetPageCount(filePath: String?, password: String?): Int = try {
        ConversionEngine.open(filePath?.let { ConversionEngine.read(File(it)) }, password).use { it.numberOfPages }
    } catch (e: EngineException) {
        -1
    }

    @Implementation
    fun nativeSetLogger(enableInfo: Boolean, enableWarning: Boolean) {
        ConversionEngine.infoLog = enableInfo
        ConversionEngine.warningLog = enableWarning
    }

    companion object {
        /** The AI model set by nativeSetAIModel; the stand-in has no layout model to load it into. */
        @Volatile var aiModel: String? = null
    }
}
