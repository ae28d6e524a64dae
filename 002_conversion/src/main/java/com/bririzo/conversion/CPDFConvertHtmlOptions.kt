package com.bririzo.conversion

import com.bririzo.conversion.base.HtmlPageOption

/**
 * Configuration options for exporting to HTML.
 */
class CPDFConvertHtmlOptions(
    /**
    If true, the exported content will include images and image positions. Defaults to true.
     */
    var isContainImages: Boolean = true,

    /**
    If true, the exported content will include annotations. Defaults to true.
     */
    var isContainAnnotations: Boolean = true,

    /**
    Sets the layout of the HTML page. Defaults to a single page.
     */
    var pageAndNavigationPaneOptions: HtmlPageOption =
        HtmlPageOption.SINGLE_PAGE
) : CPDFConvertOptions()
