/*
 * Example: what an app does with the library, run under Robolectric on a PDF of one's own.
 *   mvn -B test -Dtest=ConversionExample -Dpdf=/path/to/file.pdf -Dout=/path/to/folder [-Dpassword=secret]
 */
package com.bririzo.conversion.example

import android.net.Uri
import com.bririzo.conversion.BririZoConverter
import com.bririzo.conversion.CPDFConvertCsvOptions
import com.bririzo.conversion.CPDFConvertExcelOptions
import com.bririzo.conversion.CPDFConvertHtmlOptions
import com.bririzo.conversion.CPDFConvertImgOptions
import com.bririzo.conversion.CPDFConvertPPTOptions
import com.bririzo.conversion.CPDFConvertRtfOptions
import com.bririzo.conversion.CPDFConverterCsv
import com.bririzo.conversion.CPDFConverterExcel
import com.bririzo.conversion.CPDFConverterHtml
import com.bririzo.conversion.CPDFConverterImg
import com.bririzo.conversion.CPDFConverterPPT
import com.bririzo.conversion.CPDFConverterRtf
import com.bririzo.conversion.ConverterManager
import com.bririzo.conversion.base.ExcelOptions
import com.bririzo.conversion.base.HtmlOptions
import com.bririzo.conversion.base.ImageOptions
import com.bririzo.conversion.base.JsonOptions
import com.bririzo.conversion.base.MarkdownOptions
import com.bririzo.conversion.base.PptOptions
import com.bririzo.conversion.base.ProgressCallback
import com.bririzo.conversion.base.SearchablePdfOptions
import com.bririzo.conversion.base.TxtOptions
import com.bririzo.conversion.base.WordOptions
import com.bririzo.conversion.utils.FileUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * Runs as a Robolectric test so that an application Context exists. The input, output folder and
 * optional password come from system properties.
 */
@RunWith(RobolectricTestRunner::class)
class ConversionExample {
    @Test
    fun convert() {
        val context = RuntimeEnvironment.getApplication()
        // pdf and out have no defaults. password defaults to an empty string, which the tests use
        // for files without a password.
        val pdf = System.getProperty("pdf")
        val password = System.getProperty("password", "")
        val out = System.getProperty("out")

        // Fonts are copied before initialize, the order that fontsAreCopiedBeforeInitialize
        // follows.
        FileUtils.copyFontsFromAssetsIfNeeded(context)
        ConverterManager.initialize()
        // Prints each page report from conversions that go through the manager.
        ConverterManager.setProgress(object : ProgressCallback {
            override fun onProgress(current: Int, total: Int) = println("  page $current of $total")
        })
        // Maps each extension to a call that writes out/001.<extension>. The jpg entry uses
        // default ImageOptions, which the tests show writing one numbered file per page.
        val part001 = mapOf(
            "docx" to { path: String -> BririZoConverter.startPDFToWord(pdf, password, path, WordOptions()) },
            "xlsx" to { path -> BririZoConverter.startPDFToExcel(pdf, password, path, ExcelOptions(allContent = true)) },
            "pptx" to { path -> BririZoConverter.startPDFToPpt(pdf, password, path, PptOptions()) },
            "html" to { path -> BririZoConverter.startPDFToHtml(pdf, password, path, HtmlOptions()) },
            "jpg" to { path -> BririZoConverter.startPDFToImage(pdf, password, path, ImageOptions()) },
            "md" to { path -> BririZoConverter.startPDFToMarkdown(pdf, password, path, MarkdownOptions()) },
            "rtf" to { path -> BririZoConverter.startPDFToRtf(pdf, password, path, PptOptions()) },
            "txt" to { path -> BririZoConverter.startPDFToTxt(pdf, password, path, TxtOptions()) },
            "json" to { path -> BririZoConverter.startPDFToJson(pdf, password, path, JsonOptions()) },
            "pdf" to { path -> BririZoConverter.startPDFToSearchablePdf(pdf, password, path, SearchablePdfOptions()) },
        )
        // Each call returns only when its file is done, so the ErrorCode printed next to the path
        // is final.
        for ((extension, start) in part001) {
            val path = File(out, "001.$extension").path
            println("${start(path)} $path")
        }

        // The second group of converters takes a file Uri and the password in its constructor
        // rather than in each call.
        val uri = Uri.fromFile(File(pdf))
        val part002 = listOf(
            CPDFConverterPPT(context, uri, password) to CPDFConvertPPTOptions(),
            CPDFConverterExcel(context, uri, password) to CPDFConvertExcelOptions(),
            CPDFConverterCsv(context, uri, password) to CPDFConvertCsvOptions(),
            CPDFConverterHtml(context, uri, password) to CPDFConvertHtmlOptions(),
            CPDFConverterImg(context, uri, password) to CPDFConvertImgOptions(),
            CPDFConverterRtf(context, uri, password) to CPDFConvertRtfOptions(),
        )
        // convert only starts the work. The latch holds the loop until onPost arrives, so one run
        // finishes before the next starts and the test cannot end early. done.await has no
        // timeout, so it blocks for good if onPost never comes.
        for ((converter, options) in part002) {
            val done = CountDownLatch(1)
            // Writes under the base name "002" in out, and onPost prints the ConvertError with the
            // posted path, which may be a folder for CSV.
            converter.convert(out, "002", options, onPost = { error, path -> println("$error $path"); done.countDown() })
            done.await()
        }
    }
}
