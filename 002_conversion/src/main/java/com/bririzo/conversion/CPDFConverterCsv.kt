/*
 * Converts the Uri's PDF to CSV. convert opens a descriptor, sorts the page list and calls
 * convertPDFToCsv_, while an anonymous callback stores the native handle for cancle, forwards
 * progress and clears the busy state when the result arrives.
 */
package com.bririzo.conversion

import android.content.Context
import android.net.Uri

class CPDFConverterCsv  constructor(
    context: Context,
    uri: Uri,
    userPwd:String = ""
) : CPDFConverter(context,uri,userPwd) {


    /**
     * Synchronized makes the isConverting check and set a single step per instance, so each
     * converter runs at most one conversion at a time.
     */
    @Synchronized
    override fun convert(
        outputDir:String,
        outputFilenameNoSuffix:String,
        options: CPDFConvertOptions,
        pageArrays:IntArray?,
        onHandle:((Long)->Unit)?,
        onProgress:((Int,Int)->Unit)?,
        onPost:((ConvertError,String?)->Unit)?
    ):ConvertError{
        if (isConverting){
            onPost?.invoke(ConvertError.ERR_CONVERTING,"")
            return ConvertError.ERR_CONVERTING
        }
        val fd = getFD()
        val filename = getFileName()
        // Sorts and removes duplicates, so [4,1,4] becomes [1,4]; null stays null.
        val pageindexes = pageArrays?.toSortedSet()?.toIntArray()
        isConverting = true
        // options must be a CPDFConvertCsvOptions at runtime, or the cast throws
        // ClassCastException.
        val result = convertPDFToCsv_(fd =fd,
            filename = filename,
            outputDir = outputDir,
            outputFilenameNoSuffix = outputFilenameNoSuffix,
            userPwd = userPwd,
            options = options as CPDFConvertCsvOptions,
            pagearray = pageindexes,
            callback = object :IConvertCallback{
                override fun onHandle(objptr: Long) {
                    this@CPDFConverterCsv.objptr = objptr
                    onHandle?.invoke(objptr)
                }
                override fun onProgress(current: Int, total: Int) {
                    onProgress?.invoke(current,total)
                }

                override fun onPost(ret: Int, outFilePath: String?) {
                    // This resolves to the converter's objptr, so later cancels no longer target
                    // the finished job.
                    objptr = 0
                    isConverting = false
                    onPost?.invoke(getErrorCode(ret),outFilePath)
                }
            })
        // This is the native call's immediate return code; onPost reports the final result
        // separately.
        return getErrorCode(result)
    }

    override fun cancle(): ConvertError {
        // 5 is the csv task type
        val ret = cancelConvertTask_(5)
        return getErrorCode(ret)
    }

}
