/*
 * Stand-in for the native conversion engine (libBririZoConversion), which can't be had here. The
 * Robolectric shadows beside it hand every `external` call of both parts to this object, which
 * does the work with PDFBox, POI, org.json and Debian's `tesseract`. stubs/README.md lists what it
 * honours and what not.
 */
package com.bririzo.conversion.stubs

import android.util.Log
import com.bririzo.conversion.base.ExcelWorksheetOption
import com.bririzo.conversion.base.HtmlPageOption
import com.bririzo.conversion.base.ImageColorMode
import com.bririzo.conversion.base.ImageType
import com.bririzo.conversion.base.OCROption
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode
import org.apache.pdfbox.rendering.PDFRenderer
import org.apache.pdfbox.text.PDFTextStripper
import org.apache.poi.xslf.usermodel.XMLSlideShow
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.json.JSONArray
import org.json.JSONObject
import java.awt.Rectangle
import java.io.File
import java.io.IOException
import javax.imageio.ImageIO
import org.apache.pdfbox.rendering.ImageType as RenderType

/** What went wrong, with the code that part 001 (ErrorCode) and part 002 (getErrorCode) give it. */
enum class Failure(val code001: Int, val code002: Int) {
    FILE(2, -8), FORMAT(5, -9), PASSWORD(3, -2), PAGE(4, -11), IO(8, -8), CANCEL(1, -3),
    NO_TABLE(40, -1), OCR(41, -1)
}

class EngineException(val failure: Failure, message: String) : Exception(message)

enum class Format(val extension: String) {
    WORD("docx"), EXCEL("xlsx"), PPT("pptx"), HTML("html"), IMAGE(""), MARKDOWN("md"), RTF("rtf"),
    TXT("txt"), JSON("json"), PDF("pdf")
}

/** One conversion: the format, its options, the pages (indexes from 0, null: all) and the hooks. */
data class Job(
    val format: Format,
    val pages: List<Int>? = null,
    val ocr: OCROption? = null,
    val sortByPosition: Boolean = false,
    val perPage: Boolean = false,
    val allContent: Boolean = true,
    val worksheets: ExcelWorksheetOption = ExcelWorksheetOption.FOR_PAGE,
    val csv: Boolean = false,
    val html: HtmlPageOption = HtmlPageOption.SINGLE_PAGE,
    val imageType: ImageType = ImageType.PNG,
    val colorMode: ImageColorMode = ImageColorMode.COLOR,
    val dpi: Float = 72f,
    val cancelled: () -> Boolean = { false },
    val progress: (Int, Int) -> Unit = { _, _ -> },
) {
    val extension: String
        get() = when {
            csv -> "csv"
            format != Format.IMAGE -> format.extension
            imageType == ImageType.JPEG_2000 -> "jp2"
            else -> imageType.name.lowercase()
        }
}

class Page(val index: Int, val text: String, val ocr: Boolean) {
    val number get() = index + 1
    val lines get() = text.lines().map(String::trimEnd).filter(String::isNotBlank)
}

object ConversionEngine {
    const val VERSION = "1.0.0-standin"
    private const val TAG = "BririZoConversion"
    private val CELL_SPLIT = Regex("\t| {2,}")

    @Volatile var infoLog = false
    @Volatile var warningLog = false
    @Volatile var ocrLanguage = "eng"
    @Volatile var resourcePath = ""

    fun info(message: String) {
        if (infoLog) Log.i(TAG, message)
    }

    fun fail(failure: Failure, message: String): Nothing = throw EngineException(failure, message)

    /** The file's bytes, or null when it is missing or unreadable. */
    fun read(file: File): ByteArray? = try { file.readBytes() } catch (e: IOException) { null }

    fun open(bytes: ByteArray?, password: String?): PDDocument {
        bytes ?: fail(Failure.FILE, "the input can't be read")
        try {
            return Loader.loadPDF(bytes, password ?: "")
        } catch (e: InvalidPasswordException) {
            fail(Failure.PASSWORD, "wrong password")
        } catch (e: IOException) {
            fail(Failure.FORMAT, "not a PDF: ${e.message}")
        }
    }

