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
import java.io.File

/** PDFs made for the tests: a page per text, a line per text line. */
object TestPdfs {
    fun write(file: File, vararg pages: String, password: String? = null): File {
        PDDocument().use { doc ->
            for (text in pages) {
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use { stream ->
                    stream.beginText()
                    stream.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 24f)
                    stream.setLeading(30f)
                    stream.newLineAtOffset(72f, 700f)
                    text.lines().forEach { stream.showText(it); stream.newLine() }
                    stream.endText()
                }
            }
            password?.let { doc.protect(StandardProtectionPolicy(it, it, AccessPermission())) }
            doc.save(file)
        }
        return file
    }

    /** A one-page PDF that holds only an image of [text]. */
    fun scanned(file: File, text: String): File {
        val image = Loader.loadPDF(write(File(file.path + ".src"), text)).use { PDFRenderer(it).renderImageWithDPI(0, 150f) }
        PDDocument().use { doc ->
            val page = PDPage()
            doc.addPage(page)
            PDPageContentStream(doc, page).use {
                it.drawImage(LosslessFactory.createFromImage(doc, image), 0f, 0f, page.mediaBox.width, page.mediaBox.height)
            }
            doc.save(file)
        }
        return file
    }
}
