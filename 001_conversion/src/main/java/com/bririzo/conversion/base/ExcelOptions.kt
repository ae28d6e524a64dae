package com.bririzo.conversion.base

/**
 * Options for converting a PDF file to Excel format.
 * <p>
 * @param containImage Whether to export pictures, including background images and images stored as resources in the PDF file, with position and style.
 * @param containAnnotation Whether to export annotations within the PDF file, embedding highlight, link, text, square, square_hollow, ink, and typewriter annotations.
 * @param enableAiLayout Whether to enable AI layout recognition for Excel conversion. The default value is true.
 * @param formulaToImage Whether to embed formulas in the file in image format.
 * @param enableOcr Whether to use OCRResult to convert the file.
 * @param pageRanges Set the page ranges (page output range).
 * @param allContent Whether to include all text when converting a PDF file containing tables to Excel.
 * @param csvFormat Determines whether to convert data to CSV format instead of tables.
 * @param excelWorksheetOption How the content is organized into worksheets. The default is one worksheet per table.
 * @param autoCreateFolder Whether to automatically create a new folder as the export path.
 * @param outputDocumentPerPage Whether to convert each page to a separate file.
 * @param ocrOption The options for recognizing the OCR result mode.
 */
data class ExcelOptions(
    var containImage: Boolean = true,
    var containAnnotation: Boolean = true,
    var enableAiLayout: Boolean = true,
    var formulaToImage: Boolean = true,
    var enableOcr: Boolean = false,
    var pageRanges: String = "",
    var allContent: Boolean = false,
    var csvFormat: Boolean = false,
    var excelWorksheetOption: ExcelWorksheetOption = ExcelWorksheetOption.FOR_TABLE,
    var autoCreateFolder: Boolean = true,
    var outputDocumentPerPage: Boolean = false,
    var ocrOption: OCROption = OCROption.ALL,
)