    /**
     * Converts the PDF and returns the path written: the file, or its folder when a file per page
     * is written. [target] names the single file (null) or the file of a page number.
     */
    fun convert(bytes: ByteArray?, password: String?, job: Job, autoCreateFolder: Boolean, target: (Int?) -> File): String {
        info("Converting to ${job.format}")
        try {
            open(bytes, password).use { doc ->
                val indexes = job.pages ?: (0 until doc.numberOfPages).toList()
                indexes.find { it !in 0 until doc.numberOfPages }?.let { fail(Failure.PAGE, "no page index $it") }
                val pages = indexes.mapIndexed { done, index ->
                    if (job.cancelled()) fail(Failure.CANCEL, "cancelled")
                    readPage(doc, index, job).also { job.progress(done + 1, indexes.size) }
                }
                if (job.format == Format.EXCEL && !job.allContent && pages.none { page -> blocks(page).any { it.first } }) {
                    fail(Failure.NO_TABLE, "no table")
                }
                val perPage = job.perPage || (job.format == Format.IMAGE && pages.size > 1) ||
                    (job.format == Format.HTML && job.html.name.startsWith("MULTIPLE"))
                val files = if (perPage) pages.map { target(it.number) to listOf(it) } else listOf(target(null) to pages)
                for ((file, content) in files) {
                    val folder = file.absoluteFile.parentFile
                    if (!folder.isDirectory && !(autoCreateFolder && folder.mkdirs())) fail(Failure.IO, "no folder $folder")
                    write(doc, job, content, pages, file, if (perPage) { n -> target(n).name } else { n -> "#page$n" })
                }
                info("Converted ${pages.size} page(s) to ${files.size} file(s)")
                return if (perPage) files[0].first.absoluteFile.parent else files[0].first.path
            }
        } catch (e: EngineException) {
            if (warningLog) Log.w(TAG, "Conversion failed: ${e.message}")
            throw e
        } catch (e: IOException) {
            if (warningLog) Log.w(TAG, "Output failed: ${e.message}")
            throw EngineException(Failure.IO, e.message ?: "output failed")
        }
    }

    private fun readPage(doc: PDDocument, index: Int, job: Job): Page {
        val stripper = PDFTextStripper()
        stripper.sortByPosition = job.sortByPosition
        stripper.startPage = index + 1
        stripper.endPage = index + 1
        val text = stripper.getText(doc)
        val scan = text.isBlank()
        val invalid = '\uFFFD' in text
        val ocr = when (job.ocr) {
            null -> false
            OCROption.SCAN_PAGE -> scan
            OCROption.INVALID_CHARACTER -> invalid
            OCROption.INVALID_CHARACTER_AND_SCAN_PAGE -> scan || invalid
            OCROption.ALL -> true
        }
        return if (ocr) Page(index, ocr(doc, index), true) else Page(index, text, false)
    }

    /** Renders the page and reads it with the `tesseract` command in [ocrLanguage]. */
    private fun ocr(doc: PDDocument, index: Int): String {
        val image = File.createTempFile("ocr", ".png")
        try {
            ImageIO.write(PDFRenderer(doc).renderImageWithDPI(index, 300f), "png", image)
            val process = ProcessBuilder("tesseract", image.path, "stdout", "-l", ocrLanguage)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
            val text = process.inputStream.bufferedReader().readText()
            if (process.waitFor() != 0) fail(Failure.OCR, "tesseract failed in $ocrLanguage")
            return text
        } catch (e: IOException) {
            fail(Failure.OCR, "tesseract can't run: ${e.message}")
        } finally {
            image.delete()
        }
    }

