/*
 * Drives the CPDFConverter family through its asynchronous convert calls, with Robolectric
 * supplying the Context and content resolver. Each conversion reports its ConvertError and output
 * path to onPost when it ends. await blocks the test thread on a latch until then, for up to 60
 * seconds. The tests also check how passwords and 0-based page indexes are passed on, the results
 * for a busy converter and for cancle, file names and page counts behind a content Uri, and the
 * constructor's resource unpacking and licence check.
 */
package com.bririzo.conversion

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.util.Log
import com.bririzo.conversion.base.ExcelWorksheetOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CPDFConverterTest {
    /** Serves files by path, with their names as display names, as a document provider does. */
    class FileProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @get:Rule
    val temp = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var uri: Uri

    @Before
    fun setUp() {
        uri = Uri.fromFile(TestPdfs.write(temp.newFile("in.pdf"), "Alpha one\nName  Age", "Beta two", "Gamma three"))
    }

    /** Runs [start] with an onPost that records the result, and waits for it. */
    private fun await(start: ((ConvertError, String?) -> Unit) -> Unit): Pair<ConvertError, String?> {
        // A single count, which onPost releases once.
        val done = CountDownLatch(1)
        var result: Pair<ConvertError, String?>? = null
        start { error, path -> result = error to path; done.countDown() }
        // Fails instead of hanging if onPost does not arrive within 60 seconds.
        assertTrue(done.await(60, TimeUnit.SECONDS))
        return result!!
    }

    /**
     * Every conversion writes into the temporary root under the base name "out". A null pages
     * argument leaves page choice to the converter.
     */
    private fun convert(converter: CPDFConverter, options: CPDFConvertOptions, pages: IntArray? = null) =
        await { onPost -> converter.convert(temp.root.path, "out", options, pages, onPost = onPost) }

    /**
     * Adapts a lambda to IConvertCallback for the underscore-named calls, turning the native int
     * result into a ConvertError through getErrorCode.
     */
    private fun callback(onPost: (ConvertError, String?) -> Unit) = object : CPDFConverter.IConvertCallback {
        override fun onHandle(objptr: Long) {}
        override fun onProgress(current: Int, total: Int) {}
        override fun onPost(ret: Int, outFilePath: String?) = onPost(CPDFConverter.getErrorCode(ret), outFilePath)
    }

    private fun assertWritten(result: Pair<ConvertError, String?>, name: String, text: String = "Beta two") {
        // Expects success with the posted path equal to root/name, then checks the written text.
        assertEquals(ConvertError.ERR_SUCCESS to File(temp.root, name).path, result)
        assertTrue(name, TestPdfs.text(result.second!!).contains(text))
    }

    @Test
    fun eachConverterWritesItsFileAndPostsItsPath() {
        assertWritten(convert(CPDFConverterPPT(context, uri), CPDFConvertPPTOptions()), "out.pptx")
        assertWritten(convert(CPDFConverterHtml(context, uri), CPDFConvertHtmlOptions()), "out.html")
        assertWritten(convert(CPDFConverterRtf(context, uri), CPDFConvertRtfOptions()), "out.rtf")
        val excel = CPDFConvertExcelOptions(contentOptions = ContentOptions.OnlyText)
        assertWritten(convert(CPDFConverterExcel(context, uri), excel), "out.xlsx")
        excel.contentOptions = ContentOptions.AllContent
        excel.workSheetOptions = ExcelWorksheetOption.FOR_DOCUMENT
        assertWritten(convert(CPDFConverterExcel(context, uri), excel), "out.xlsx")
        excel.contentOptions = ContentOptions.OnlyText
        // With OnlyText and FOR_DOCUMENT, the workbook holds "Name Age" from page 1, and the next
        // line checks that page 2's "Beta" is missing.
        assertWritten(convert(CPDFConverterExcel(context, uri), excel), "out.xlsx", "Name Age")
        assertFalse(TestPdfs.text(File(temp.root, "out.xlsx").path).contains("Beta"))
        // isMergeCsv writes a single out.csv holding the table row as "Name,Age".
        assertWritten(convert(CPDFConverterCsv(context, uri), CPDFConvertCsvOptions(isMergeCsv = true)), "out.csv", "Name,Age")
        // Without merging, the posted path is the folder rather than a file, and the files carry
        // numeric suffixes such as out_1.csv.
        assertEquals(ConvertError.ERR_SUCCESS to temp.root.path, convert(CPDFConverterCsv(context, uri), CPDFConvertCsvOptions()))
        assertTrue(File(temp.root, "out_1.csv").isFile)
        // Page indexes are 0-based, so 1 is the second page. At 36 DPI, a 792-point Letter page is
        // 792 × 36 / 72 = 396 pixels high.
        val image = convert(CPDFConverterImg(context, uri), CPDFConvertImgOptions(imageDpi = 36), intArrayOf(1))
        assertEquals(ConvertError.ERR_SUCCESS to File(temp.root, "out.png").path, image)
        assertEquals(396, ImageIO.read(File(image.second!!)).height)
        val base = CPDFConverter(context, uri)
        // Calls the base class directly with the descriptor from getFD, the display name, an empty
        // password and no page list.
        assertWritten(await { base.convertPDFToWord_(base.getFD(), "in.pdf", temp.root.path, "out", "", CPDFConvertWordOptions(), null, callback(it)) }, "out.docx")
        assertWritten(await { base.convertPDFToTxt_(base.getFD(), "in.pdf", temp.root.path, "out", "", CPDFConvertTxtOptions(), null, callback(it)) }, "out.txt")
    }

    @Test
    fun passwordAndPageIndexesReachTheEngine() {
        val locked = Uri.fromFile(TestPdfs.write(temp.newFile("locked.pdf"), "Secret", password = "pw"))
        assertWritten(convert(CPDFConverterRtf(context, locked, "pw"), CPDFConvertRtfOptions()), "out.rtf", "Secret")
        assertEquals(ConvertError.ERR_ENCRYPTED, convert(CPDFConverterRtf(context, locked), CPDFConvertRtfOptions()).first)
        // Index 2 is Gamma and 0 is Alpha, so Beta at index 1 must be absent. The repeated 2 is
        // accepted.
        val picked = convert(CPDFConverterRtf(context, uri), CPDFConvertRtfOptions(), intArrayOf(2, 0, 2))
        assertWritten(picked, "out.rtf", "Gamma")
        assertFalse(TestPdfs.text(picked.second!!).contains("Beta"))
        // Index 3 is past the last page of three, giving ERR_PAGE.
        assertEquals(ConvertError.ERR_PAGE, convert(CPDFConverterRtf(context, uri), CPDFConvertRtfOptions(), intArrayOf(3)).first)
    }

    @Test
    fun secondConvertWhileOneRunsGivesErrConverting() {
        // The second convert is started from inside the first one's onHandle, while the first is
        // still running.
        val converter = CPDFConverterPPT(context, uri)
        var second: Pair<ConvertError, ConvertError?>? = null
        val first = await { onPost ->
            converter.convert(temp.root.path, "out", CPDFConvertPPTOptions(), null, onHandle = {
                var posted: ConvertError? = null
                second = converter.convert(temp.root.path, "again", CPDFConvertPPTOptions(), null) { error, _ -> posted = error } to posted
            }, onPost = onPost)
        }
        assertEquals(ConvertError.ERR_SUCCESS, first.first)
        // posted is read only after convert returns, so this shows that the refused call both
        // returns ERR_CONVERTING and reports it to onPost before returning.
        assertEquals(ConvertError.ERR_CONVERTING to ConvertError.ERR_CONVERTING, second)
    }

    @Test
    fun cancleInterruptsTheRunningTask() {
        // cancle from the first progress report returns ERR_SUCCESS, and the run then ends with
        // ERR_INTERRUPT. With nothing running, a second cancle returns ERR_UNKNOWN.
        val converter = CPDFConverterHtml(context, uri)
        var cancelled: ConvertError? = null
        val result = await { onPost ->
            converter.convert(temp.root.path, "out", CPDFConvertHtmlOptions(), null, onProgress = { done, _ ->
                if (done == 1) cancelled = converter.cancle()
            }, onPost = onPost)
        }
        assertEquals(ConvertError.ERR_SUCCESS, cancelled)
        assertEquals(ConvertError.ERR_INTERRUPT, result.first)
        assertEquals(ConvertError.ERR_UNKNOWN, converter.cancle())
    }

    @Test
    fun fileNameAndPageCountOfTheDocumentBehindAUri() {
        // Registers FileProvider under this authority. The content Uri reuses the file's path, so
        // openFile can open it directly.
        Robolectric.setupContentProvider(FileProvider::class.java, "com.bririzo.conversion.files")
        val content = Uri.parse("content://com.bririzo.conversion.files" + uri.path)
        val converter = CPDFConverter(context, content)
        assertEquals("in.pdf", converter.getFileName())
        assertEquals(3, converter.getPagesCount())
        val locked = CPDFConverter(context, Uri.fromFile(TestPdfs.write(temp.newFile("locked.pdf"), "Secret", password = "pw")))
        assertEquals(1, locked.getPagesCount("pw"))
        // getPagesCount returns a native int, so a wrong password comes back as a code that
        // getErrorCode maps to ERR_ENCRYPTED.
        assertEquals(ConvertError.ERR_ENCRYPTED, CPDFConverter.getErrorCode(locked.getPagesCount("bad")))
        val notPdf = CPDFConverter(context, Uri.fromFile(temp.newFile("note.pdf").apply { writeText("text") }))
        // A file that is not a PDF maps to ERR_FORMAT in the same way.
        assertEquals(ConvertError.ERR_FORMAT, CPDFConverter.getErrorCode(notPdf.getPagesCount()))
    }

    @Test
    fun constructorUnpacksResourcesAndVerifiesTheLicence() {
        // The log is cleared so that only the constructors' own messages are counted.
        ShadowLog.clear()
        CPDFConverter(context, uri)
        // Building a converter unpacks Res into filesDir, leaving a non-empty settings.xml, and
        // logs nothing when no key is set.
        assertTrue(File(context.filesDir, "Res/Word/word/settings.xml").length() > 0)
        assertTrue(ShadowLog.getLogsForTag("BririZoConversion").isEmpty())
        // Adds CPDFConverter_key and CPDFConverter_secret to the app's metadata. The next
        // constructor is then expected to log exactly one ERROR.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("CPDFConverter_key", "key"); putString("CPDFConverter_secret", "secret") }
        CPDFConverter(context, uri)
        assertEquals(listOf(Log.ERROR), ShadowLog.getLogsForTag("BririZoConversion").map { it.type })
    }
}
