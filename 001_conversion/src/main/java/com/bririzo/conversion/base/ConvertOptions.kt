package com.bririzo.conversion.base

/**
 * ConvertOptions is a class that defines the options for converting a PDF file to another format.
 * It contains various properties that control the behavior of the conversion process, such as
 * whether to include images, annotations, or tables, and whether to enable OCR or AI layout.
 */
class ConvertOptions {

    /**
     * Whether to enable AI layout.
     * <p>
     * In case the PDF document was composed poorly and had disordered or overlapping text, AI
     * layout can detect regions and reorganize them to improve ordering.
     */
    var enableAiLayout: Boolean = true

    /**
     * Whether to include images when converting the PDF file to another format.
     */
    var containImage: Boolean = true

    /**
     * Whether to include page background images when converting to docx, pptx, or xlsx.
     */
    var containPageBackgroundImage: Boolean = true

    /**
     * Whether to include tables when converting to json.
     */
    var jsonContainTable: Boolean = true

    /**
     * Whether to include text, highlight, link, ink, and typewriter annotations when converting to docx, pptx, html, or xlsx.
     */
    var containAnnotation: Boolean = true

    /**
     * Whether to include all text when converting a PDF file containing tables to Excel.
     * The default value is false.
     */
    var excelAllContent: Boolean = false

    /**
     * Determines whether to convert data to CSV format instead of tables.
     * The default value is false.
     */
    var excelCsvFormat: Boolean = false

    /**
     * Whether to enable OCR.
     */
    var enableOcr: Boolean = false

    /**
     * Whether to use stricter format for aligning text in HTML tables converted to txt.
     */
    var txtTableFormat: Boolean = true

    /**
     * Whether to create sub-layers to show table cell background colors and borders when converting to docx or pptx.
     */
    var imagePathEnhance: Boolean = false

    /**
     * Whether to convert formulas to images.
     */
    var formulaToImage: Boolean = true

    /**
     * Whether to automatically create a new folder as the export path.
     */
    var autoCreateFolder: Boolean = true

    /**
     * Whether to convert each page to a separate file.
     */
    var outputDocumentPerPage: Boolean = false

    /**
     * The ratio of the exported image size to the original PDF size.
     * For example, a value of 2.0 means the exported image will be twice as large as the original.
     */
    var imageScaling: Float = 1.0f

    /**
     * The layout mode of the page. The default is flow.
     */
    var pageLayoutMode: PageLayoutMode = PageLayoutMode.FLOW

    /**
     * How the content is organized into Excel worksheets. The default is one worksheet per table.
     */
    var excelWorksheetOption: ExcelWorksheetOption = ExcelWorksheetOption.FOR_TABLE

    /**
     * Selection of the HTML conversion mode.
     */
    var htmlPageOption: HtmlPageOption = HtmlPageOption.SINGLE_PAGE

    /**
     * Selection of the OCR result mode.
     */
    var ocrOption: OCROption = OCROption.ALL

    /**
     * Color, Color and Black/White,Gray mode, output conversion images that display colors or are pure black and white or gray.
     * Only applicable for PDF to Image.
     */
    var imageColorMode: ImageColorMode = ImageColorMode.COLOR

    /**
     * The format of the image to convert to when converting the document to an Image.
     */
    var imageType: ImageType = ImageType.JPG

    /**
     * Set the page ranges (page output range).
     */
    var pageRanges: String = ""

}
