/*
 * Builds test input PDFs with PDFBox and reads converter outputs back as plain text. write lays
 * out one default-size page per argument, with one text line per line of that argument, and can
 * password-protect the result. scanned renders a page from write to an image and wraps only that
 * image in a new PDF. text picks a reader by file extension, and both converter test classes use
 * it on every output they check.
 */
package com.bririzo.conversion

import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.apache.pdfbox.rendering.PDFRenderer
import org.apache.pdfbox.text.PDFTextStripper
import org.apache.poi.sl.extractor.SlideShowExtractor
import org.apache.poi.xslf.usermodel.XMLSlideShow
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.extractor.XWPFWordExtractor
import org.apache.poi.xwpf.usermodel.XWPFDocument
import java.io.File

/** PDFs made for the tests (a page per text, a line per text line) and the text of outputs. */
object TestPdfs {
    /**
     * Word, PowerPoint and PDF go through POI or PDFBox text extractors, and any other extension
     * is read as raw text. Excel cells from all sheets are joined with single spaces, so a row
     * "Name", "Age" reads as "Name Age".
     */
    fun text(path: String): String = File(path).inputStream().use {
        when (File(path).extension) {
            "docx" -> XWPFWordExtractor(XWPFDocument(it)).text
            "xlsx" -> XSSFWorkbook(it).flatMap { sheet -> sheet.flatMap { row -> row.map { cell -> cell.stringCellValue } } }.joinToString(" ")
            "pptx" -> SlideShowExtractor(XMLSlideShow(it)).text
            "pdf" -> Loader.loadPDF(File(path)).use { doc -> PDFTextStripper().getText(doc) }
            else -> File(path).readText()
        }
    }

    /**
     * Each vararg string becomes one page. password is null by default, which leaves the file
     * unprotected.
     */
    fun write(file: File, vararg pages: String, password: String? = null): File {
        PDDocument().use { doc ->
            for (text in pages) {
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use { stream ->
                    stream.beginText()
                    // 24-point Helvetica with 30-point leading, starting 72 points from the left
                    // and 700 from the bottom. Each newLine moves down 30 points.
                    stream.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 24f)
                    stream.setLeading(30f)
                    stream.newLineAtOffset(72f, 700f)
                    text.lines().forEach { stream.showText(it); stream.newLine() }
                    stream.endText()
                }
            }
            // One string is used as both the owner and user password, so opening the file needs
            // it.
            password?.let { doc.protect(StandardProtectionPolicy(it, it, AccessPermission())) }
            doc.save(file)
        }
        return file
    }

    /** A one-page PDF that holds only an image of [text]. */
    fun scanned(file: File, text: String): File {
        // The text page is first written to a ".src" sibling file, then page 0 is rendered at 150
        // DPI.
        val image = Loader.loadPDF(write(File(file.path + ".src"), text)).use { PDFRenderer(it).renderImageWithDPI(0, 150f) }
        PDDocument().use { doc ->
            val page = PDPage()
            doc.addPage(page)
            PDPageContentStream(doc, page).use {
                // The image is stretched over the whole media box, so the page carries no text
                // objects at all.
                it.drawImage(LosslessFactory.createFromImage(doc, image), 0f, 0f, page.mediaBox.width, page.mediaBox.height)
            }
            doc.save(file)
        }
        return file
    }
}
