package com.bririzo.conversion

import android.content.Context
import android.net.Uri

class CPDFConverterRtf @JvmOverloads constructor(
    context: Context,
    uri: Uri,
    userPwd: String = ""
) : CPDFConverter(context, uri, userPwd) {


    /**
     * Convert PDF to RTF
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
        val pageIndexes = pageArrays?.toSortedSet()?.toIntArray()

        isConverting = true
        // The cast throws ClassCastException unless options is CPDFConvertRtfOptions.
        val retCode = convertPDFToRtf_(
            fd,
            fileName,
            outputDir,
            outputFilenameNoSuffix,
            userPwd,
            options as CPDFConvertRtfOptions,
            pageIndexes,
            object : CPDFConverter.IConvertCallback {

                override fun onHandle(objptr: Long) {
                    // The handle is stored before the user callback sees it and stays set until
                    // onPost.
                    this@CPDFConverterRtf.objptr = objptr
                    onHandle?.invoke(objptr)
                }

                override fun onProgress(current: Int, total: Int) {
                    onProgress?.invoke(current, total)
                }

                override fun onPost(ret: Int, outFilePath: String?) {
                    // This is cleared before the user callback, so onPost may start the next
                    // conversion.
                    objptr = 0
                    isConverting = false
                    onPost?.invoke(getErrorCode(ret), outFilePath)
                }
            }
        )
        return getErrorCode(retCode)
    }

    /**
     * Cancel a transformation task
     */
    override fun cancle(): ConvertError {
        val retCode = cancelConvertTask_(7)
        return getErrorCode(retCode)
    }
}
