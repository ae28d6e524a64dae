package com.bririzo.conversion

import android.content.Context
import android.net.Uri
import com.bririzo.conversion.base.ExcelWorksheetOption

class CPDFConverterExcel @JvmOverloads constructor(
    context: Context,
    uri: Uri,
    userPwd: String = ""
) : CPDFConverter(context, uri, userPwd) {

    /**
     * Record the export so that canceling the export can execute different cancel export actions
     */
    private var isExcel = false

    /**
     * Convert PDF to Excel
     *
     * @param  outputDir the absolute path of the out directory
     * @param  outputFilenameNoSuffix Output file name without suffix
     * @param  options convert options
     * @param  pageArrays selected page numbers
     * @param  onHandle Callback that receives the handle of the conversion task
     * @param  onProgress Callback occurs when conversion progress changes
     * @param  onPost Convert callback
     */
    @Synchronized
    override fun convert(
        outputDir: String,
        outputFilenameNoSuffix: String,
        options: CPDFConvertOptions,
        pageArrays: IntArray?,
        onHandle: ((objptr: Long) -> Unit)?,
        onProgress: ((progress: Int, total: Int) -> Unit)?,
        onPost: ((ret: ConvertError, outFilePath: String?) -> Unit)?
    ): ConvertError {
        // A second call while a task is running reports ERR_CONVERTING twice: once to onPost with
        // an empty path, and once as the return value.
        if (isConverting) {
            onPost?.invoke(ConvertError.ERR_CONVERTING, "")
            return ConvertError.ERR_CONVERTING
        }
        val fd = getFD()
        val fileName = getFileName()
        // Sorting into a set drops duplicate pages, e.g. [3, 1, 3] becomes [1, 3]; null stays
        // null.
        val pageIndexArr = pageArrays?.toSortedSet()?.toIntArray()

        isConverting = true
        // Throws ClassCastException unless options is CPDFConvertExcelOptions.
        options as CPDFConvertExcelOptions

        // This is overwritten on every call, so cancle picks its code from the options of the
        // latest conversion.
        isExcel =
            options.workSheetOptions == ExcelWorksheetOption.FOR_PAGE && options.contentOptions == ContentOptions.OnlyText
        
        val retCode = convertPDFToExcel_(
            fd,
            fileName,
            outputDir,
            outputFilenameNoSuffix,
            userPwd,
            options,
            pageIndexArr,
            object : CPDFConverter.IConvertCallback {

                override fun onHandle(objptr: Long) {
                    this@CPDFConverterExcel.objptr = objptr
                    onHandle?.invoke(objptr)
                }

                override fun onProgress(current: Int, total: Int) {
                    onProgress?.invoke(current, total)
                }

                override fun onPost(ret: Int, outFilePath: String?) {
                    // The handle and flag are cleared before the user callback, so onPost may
                    // start the next conversion.
                    objptr = 0
                    isConverting = false
                    onPost?.invoke(getErrorCode(ret), outFilePath)
                }
            })
        return getErrorCode(retCode)
    }

    /**
     * Cancel a transformation task
     */
    override fun cancle(): ConvertError {
        // The cancel code depends on the sheet and content options recorded by convert.
        return if (isExcel) {
            val retCode = cancelConvertTask_(2)
            getErrorCode(retCode)
        } else {
            val retCode = cancelConvertTask_(4)
            getErrorCode(retCode)
        }
    }
}
