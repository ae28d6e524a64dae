package com.bririzo.conversion

import com.bririzo.conversion.base.ExcelWorksheetOption

/**
 * Configuration options for exporting to Excel.
 */
class CPDFConvertExcelOptions(
    /**
    If true, the exported content will include images and image positions. Defaults to true.
     */
    var isContainImages: Boolean = true,

    /**
    If true, the exported content will include annotations. Defaults to false.
     */
    var isContainAnnotations: Boolean = false,

    /**
    Set the content you wish to export. Defaults to all content.
     */
    var contentOptions: ContentOptions = ContentOptions.AllContent,

    /**
    Set the format you wish to export the worksheet to. Defaults to one worksheet for each page.
     */
    var workSheetOptions: ExcelWorksheetOption = ExcelWorksheetOption.FOR_PAGE
) : CPDFConvertOptions()
