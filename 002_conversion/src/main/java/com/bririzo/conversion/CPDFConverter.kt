/*
 * Wraps a native PDF conversion library for a document given by an Android Uri. It turns the Uri
 * into a raw file descriptor and passes that descriptor, the display name, the password, the
 * output location, format options, page indexes and a callback to the matching JNI function.
 * Building any converter first runs the permission setup and makes sure the bundled native
 * resources are unpacked under filesDir. Subclasses override convert and cancle, and they keep
 * objptr and isConverting up to date from the native callbacks. Native integer results become
 * ConvertError values through getErrorCode.
 */
package com.bririzo.conversion

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.documentfile.provider.DocumentFile
import com.bririzo.conversion.base.ExcelWorksheetOption
import java.io.File

/**
 * Holds the source Uri, its Context and the password that subclasses pass into conversions;
 * constructing it has side effects through the init block, so creating an instance does real work.
 */
open class CPDFConverter(
    internal val context: Context,
    internal val uri: Uri,
    internal val userPwd: String = ""
) {

    companion object {
        /**
         * JNI entry points; initSDK hands nativeInitRes the resource folder path each time a
         * converter is constructed.
         */
        private external fun nativeInitRes(resourcePath: String)
        private external fun nativeGetPagesCount(fd: Int, userPwd: String?): Int
        /**
         * Every nativeConvertTo*Byfd takes the same argument shape: raw fd, display name,
         * password, output folder, output name, a format-specific options object, optional page
         * indexes and a callback; the returned Int is a code that getErrorCode maps, with 0
         * meaning success.
         */
        private external fun nativeConvertToPPTByfd(
            fd: Int,
            filename: String?,
            userPwd: String?,
            outputPath: String?,
            outputFilename: String?,
            pptOptions: CPDFConvertPPTOptions?,
            pageindexes: IntArray?,
            callback: IConvertCallback?
        ): Int

        private external fun nativeConvertToWordByfd(
            fd: Int,
            filename: String?,
            userPwd: String?,
            outputPath: String?,
            outputFilename: String?,
            wordOptions: CPDFConvertWordOptions?,
            pageindexes: IntArray?,
            callback: IConvertCallback?
        ): Int

        private external fun nativeConvertToExcelByfd(
            fd: Int,
            filename: String?,
            userPwd: String?,
            outputPath: String?,
            outputFilename: String?,
            excelOptions: CPDFConvertExcelOptions?,
            pageindexes: IntArray?,
            callback: IConvertCallback?
        ): Int

        /**
         * Takes the same CPDFConvertExcelOptions as nativeConvertToExcelByfd; convertPDFToExcel_
         * chooses between the two from the worksheet and content options.
         */
        private external fun nativeConvertToTableByfd(
            fd: Int,
            filename: String?,
            userPwd: String?,
            outputPath: String?,
            outputFilename: String?,
            excelOptions: CPDFConvertExcelOptions?,
            pageindexes: IntArray?,
            callback: IConvertCallback?
        ): Int

        private external fun nativeConvertToCsvByfd(
            fd: Int,
            filename: String?,
            userPwd: String?,
            outputPath: String?,
            outputFilename: String?,
            csvOptions: CPDFConvertCsvOptions?,
            pageindexes: IntArray?,
            callback: IConvertCallback?
        ): Int

        private external fun nativeConvertToTxtByfd(
            fd: Int,
            filename: String?,
            userPwd: String?,
            outputPath: String?,
            outputFilename: String?,
            txtOptions: CPDFConvertTxtOptions?,
            pageindexes: IntArray?,
            callback: IConvertCallback?
        ): Int

        private external fun nativeConvertToImgByfd(
            fd: Int,
            filename: String?,
            userPwd: String?,
            outputPath: String?,
            outputFilename: String?,
            imgOptions: CPDFConvertImgOptions?,
            pageindexes: IntArray?,
            callback: IConvertCallback?
        ): Int

        private external fun nativeConvertToRtfByfd(
            fd: Int,
            filename: String?,
            userPwd: String?,
            outputPath: String?,
            outputFilename: String?,
            rtfOptions: CPDFConvertRtfOptions?,
            pageindexes: IntArray?,
            callback: IConvertCallback?
        ): Int

        private external fun nativeConvertToHtmlByfd(
            fd: Int,
            filename: String?,
            userPwd: String?,
            outputPath: String?,
            outputFilename: String?,
            htmlOptions: CPDFConvertHtmlOptions?,
            pageindexes: IntArray?,
            callback: IConvertCallback?
        ): Int

        /**
         * Targets the job identified by the handle reported through IConvertCallback.onHandle,
         * with type naming the task kind; the Int result goes through getErrorCode like the
         * conversions.
         */
        private external fun nativeCancleTask(objptr: Long, type: Int): Int

        /**
         * A non-empty Word/word/settings.xml under the resource root counts as proof that the
         * resources were already extracted; a missing or zero-length file counts as not
         * initialised.
         */
        private fun isHasInit(rootPath: File): Boolean {
            val wordSettings = File(rootPath, "Word/word/settings.xml")
            return wordSettings.run { exists() && length() > 0}
        }


        /**
         * Both getters return fixed strings on every call; nothing in this class reads them.
         */
        val SDKVersion:String
            get() { return "1.6.0"}
        val SDKBuildTag:String
            get() { return "1.6.0_1001_2023-02-23_11-09-54"}



        /**
         * Creates filesDir/Res if needed and extracts source.zip from assets only when the marker
         * check fails. It checks again afterwards, so a failed or partial extraction returns
         * false. nativeInitRes runs whether or not that succeeded, and the init block ignores the
         * Boolean.
         */
        internal fun initSDK(context: Context):Boolean{
            val path = File(context.filesDir,"Res")
            var success = true
            if (!path.exists()){
                path.mkdirs()
            }
            if (isHasInit(path)){
                success = true
            } else {
                context.assets.unZip("source.zip",path)
                success = isHasInit(path)
            }
            // canonicalPath gives native code an absolute path with symlinks and relative parts
            // resolved.
            nativeInitRes(path.canonicalPath)
            return success
        }

        /**
         * error code to ConvertError
         */
        internal fun getErrorCode(errorCode:Int):ConvertError{
            // For example, -2 maps to ERR_ENCRYPTED and -11 to ERR_PAGE; any code outside 0 to
            // -11, such as 1 or -12, falls to the else branch and reads as ERR_UNKNOWN, the same
            // as -1.
            return when(errorCode){
                0 -> ConvertError.ERR_SUCCESS
                -1 -> ConvertError.ERR_UNKNOWN
                -2 -> ConvertError.ERR_ENCRYPTED
                -3 -> ConvertError.ERR_INTERRUPT
                -4 -> ConvertError.ERR_PERMISSION
                -5 -> ConvertError.ERR_ALLOC
                -6 -> ConvertError.ERR_NDK
                -7 -> ConvertError.ERR_PDFERROR
                -8 -> ConvertError.ERR_FILE
                -9 -> ConvertError.ERR_FORMAT
                -10 -> ConvertError.ERR_SECURITY
                -11 -> ConvertError.ERR_PAGE
                else -> ConvertError.ERR_UNKNOWN
            }
        }
    }

    /**
     * Callback that the native side calls during a conversion.
     */
    interface IConvertCallback {
        /**
         * Receives the native task handle; CPDFConverterCsv stores it in objptr so that
         * cancellation can reach the running job.
         */
        fun onHandle(objptr: Long)
        fun onProgress(current: Int, total: Int)
        /**
         * Last call of a conversion, carrying the raw result code and the output path; subclasses
         * clear objptr and isConverting here.
         */
        fun onPost(ret: Int, outFilePath: String?)
    }

    /**
     * Remembers the descriptor wrapper from the latest getFD call so that close can release it;
     * each getFD call replaces it.
     */
    private var parcelFileDescriptor:ParcelFileDescriptor? = null
    /**
     * Native handle of the running conversion, 0 when none is known; subclass callbacks write it
     * and cancelConvertTask_ reads it.
     */
    var objptr:Long = 0
    /**
     * Busy flag that subclasses set before starting and clear in onPost, so that a second convert
     * call made in between is refused.
     */
    var isConverting = false

    /**
     * Runs on every construction, so the resource check, and the asset extraction when the marker
     * is missing, finishes before any conversion method can be called.
     */
    init {
        CPDFConvertPermission.init(context)
        initSDK(context)
    }

    /**
     * get fd
     */
    fun getFD(): Int{
        // detachFd hands ownership of the raw descriptor to the caller, so closing the wrapper
        // right afterwards leaves the returned fd open; when no wrapper is obtained the result is
        // -1.
        parcelFileDescriptor = uri.getPfd(context)
        val fd = parcelFileDescriptor?.detachFd() ?: -1
        parcelFileDescriptor?.close()
        return fd
    }

    /**
     * close fd
     */
    fun close(){
        // runCatching swallows any exception from closing, so close never throws.
        kotlin.runCatching {
            parcelFileDescriptor?.close()
        }
    }

    /**
     * get filename
     */
    fun getFileName():String{
        // Falls back to an empty name when DocumentFile cannot be built or reports no name.
        val file = DocumentFile.fromSingleUri(context,uri)
        return file?.name ?: ""
    }

    fun convertPDFToPPT_(
        fd:Int,
        filename:String,
        outputDir:String,
        outputfilename:String,
        userPwd:String,
        options: CPDFConvertPPTOptions,
        pagearray:IntArray?,//if null convert all
        callback:IConvertCallback?):Int{
        // The wrapper takes outputDir and outputfilename before userPwd, but the native function
        // takes userPwd before the output path; every convertPDFTo*_ wrapper reorders the
        // arguments this way.
        return nativeConvertToPPTByfd(
            fd,
            filename,
            userPwd,
            outputDir,
            outputfilename,
            options,
            pagearray,
            callback
        )
    }

    fun convertPDFToWord_(
        fd:Int,
        filename:String,
        outputDir:String,
        outputfilename:String,
        userPwd:String,
        options: CPDFConvertWordOptions,
        pagearray:IntArray?,//if null convert all
        callback:IConvertCallback?):Int{
        return nativeConvertToWordByfd(
            fd,
            filename,
            userPwd,
            outputDir,
            outputfilename,
            options,
            pagearray,
            callback
        )
    }

    fun convertPDFToExcel_(
        fd:Int,
        filename:String,
        outputDir:String,
        outputfilename:String,
        userPwd:String,
        options: CPDFConvertExcelOptions,
        pagearray:IntArray?,//if null convert all
        callback:IConvertCallback?):Int{

        // Only the FOR_TABLE or FOR_PAGE worksheet option combined with OnlyText content
        // goes to the Excel converter. Every other combination, including OnlyText with other
        // worksheet options, goes to the table converter.
        if (options.workSheetOptions == ExcelWorksheetOption.FOR_TABLE || options.workSheetOptions == ExcelWorksheetOption.FOR_PAGE){
            if (options.contentOptions == ContentOptions.OnlyText){
                return nativeConvertToExcelByfd(
                    fd,
                    filename,
                    userPwd,
                    outputDir,
                    outputfilename,
                    options,
                    pagearray,
                    callback
                )
            }
        }
        // For example, FOR_PAGE with OnlyText returns above, while FOR_TABLE with any other
        // content option reaches this call.
        return nativeConvertToTableByfd(
            fd,
            filename,
            userPwd,
            outputDir,
            outputfilename,
            options,
            pagearray,
            callback
        )
    }

    /**
     * The name is passed unchanged to the native outputFilename argument, the same as in the Txt,
     * Img, Rtf and Html wrappers.
     */
    fun convertPDFToCsv_(
        fd:Int,
        filename:String,
        outputDir:String,
        outputFilenameNoSuffix:String,
        userPwd:String,
        options: CPDFConvertCsvOptions,
        pagearray:IntArray?,//if null convert all
        callback:IConvertCallback?):Int{
        return nativeConvertToCsvByfd(
            fd,
            filename,
            userPwd,
            outputDir,
            outputFilenameNoSuffix,
            options,
            pagearray,
            callback
        )
    }

    fun convertPDFToTxt_(
        fd:Int,
        filename:String,
        outputDir:String,
        outputFilenameNoSuffix:String,
        userPwd:String,
        options: CPDFConvertTxtOptions,
        pagearray:IntArray?,//if null convert all
        callback:IConvertCallback?):Int{
        return nativeConvertToTxtByfd(
            fd,
            filename,
            userPwd,
            outputDir,
            outputFilenameNoSuffix,
            options,
            pagearray,
            callback
        )
    }

    fun convertPDFToImg_(
        fd:Int,
        filename:String,
        outputDir:String,
        outputFilenameNoSuffix:String,
        userPwd:String,
        options: CPDFConvertImgOptions,
        pagearray:IntArray?,//if null convert all
        callback:IConvertCallback?):Int{
        return nativeConvertToImgByfd(
            fd,
            filename,
            userPwd,
            outputDir,
            outputFilenameNoSuffix,
            options,
            pagearray,
            callback
        )
    }

    fun convertPDFToRtf_(
        fd:Int,
        filename:String,
        outputDir:String,
        outputFilenameNoSuffix:String,
        userPwd:String,
        options: CPDFConvertRtfOptions,
        pagearray:IntArray?,//if null convert all
        callback:IConvertCallback?):Int{
        return nativeConvertToRtfByfd(
            fd,
            filename,
            userPwd,
            outputDir,
            outputFilenameNoSuffix,
            options,
            pagearray,
            callback
        )
    }

    fun convertPDFToHtml_(
        fd:Int,
        filename:String,
        outputDir:String,
        outputFilenameNoSuffix:String,
        userPwd:String,
        options: CPDFConvertHtmlOptions,
        pagearray:IntArray?,//if null convert all
        callback:IConvertCallback?):Int{
        return nativeConvertToHtmlByfd(
            fd,
            filename,
            userPwd,
            outputDir,
            outputFilenameNoSuffix,
            options,
            pagearray,
            callback
        )
    }

    /**
     * Sends whatever handle objptr holds at that moment; before onHandle arrives, or after onPost
     * has reset it, the native side receives 0.
     */
    fun cancelConvertTask_(
        type:Int
    ):Int{
        return nativeCancleTask(objptr,type)
    }

    /**
     * This parameter hides the constructor's userPwd, so a protected file needs its password
     * passed here; each call opens a fresh fd through getFD and replaces parcelFileDescriptor.
     */
    fun getPagesCount(userPwd:String = ""):Int{
        val fd = getFD()
        return nativeGetPagesCount(fd, userPwd)
    }

    /**
     * The base version invokes no callback and returns ERR_UNKNOWN; format subclasses supply the
     * real behaviour.
     */
    open fun convert(
        outputDir:String,
        outputFilenameNoSuffix:String,
        options: CPDFConvertOptions = CPDFConvertOptions(),//set convert options
        pageArrays:IntArray? = null,//set convert page range
        onHandle:((Long)->Unit)? = null,//get objptr
        onProgress:((Int,Int)->Unit)? = null,//progress callback
        onPost:((ConvertError,String?)->Unit)? = null//result
    ):ConvertError{
        return ConvertError.ERR_UNKNOWN
    }

    /**
     * The base cancel likewise returns ERR_UNKNOWN; subclasses pass their own task type to
     * cancelConvertTask_.
     */
    open fun cancle():ConvertError{
        return ConvertError.ERR_UNKNOWN
    }


}
