package com.bririzo.conversion

import com.bririzo.conversion.base.ConvertOptions
import com.bririzo.conversion.base.ErrorCode
import com.bririzo.conversion.base.ExcelOptions
import com.bririzo.conversion.base.HtmlOptions
import com.bririzo.conversion.base.ImageOptions
import com.bririzo.conversion.base.JsonOptions
import com.bririzo.conversion.base.MarkdownOptions
import com.bririzo.conversion.base.PptOptions
import com.bririzo.conversion.base.SearchablePdfOptions
import com.bririzo.conversion.base.TxtOptions
import com.bririzo.conversion.base.WordOptions

/**
 * The entry point of the conversion tool. Use it to start and cancel conversions.
 *
 *
 * If you need to cancel the conversion task, call [BririZoConverter.cancel]
 *
 */
class BririZoConverter {
    /**
     * All entry points live in the companion, so they are called on the class without an instance.
     * Each call builds its own ConvertOptions and keeps no state between calls.
     */
    companion object {
        /**
         * Convert this PDF to Word. Only the fields copied below reach the native side. Every
         * other ConvertOptions field keeps its default value.
         */
        fun startPDFToWord(
            filePath: String,
            password: String,
            outputPath: String,
            options: WordOptions
        ): ErrorCode {
            // A fresh ConvertOptions per call, so fields set for one format never carry over to
            // another through this object.
            val convertOptions = ConvertOptions()
            convertOptions.containImage = options.containImage
            convertOptions.containAnnotation = options.containAnnotation
            convertOptions.enableAiLayout = options.enableAiLayout
            convertOptions.formulaToImage = options.formulaToImage
            convertOptions.enableOcr = options.enableOcr
            // The option is named layoutMode on WordOptions but pageLayoutMode on ConvertOptions.
            // Keep both in step when renaming.
            convertOptions.pageLayoutMode = options.layoutMode
            convertOptions.pageRanges = options.pageRanges
            convertOptions.containPageBackgroundImage = options.containPageBackgroundImage
            convertOptions.outputDocumentPerPage = options.outputDocumentPerPage
            convertOptions.ocrOption = options.ocrOption
            // The native Int status is translated by ErrorCode.fromInt. The outcome comes back as
            // a returned value and is not thrown here.
            return ErrorCode.fromInt(
                ConverterCore.nativeStartPDFToWord(filePath, password, outputPath, convertOptions))
        }

        /**
         * Convert this PDF to Excel.
         *
         * @param filePath Absolute path to PDF
         * @param outputPath Absolute path of Excel after conversion
         * @param options Convert to Excel options, [ExcelOptions]
         */
        fun startPDFToExcel(
            filePath: String,
            password: String,
            outputPath: String,
            options: ExcelOptions
        ): ErrorCode {
            val convertOptions = ConvertOptions()
            convertOptions.containImage = options.containImage
            convertOptions.containAnnotation = options.containAnnotation
            convertOptions.enableAiLayout = options.enableAiLayout
            convertOptions.formulaToImage = options.formulaToImage
            convertOptions.enableOcr = options.enableOcr
            // Excel-only fields carry an excel prefix on ConvertOptions: allContent and csvFormat
            // map to excelAllContent and excelCsvFormat.
            convertOptions.excelAllContent = options.allContent
            convertOptions.excelCsvFormat = options.csvFormat
            convertOptions.pageRanges = options.pageRanges
            convertOptions.excelWorksheetOption = options.excelWorksheetOption
            // autoCreateFolder is forwarded only by this method. Every other format leaves it at
            // its ConvertOptions default.
            convertOptions.autoCreateFolder = options.autoCreateFolder
            convertOptions.outputDocumentPerPage = options.outputDocumentPerPage
            convertOptions.ocrOption = options.ocrOption
            return ErrorCode.fromInt(
                ConverterCore.nativeStartPDFToExcel(filePath, password, outputPath, convertOptions))
        }

        /**
         * Convert this PDF to PPT file.
         *
         * @param filePath Absolute path to PDF
         * @param outputPath Absolute path of PPT after conversion
         * @param options Convert to PPT options, [PptOptions]
         */
        fun startPDFToPpt(
            filePath: String,
            password: String,
            outputPath: String,
            options: PptOptions
        ): ErrorCode {
            val convertOptions = ConvertOptions()
            convertOptions.containImage = options.containImage
            convertOptions.containAnnotation = options.containAnnotation
            convertOptions.enableAiLayout = options.enableAiLayout
            convertOptions.formulaToImage = options.formulaToImage
            convertOptions.enableOcr = options.enableOcr
            convertOptions.pageRanges = options.pageRanges
            convertOptions.containPageBackgroundImage = options.containPageBackgroundImage
            convertOptions.outputDocumentPerPage = options.outputDocumentPerPage
            convertOptions.ocrOption = options.ocrOption
            return ErrorCode.fromInt(
                ConverterCore.nativeStartPDFToPpt(filePath, password, outputPath, convertOptions))
        }

        /**
         * Convert this PDF to html.
         *
         * @param filePath Absolute path to PDF
         * @param outputPath Absolute path of html file after conversion
         * @param options PDF to html options, [HtmlOptions]
         * @return ErrorCode A set of possible exception statuses.
         */
        fun startPDFToHtml(
            filePath: String,
            password: String,
            outputPath: String,
            options: HtmlOptions
        ): ErrorCode {
            val convertOptions = ConvertOptions()
            convertOptions.containImage = options.containImage
            convertOptions.containAnnotation = options.containAnnotation
            convertOptions.enableAiLayout = options.enableAiLayout
            convertOptions.formulaToImage = options.formulaToImage
            convertOptions.enableOcr = options.enableOcr
            convertOptions.pageLayoutMode = options.layoutMode
            convertOptions.pageRanges = options.pageRanges
            // htmlPageOption is set only for HTML output.
            convertOptions.htmlPageOption = options.htmlPageOption
            convertOptions.containPageBackgroundImage = options.containPageBackgroundImage
            convertOptions.outputDocumentPerPage = options.outputDocumentPerPage
            convertOptions.ocrOption = options.ocrOption
            return ErrorCode.fromInt(
                ConverterCore.nativeStartPDFToHtml(filePath, password, outputPath, convertOptions))
        }

        /**
         * Convert this PDF to image.
         *
         * @param filePath Absolute path to PDF
         * @param outputPath Absolute path of image file after conversion
         * @param options PDF to image options, [ImageOptions]
         * @return ErrorCode A set of possible exception statuses.
         */
        fun startPDFToImage(
            filePath: String,
            password: String,
            outputPath: String,
            options: ImageOptions
        ): ErrorCode {
            val convertOptions = ConvertOptions()
            // Image output forwards only its own fields. containImage, containAnnotation,
            // enableAiLayout, enableOcr, outputDocumentPerPage and ocrOption stay at their
            // defaults.
            convertOptions.imageType = options.imageType
            convertOptions.imageColorMode = options.imageColorMode
            convertOptions.imageScaling = options.imageScaling
            // pathEnhance maps to imagePathEnhance.
            convertOptions.imagePathEnhance = options.pathEnhance
            convertOptions.pageRanges = options.pageRanges
            // Pinned to false rather than read from the options.
            convertOptions.formulaToImage = false
            return ErrorCode.fromInt(
                ConverterCore.nativeStartPDFToImage(filePath, password, outputPath, convertOptions))
        }

        /**
         * Convert this PDF to markdown file.
         *
         * @param filePath Absolute path to PDF.
         * @param outputPath The absolute path of the file after conversion
         * @param options Convert to markdown options, [MarkdownOptions]
         */
        fun startPDFToMarkdown(
            filePath: String,
            password: String,
            outputPath: String,
            options: MarkdownOptions
        ): ErrorCode {
            val convertOptions = ConvertOptions()
            convertOptions.containImage = options.containImage
            convertOptions.containAnnotation = options.containAnnotation
            convertOptions.enableAiLayout = options.enableAiLayout
            convertOptions.enableOcr = options.enableOcr
            convertOptions.pageRanges = options.pageRanges
            // Pinned to false rather than read from MarkdownOptions.
            convertOptions.formulaToImage = false
            convertOptions.outputDocumentPerPage = options.outputDocumentPerPage
            convertOptions.ocrOption = options.ocrOption
            return ErrorCode.fromInt(
                ConverterCore.nativeStartPDFToMarkdown(filePath, password, outputPath, convertOptions))
        }

        /**
         * Convert this PDF to rtf file.
         *
         * @param filePath Absolute path to PDF.
         * @param outputPath The absolute path of the file after conversion
         * @param options Convert to rtf options, [PptOptions]
         */
        fun startPDFToRtf(
            filePath: String,
            password: String,
            outputPath: String,
            options: PptOptions
        ): ErrorCode {
            // RTF reuses PptOptions but forwards only these six fields.
            // containPageBackgroundImage, outputDocumentPerPage and ocrOption are not passed and
            // stay at their defaults.
            val convertOptions = ConvertOptions()
            convertOptions.containImage = options.containImage
            convertOptions.containAnnotation = options.containAnnotation
            convertOptions.enableAiLayout = options.enableAiLayout
            convertOptions.formulaToImage = options.formulaToImage
            convertOptions.enableOcr = options.enableOcr
            convertOptions.pageRanges = options.pageRanges
            return ErrorCode.fromInt(
                ConverterCore.nativeStartPDFToRtf(filePath, password, outputPath, convertOptions))
        }

        /**
         * Convert this PDF to txt file.
         *
         * @param filePath Absolute path to PDF.
         * @param outputPath The absolute path of the file after conversion
         * @param options Convert to txt options, [TxtOptions]
         */
        fun startPDFToTxt(
            filePath: String,
            password: String,
            outputPath: String,
            options: TxtOptions
        ): ErrorCode {
            val convertOptions = ConvertOptions()
            convertOptions.enableAiLayout = options.enableAiLayout
            convertOptions.enableOcr = options.enableOcr
            // tableFormat maps to txtTableFormat. containImage and containAnnotation are not
            // forwarded for text output.
            convertOptions.txtTableFormat = options.tableFormat
            convertOptions.pageRanges = options.pageRanges
            // Pinned to false rather than read from TxtOptions.
            convertOptions.formulaToImage = false
            convertOptions.outputDocumentPerPage = options.outputDocumentPerPage
            convertOptions.ocrOption = options.ocrOption
            return ErrorCode.fromInt(
                ConverterCore.nativeStartPDFToTxt(filePath, password, outputPath, convertOptions))
        }

        /**
         * Convert this PDF to json file.
         *
         * @param filePath Absolute path to PDF.
         * @param outputPath The absolute path of the file after conversion
         * @param options Convert to json options, [JsonOptions]
         */
        fun startPDFToJson(
            filePath: String,
            password: String,
            outputPath: String,
            options: JsonOptions
        ): ErrorCode {
            val convertOptions = ConvertOptions()
            convertOptions.containImage = options.containImage
            convertOptions.containAnnotation = options.containAnnotation
            convertOptions.enableAiLayout = options.enableAiLayout
            convertOptions.enableOcr = options.enableOcr
            // containTable maps to jsonContainTable.
            convertOptions.jsonContainTable = options.containTable
            convertOptions.pageRanges = options.pageRanges
            // Pinned to false rather than read from JsonOptions.
            convertOptions.formulaToImage = false
            convertOptions.outputDocumentPerPage = options.outputDocumentPerPage
            convertOptions.ocrOption = options.ocrOption
            return ErrorCode.fromInt(
                ConverterCore.nativeStartPDFToJson(filePath, password, outputPath, convertOptions))
        }

        /**
         * Convert this PDF to searchable pdf file.
         *
         * @param filePath Absolute path to PDF.
         * @param outputPath The absolute path of the file after conversion
         * @param options Convert to searchable pdf options, [SearchablePdfOptions]
         */
        fun startPDFToSearchablePdf(
            filePath: String,
            password: String,
            outputPath: String,
            options: SearchablePdfOptions
        ): ErrorCode {
            // Searchable PDF forwards neither containAnnotation nor enableAiLayout. Both keep
            // their ConvertOptions defaults.
            val convertOptions = ConvertOptions()
            convertOptions.containImage = options.containImage
            convertOptions.enableOcr = options.enableOcr
            convertOptions.formulaToImage = options.formulaToImage
            convertOptions.pageRanges = options.pageRanges
            convertOptions.containPageBackgroundImage = options.containPageBackgroundImage
            convertOptions.outputDocumentPerPage = options.outputDocumentPerPage
            convertOptions.ocrOption = options.ocrOption
            return ErrorCode.fromInt(
                ConverterCore.nativeStartPDFToSearchablePdf(filePath, password, outputPath, convertOptions))
        }

        /** Cancel conversion task  */
        fun cancel() {
            // No task handle is passed, so this cannot single out one of several conversions
            // started through this class.
            ConverterCore.nativeCancel()
        }
    }
}