    private fun write(doc: PDDocument, job: Job, pages: List<Page>, all: List<Page>, file: File, link: (Int) -> String) {
        when (job.format) {
            Format.WORD -> XWPFDocument().use { word ->
                pages.forEachIndexed { i, page ->
                    page.lines.ifEmpty { listOf("") }.forEachIndexed { j, line ->
                        val paragraph = word.createParagraph()
                        paragraph.isPageBreak = i > 0 && j == 0
                        paragraph.createRun().setText(line)
                    }
                }
                file.outputStream().use(word::write)
            }
            Format.EXCEL -> excel(job, pages, file)
            Format.PPT -> XMLSlideShow().use { show ->
                for (page in pages) {
                    val box = show.createSlide().createTextBox()
                    box.anchor = Rectangle(36, 36, 648, 468)
                    box.text = page.lines.joinToString("\n")
                }
                file.outputStream().use(show::write)
            }
            Format.HTML -> file.writeText(buildString {
                append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body>\n")
                if (job.html.name.endsWith("BOOKMARK")) {
                    append("<ul>")
                    all.forEach { append("<li><a href=\"${link(it.number)}\">Page ${it.number}</a></li>") }
                    append("</ul>\n")
                }
                for (page in pages) {
                    append("<section id=\"page${page.number}\">")
                    page.lines.forEach { append("<p>").append(escapeHtml(it)).append("</p>") }
                    append("</section>\n")
                }
                append("</body></html>\n")
            })
            Format.IMAGE -> {
                val mode = when (job.colorMode) {
                    ImageColorMode.COLOR -> RenderType.RGB
                    ImageColorMode.GRAY -> RenderType.GRAY
                    ImageColorMode.BINARY -> RenderType.BINARY
                }
                val image = PDFRenderer(doc).renderImageWithDPI(pages[0].index, job.dpi, mode)
                val name = if (job.imageType == ImageType.JPEG_2000) "jpeg2000" else job.imageType.name.lowercase()
                if (!ImageIO.write(image, name, file)) fail(Failure.IO, "no $name writer for this image")
            }
            Format.MARKDOWN -> file.writeText(pages.joinToString("\n\n") { it.lines.joinToString("\n\n") } + "\n")
            Format.RTF -> file.writeText(buildString {
                append("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\n")
                pages.forEachIndexed { i, page ->
                    if (i > 0) append("\\page\n")
                    page.lines.forEach { append(escapeRtf(it)).append("\\par\n") }
                }
                append("}\n")
            })
            Format.TXT -> file.writeText(pages.joinToString("") { it.text })
            Format.JSON -> file.writeText(JSONObject().put("pages", JSONArray(pages.map {
                JSONObject().put("page", it.number).put("text", it.text)
            })).toString())
            Format.PDF -> PDDocument().use { out ->
                val font = PDType1Font(Standard14Fonts.FontName.HELVETICA)
                for (page in pages) {
                    val copy = out.importPage(doc.getPage(page.index))
                    if (!page.ocr) continue
                    PDPageContentStream(out, copy, PDPageContentStream.AppendMode.APPEND, true, true).use { stream ->
                        stream.beginText()
                        stream.setFont(font, 10f)
                        stream.setRenderingMode(RenderingMode.NEITHER)
                        stream.newLineAtOffset(20f, copy.mediaBox.height - 30f)
                        for (line in page.lines) {
                            stream.showText(line.filter { it in ' '..'~' })
                            stream.newLineAtOffset(0f, -12f)
                        }
                        stream.endText()
                    }
                }
                out.save(file)
            }
        }
    }

    /** A page's runs of lines, each a pair of (is a table, rows of cells). */
    private fun blocks(page: Page): List<Pair<Boolean, MutableList<List<String>>>> {
        val blocks = mutableListOf<Pair<Boolean, MutableList<List<String>>>>()
        for (row in page.lines.map { it.trim().split(CELL_SPLIT) }) {
            val table = row.size >= 2
            if (blocks.lastOrNull()?.first == table) blocks.last().second.add(row) else blocks.add(table to mutableListOf(row))
        }
        return blocks
    }

    private fun excel(job: Job, pages: List<Page>, file: File) {
        val kept = pages.map { page -> blocks(page).filter { it.first || job.allContent }.map { it.second } }
        val sheets = when (job.worksheets) {
            ExcelWorksheetOption.FOR_PAGE -> pages.mapIndexed { i, page -> "Page ${page.number}" to kept[i].flatten() }
            ExcelWorksheetOption.FOR_DOCUMENT -> listOf("Document" to kept.flatten().flatten())
            ExcelWorksheetOption.FOR_TABLE -> kept.flatten().mapIndexed { i, rows -> "Sheet ${i + 1}" to rows }
        }
        if (job.csv) {
            file.writeText(sheets.flatMap { it.second }.joinToString("") { row ->
                row.joinToString(",") { if (it.any { c -> c in ",\"\n" }) "\"" + it.replace("\"", "\"\"") + "\"" else it } + "\n"
            })
            return
        }
        XSSFWorkbook().use { book ->
            for ((name, rows) in sheets.ifEmpty { listOf("Sheet 1" to emptyList()) }) {
                val sheet = book.createSheet(name)
                rows.forEachIndexed { r, cells ->
                    val row = sheet.createRow(r)
                    cells.forEachIndexed { c, text -> row.createCell(c).setCellValue(text) }
                }
            }
            file.outputStream().use(book::write)
        }
    }

    private fun escapeHtml(text: String) =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun escapeRtf(text: String) = buildString {
        for (c in text) {
            when {
                c == '\\' || c == '{' || c == '}' -> append('\\').append(c)
                c.code > 127 -> append("\\u").append(c.code.toShort()).append('?')
                else -> append(c)
            }
        }
    }
}
