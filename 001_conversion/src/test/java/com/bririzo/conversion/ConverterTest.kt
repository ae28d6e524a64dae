/*
 * Exercises BririZoConverter's start calls and ConverterManager's settings under Robolectric,
 * using PDFs that TestPdfs builds in a temporary folder. Each test checks the returned ErrorCode
 * and the text that lands in each output file. setUp writes a fresh three-page in.pdf before every
 * test, and tearDown hands the manager to release after it. Outputs are read back through
 * TestPdfs.text, which picks a parser by file extension. Tests that change process-wide manager
 * state, such as the OCR language or the logger switches, set it back before they end.
 */
package com.bririzo.conversion

import android.util.Log
import com.bririzo.conversion.base.ErrorCode
import com.bririzo.conversion.base.ExcelOptions
import com.bririzo.conversion.base.ExcelWorksheetOption
import com.bririzo.conversion.base.HtmlOptions
import com.bririzo.conversion.base.HtmlPageOption
import com.bririzo.conversion.base.ImageColorMode
import com.bririzo.conversion.base.ImageOptions
import com.bririzo.conversion.base.ImageType
import com.bririzo.conversion.base.JsonOptions
import com.bririzo.conversion.base.MarkdownOptions
import com.bririzo.conversion.base.OCRLanguage
import com.bririzo.conversion.base.OCROption
import com.bririzo.conversion.base.PptOptions
import com.bririzo.conversion.base.ProgressCallback
import com.bririzo.conversion.base.SearchablePdfOptions
import com.bririzo.conversion.base.TxtOptions
import com.bririzo.conversion.base.WordOptions
import com.bririzo.conversion.utils.FileUtils
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ConverterTest {
    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards, so output names
     * such as out.txt can repeat from test to test without clashing.
     */
    @get:Rule
    val temp = TemporaryFolder()
    /**
     * The path of the three-page input written in setUp. It is lateinit, so it must not be read
     * before setUp has run.
     */
    private lateinit var pdf: String

    /**
     * Only resolves a name inside the temporary root. The file is not created, so a missing file
     * stays missing until a conversion writes it.
     */
    private fun out(name: String) = File(temp.root, name).path

    /**
     * Converts path to text and returns what was written. The test fails at once unless the call
     * returns SUCCESS, so callers can assert on the text alone.
     */
    private fun txt(path: String, options: TxtOptions = TxtOptions()): String {
        val output = out("t${path.hashCode()}${options.hashCode()}.txt")
        assertEquals(ErrorCode.SUCCESS, BririZoConverter.startPDFToTxt(path, "", output, options))
        return TestPdfs.text(output)
    }

    @Before
    fun setUp() {
        // Page 1 holds three lines, including a two-column "Name  Age" / "Bob  42" block. Pages 2
        // and 3 hold one line each, so tests that pick pages can tell them apart by their first
        // word: Alpha, Beta, Gamma.
        pdf = TestPdfs.write(temp.newFile("in.pdf"), "Alpha one\nName  Age\nBob  42", "Beta two", "Gamma three").path
    }

    @After
    fun tearDown() {
        // Runs after every test, failed ones included.
        ConverterManager.release()
    }

    @Test
    fun everyFormatWritesItsFileHoldingThePdfText() {
        // Maps each output extension to a call that writes that format. Every entry passes the
        // same input, an empty password and default options, except Excel, which needs allContent
        // to keep the non-table text.
        val calls = mapOf<String, (String) -> ErrorCode>(
            "docx" to { BririZoConverter.startPDFToWord(pdf, "", it, WordOptions()) },
            "xlsx" to { BririZoConverter.startPDFToExcel(pdf, "", it, ExcelOptions(allContent = true)) },
            "pptx" to { BririZoConverter.startPDFToPpt(pdf, "", it, PptOptions()) },
            "html" to { BririZoConverter.startPDFToHtml(pdf, "", it, HtmlOptions()) },
            "md" to { BririZoConverter.startPDFToMarkdown(pdf, "", it, MarkdownOptions()) },
            "rtf" to { BririZoConverter.startPDFToRtf(pdf, "", it, PptOptions()) },
            "txt" to { BririZoConverter.startPDFToTxt(pdf, "", it, TxtOptions()) },
            "json" to { BririZoConverter.startPDFToJson(pdf, "", it, JsonOptions()) },
            "pdf" to { BririZoConverter.startPDFToSearchablePdf(pdf, "", it, SearchablePdfOptions()) },
        )
        // Each format writes out.<extension>. The extension is the assertion message, so a failure
        // names the format that broke.
        for ((extension, call) in calls) {
            assertEquals(extension, ErrorCode.SUCCESS, call(out("out.$extension")))
            // "Beta two" is on page 2, so this also shows that pages after the first reach every
            // format.
            assertTrue(extension, TestPdfs.text(out("out.$extension")).contains("Beta two"))
        }
        // In the RTF the line is expected to be followed by the \par control word. The Kotlin
        // string doubles the backslash.
        assertTrue(TestPdfs.text(out("out.rtf")).contains("Beta two\\par"))
        // The JSON is expected to tag text with a 1-based page number: "Gamma three" sits under
        // "page":3.
        assertTrue(TestPdfs.text(out("out.json")).contains("{\"page\":3,\"text\":\"Gamma three"))
    }

    @Test
    fun pageRangesPickPages() {
        // A comma lists single page numbers. "1,3" keeps pages 1 and 3 and drops page 2, so Beta
        // must be absent.
        val listed = txt(pdf, TxtOptions(pageRanges = "1,3"))
        assertTrue(listed.contains("Alpha") && listed.contains("Gamma") && !listed.contains("Beta"))
        // A dash gives an inclusive range. "2-3" keeps Beta and Gamma and drops Alpha, which
        // confirms that page numbers are 1-based.
        val range = txt(pdf, TxtOptions(pageRanges = "2-3"))
        assertTrue(range.contains("Beta") && range.contains("Gamma") && !range.contains("Alpha"))
    }

    @Test
    fun failuresGiveTheirCodes() {
        // The same string serves as user and owner password, so "pw" opens the file and any other
        // string must not.
        val locked = TestPdfs.write(temp.newFile("locked.pdf"), "Secret", password = "pw").path
        // A wrong password gives PDF_PASSWORD_ERROR. The right one on the next line succeeds with
        // the same output path.
        assertEquals(ErrorCode.PDF_PASSWORD_ERROR, BririZoConverter.startPDFToTxt(locked, "bad", out("a.txt"), TxtOptions()))
        assertEquals(ErrorCode.SUCCESS, BririZoConverter.startPDFToTxt(locked, "pw", out("a.txt"), TxtOptions()))
        // A path with no file gives FILE_ERROR. An existing file that is not a PDF gives
        // PDF_FORMAT_ERROR instead, as checked below.
        assertEquals(ErrorCode.FILE_ERROR, BririZoConverter.startPDFToTxt(out("none.pdf"), "", out("b.txt"), TxtOptions()))
        // Page 4 is past the end of the three-page document, so it gives PDF_PAGE_ERROR rather
        // than an empty output.
        assertEquals(ErrorCode.PDF_PAGE_ERROR, BririZoConverter.startPDFToTxt(pdf, "", out("c.txt"), TxtOptions(pageRanges = "4")))
        val notPdf = temp.newFile("note.pdf").apply { writeText("plain text") }.path
        assertEquals(ErrorCode.PDF_FORMAT_ERROR, BririZoConverter.startPDFToTxt(notPdf, "", out("d.txt"), TxtOptions()))
        // Neither new nor new/folder exists under the temporary root.
        val nested = out("new/folder/e.xlsx")
        val options = ExcelOptions(allContent = true, autoCreateFolder = false)
        // With autoCreateFolder off, a missing output folder gives IO_ERROR. The same options
        // object is then switched on, and the call creates both folders and writes the file.
        assertEquals(ErrorCode.IO_ERROR, BririZoConverter.startPDFToExcel(pdf, "", nested, options))
        options.autoCreateFolder = true
        assertEquals(ErrorCode.SUCCESS, BririZoConverter.startPDFToExcel(pdf, "", nested, options))
        assertTrue(File(nested).isFile)
    }

    @Test
    fun outputDocumentPerPageWritesAFilePerPage() {
        // With outputDocumentPerPage, _<page> goes before the extension and the requested name
        // itself is never written. For example, p.txt becomes p_2.txt and p_3.txt for pages 2 and
        // 3.
        BririZoConverter.startPDFToTxt(pdf, "", out("p.txt"), TxtOptions(outputDocumentPerPage = true))
        assertFalse(File(out("p.txt")).exists())
        assertTrue(TestPdfs.text(out("p_2.txt")).contains("Beta two"))
        assertTrue(TestPdfs.text(out("p_3.txt")).contains("Gamma three"))
    }

    @Test
    fun excelSheetsFollowTheWorksheetOptionAndKeepTablesOnly() {
        // Page 1 holds two two-column blocks separated by the single word "note". Page 2 holds
        // only plain text.
        val tables = TestPdfs.write(temp.newFile("tables.pdf"), "Name  Age\nBob  42\nnote\nCity  Zip\nRome  00100", "Plain text").path
        // Converts tables with the given worksheet option and content flag, and returns each
        // sheet's cells, row by row, as one flat list. The output name is built from both
        // arguments, so each combination gets its own file.
        fun sheets(option: ExcelWorksheetOption, allContent: Boolean): List<List<String>> {
            val output = out("$option$allContent.xlsx")
            assertEquals(ErrorCode.SUCCESS, BririZoConverter.startPDFToExcel(tables, "", output, ExcelOptions(allContent = allContent, excelWorksheetOption = option)))
            // Every cell is read with stringCellValue, so numbers such as 42 and 00100 are
            // expected to be stored as text.
            return XSSFWorkbook(File(output)).use { book -> book.map { sheet -> sheet.flatMap { row -> row.map { it.stringCellValue } } } }
        }
        // FOR_TABLE without allContent gives one sheet per table, holding table cells only. "note"
        // and page 2 are dropped.
        assertEquals(listOf(listOf("Name", "Age", "Bob", "42"), listOf("City", "Zip", "Rome", "00100")), sheets(ExcelWorksheetOption.FOR_TABLE, false))
        // FOR_PAGE gives one sheet per page, so two pages give two sheets.
        assertEquals(2, sheets(ExcelWorksheetOption.FOR_PAGE, true).size)
        // FOR_DOCUMENT puts both pages into one sheet, including the lines that are not in any
        // table.
        val document = sheets(ExcelWorksheetOption.FOR_DOCUMENT, true)
        assertEquals(1, document.size)
        assertTrue(document[0].containsAll(listOf("note", "Plain text", "Rome")))
        // csvFormat writes t.csv next to the requested t.xlsx. It holds only table rows, joined by
        // commas and each ending in a newline, and "00100" keeps its leading zeros.
        assertEquals(ErrorCode.SUCCESS, BririZoConverter.startPDFToExcel(tables, "", out("t.xlsx"), ExcelOptions(csvFormat = true)))
        assertEquals("Name,Age\nBob,42\nCity,Zip\nRome,00100\n", TestPdfs.text(out("t.csv")))
        // A page with no two-column block gives NO_TABLE when default ExcelOptions are used.
        assertEquals(ErrorCode.NO_TABLE, BririZoConverter.startPDFToExcel(TestPdfs.write(temp.newFile("plain.pdf"), "Only text").path, "", out("n.xlsx"), ExcelOptions()))
    }

    @Test
    fun htmlWritesAFilePerPageWithBookmarks() {
        // MULTIPLE_PAGE_WITH_BOOKMARK writes h_<page>.html for each page, and each file holds only
        // its own page's text.
        BririZoConverter.startPDFToHtml(pdf, "", out("h.html"), HtmlOptions(htmlPageOption = HtmlPageOption.MULTIPLE_PAGE_WITH_BOOKMARK))
        val second = TestPdfs.text(out("h_2.html"))
        // Page 2's file links to page 3's file by its bare file name.
        assertTrue(second.contains("Beta two") && !second.contains("Alpha") && second.contains("href=\"h_3.html\""))
        BririZoConverter.startPDFToHtml(pdf, "", out("s.html"), HtmlOptions(htmlPageOption = HtmlPageOption.SINGLE_PAGE_WITH_BOOKMARK))
        // The single-page form links inside its one file through #page<number> anchors.
        assertTrue(TestPdfs.text(out("s.html")).contains("href=\"#page3\""))
    }

    @Test
    fun imagesFollowTypeScalingAndColorMode() {
        // The arguments are PNG, GRAY and scale 2. A PDFBox PDPage defaults to US Letter, 612
        // points wide, so scale 2 gives 612 × 2 = 1224 pixels.
        val options = ImageOptions(ImageType.PNG, ImageColorMode.GRAY, 2f, pageRanges = "1")
        assertEquals(ErrorCode.SUCCESS, BririZoConverter.startPDFToImage(pdf, "", out("i.png"), options))
        val image = ImageIO.read(File(out("i.png")))
        assertEquals(1224, image.width)
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, image.type)
        // Default ImageOptions write a numbered JPEG per page: j_3.jpg is page 3. Its width of 612
        // shows that the default renders one pixel per point.
        assertEquals(ErrorCode.SUCCESS, BririZoConverter.startPDFToImage(pdf, "", out("j.jpg"), ImageOptions()))
        assertEquals(612, ImageIO.read(File(out("j_3.jpg"))).width)
        // Asking for WEBP is expected to return IO_ERROR.
        assertEquals(ErrorCode.IO_ERROR, BririZoConverter.startPDFToImage(pdf, "", out("w.webp"), ImageOptions(ImageType.WEBP)))
    }

    @Test
    fun progressReportsEveryPageAndCancelStopsAtTheNext() {
        // Records (current, total) pairs in the order the callback receives them.
        val seen = mutableListOf<Pair<Int, Int>>()
        ConverterManager.setProgress(object : ProgressCallback {
            override fun onProgress(current: Int, total: Int) {
                seen.add(current to total)
            }
        })
        BririZoConverter.startPDFToWord(pdf, "", out("w.docx"), WordOptions())
        // Progress comes once per page, 1-based, and ends with current equal to total.
        assertEquals(listOf(1 to 3, 2 to 3, 3 to 3), seen)
        // Swaps in a callback that cancels from inside the first progress report.
        ConverterManager.setProgress(object : ProgressCallback {
            override fun onProgress(current: Int, total: Int) = BririZoConverter.cancel()
        })
        // A cancel made during progress makes the call return CANCEL, and no partial c.docx is
        // left behind.
        assertEquals(ErrorCode.CANCEL, BririZoConverter.startPDFToWord(pdf, "", out("c.docx"), WordOptions()))
        assertFalse(File(out("c.docx")).exists())
    }

    @Test
    fun ocrReadsScannedPagesInTheSetLanguage() {
        // The only page holds a picture of the text, so plain extraction has nothing to find.
        val scanned = TestPdfs.scanned(temp.newFile("scan.pdf"), "HELLO WORLD").path
        // The OCR language is process-wide manager state and is set before any OCR run.
        ConverterManager.setOCRLanguage(OCRLanguage.ENGLISH)
        // With OCR off, the image-only page yields only whitespace.
        assertTrue(txt(scanned).isBlank())
        assertTrue(txt(scanned, TxtOptions(enableOcr = true, ocrOption = OCROption.SCAN_PAGE)).contains("HELLO WORLD"))
        val searchable = SearchablePdfOptions(enableOcr = true, ocrOption = OCROption.SCAN_PAGE)
        // The searchable PDF must carry the recognised words as text that PDFTextStripper can read
        // back.
        assertEquals(ErrorCode.SUCCESS, BririZoConverter.startPDFToSearchablePdf(scanned, "", out("s.pdf"), searchable))
        assertTrue(TestPdfs.text(out("s.pdf")).contains("HELLO WORLD"))
        // KOREAN is set to show that the language only matters when OCR actually runs. The finally
        // block restores ENGLISH, so later tests are unaffected.
        ConverterManager.setOCRLanguage(OCRLanguage.KOREAN)
        try {
            // A page with valid text is not chosen by INVALID_CHARACTER, so tesseract never runs.
            assertTrue(txt(pdf, TxtOptions(enableOcr = true, ocrOption = OCROption.INVALID_CHARACTER)).contains("Alpha"))
            // ALL runs OCR on every page. With KOREAN set, the test expects OCR_FAILURE.
            val options = TxtOptions(enableOcr = true, ocrOption = OCROption.ALL)
            assertEquals(ErrorCode.OCR_FAILURE, BririZoConverter.startPDFToTxt(pdf, "", out("k.txt"), options))
        } finally {
            ConverterManager.setOCRLanguage(OCRLanguage.ENGLISH)
        }
    }

    @Test
    fun pageCountNeedsThePassword() {
        val locked = TestPdfs.write(temp.newFile("locked.pdf"), "One", "Two", password = "pw").path
        // getPageCount takes the password too. A wrong password gives -1 rather than an ErrorCode.
        assertEquals(3, ConverterManager.getPageCount(pdf, ""))
        assertEquals(2, ConverterManager.getPageCount(locked, "pw"))
        assertEquals(-1, ConverterManager.getPageCount(locked, "bad"))
    }

    @Test
    fun aiModelMustBeAFile() {
        // An existing file, here the input PDF, gives 0. releaseAIModel then drops it, and a path
        // with no file returns FILE_ERROR's numeric value.
        assertEquals(0, ConverterManager.setAIModel(pdf, OCRLanguage.ENGLISH))
        ConverterManager.releaseAIModel()
        assertEquals(ErrorCode.FILE_ERROR.value, ConverterManager.setAIModel(out("none.model"), OCRLanguage.ENGLISH))
    }

    @Test
    fun versionAndLoggerSwitches() {
        assertTrue(ConverterManager.getVersion().isNotEmpty())
        // Clears the shadow log, applies the two switches, then runs one successful and one
        // failing conversion. It returns the distinct priorities logged under the
        // BririZoConversion tag.
        fun levels(info: Boolean, warning: Boolean): Set<Int> {
            ShadowLog.clear()
            ConverterManager.setLogger(info, warning)
            BririZoConverter.startPDFToTxt(pdf, "", out("l.txt"), TxtOptions())
            BririZoConverter.startPDFToTxt(out("none.pdf"), "", out("l.txt"), TxtOptions())
            return ShadowLog.getLogsForTag("BririZoConversion").map { it.type }.toSet()
        }
        // Both switches off gives no log. Info alone gives only INFO, and warning alone gives only
        // WARN, which comes from the call on the missing file.
        assertEquals(emptySet<Int>(), levels(false, false))
        assertEquals(setOf(Log.INFO), levels(true, false))
        assertEquals(setOf(Log.WARN), levels(false, true))
        // Logging is switched off again, because the switches outlive the test.
        ConverterManager.setLogger(false, false)
    }

    @Test
    fun fontsAreCopiedBeforeInitialize() {
        val context = RuntimeEnvironment.getApplication()
        // Copies the fonts from assets into filesDir/resource and points FileUtils.resourcePath
        // there. The next lines compare the copied font's size with the asset's and check that
        // path.
        FileUtils.copyFontsFromAssetsIfNeeded(context)
        val font = File(context.filesDir, "resource/fonts/DejaVuSans-ExtraLight.ttf")
        assertEquals(context.assets.open("resource/fonts/DejaVuSans-ExtraLight.ttf").use { it.readBytes().size }.toLong(), font.length())
        assertEquals(File(context.filesDir, "resource").absolutePath, FileUtils.resourcePath)
        // initialize runs only after the fonts are in place. Its last "Initialize" log is expected
        // to report success.
        ConverterManager.initialize()
        assertEquals("Initialize success.", ShadowLog.getLogsForTag("Initialize").last().msg)
    }

    @Test
    fun assetTextAndOnlineLicense() {
        val context = RuntimeEnvironment.getApplication()
        // The online licence is read from the app's assets. A missing asset gives an empty string
        // instead of an exception.
        assertEquals("<license>online-test</license>\n", FileUtils.getOnlineLicenseString(context))
        assertEquals("", FileUtils.readAssetFileSafely(context, "missing.txt"))
    }
}
