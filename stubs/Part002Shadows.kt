/*
 * Stand-in for part 002's native engine: Robolectric shadows of CPDFConverter's companion (its
 * `external` functions hand on to ConversionEngine, on a thread per task) and of
 * CPDFConvertPermission (a licence check that always refuses), and a ParcelFileDescriptor shadow
 * that gives Robolectric a working detachFd(). Registered in robolectric.properties.
 */
package com.bririzo.conversion.stubs

import android.os.ParcelFileDescriptor
import com.bririzo.conversion.CPDFConvertCsvOptions
import com.bririzo.conversion.CPDFConvertExcelOptions
import com.bririzo.conversion.CPDFConvertHtmlOptions
import com.bririzo.conversion.CPDFConvertImgOptions
import com.bririzo.conversion.CPDFConvertPPTOptions
import com.bririzo.conversion.CPDFConvertPermission
import com.bririzo.conversion.CPDFConvertRtfOptions
import com.bririzo.conversion.CPDFConvertTxtOptions
import com.bririzo.conversion.CPDFConvertWordOptions
import com.bririzo.conversion.CPDFConverter.IConvertCallback
import com.bririzo.conversion.ContentOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowParcelFileDescriptor
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

@Implements(className = "com.bririzo.conversion.CPDFConverter\$Companion")
class ShadowCPDFConverterCompanion {
    @Implementation
    fun nativeInitRes(resourcePath: String) {
        ConversionEngine.resourcePath = resourcePath
    }

    @Implementation
    fun nativeGetPagesCount(fd: Int, userPwd: String?): Int = try {
        ConversionEngine.open(read(fd), userPwd).use { it.numberOfPages }
    } catch (e: EngineException) {
        e.failure.code002
    }

    @Implementation
    fun nativeConvertToPPTByfd(fd: Int, filename: String?, userPwd: String?, outputPath: String?, outputFilename: String?,
        pptOptions: CPDFConvertPPTOptions?, pageindexes: IntArray?, callback: IConvertCallback?) =
        start(fd, userPwd, outputPath, outputFilename, pageindexes, callback, Job(Format.PPT))

    @Implementation
    fun nativeConvertToWordByfd(fd: Int, filename: String?, userPwd: String?, outputPath: String?, outputFilename: String?,
        wordOptions: CPDFConvertWordOptions?, pageindexes: IntArray?, callback: IConvertCallback?) =
        start(fd, userPwd, outputPath, outputFilename, pageindexes, callback, Job(Format.WORD))

    @Implementation
    fun nativeConvertToExcelByfd(fd: Int, filename: String?, userPwd: String?, outputPath: String?, outputFilename: String?,
        excelOptions: CPDFConvertExcelOptions?, pageindexes: IntArray?, callback: IConvertCallback?) =
        start(fd, userPwd, outputPath, outputFilename, pageindexes, callback,
            Job(Format.EXCEL, worksheets = excelOptions!!.workSheetOptions))

    @Implementation
    fun nativeConvertToTableByfd(fd: Int, filename: String?, userPwd: String?, outputPath: String?, outputFilename: String?,
        excelOptions: CPDFConvertExcelOptions?, pageindexes: IntArray?, callback: IConvertCallback?) =
        start(fd, userPwd, outputPath, outputFilename, pageindexes, callback, Job(Format.EXCEL,
            allContent = excelOptions!!.contentOptions == ContentOptions.AllContent, worksheets = excelOptions.workSheetOptions))

    @Implementation
    fun nativeConvertToCsvByfd(fd: Int, filename: String?, userPwd: String?, outputPath: String?, outputFilename: String?,
        csvOptions: CPDFConvertCsvOptions?, pageindexes: IntArray?, callback: IConvertCallback?) =
        start(fd, userPwd, outputPath, outputFilename, pageindexes, callback,
            Job(Format.EXCEL, csv = true, perPage = !csvOptions!!.isMergeCsv))

    @Implementation
    fun nativeConvertToTxtByfd(fd: Int, filename: String?, userPwd: String?, outputPath: String?, outputFilename: String?,
        txtOptions: CPDFConvertTxtOptions?, pageindexes: IntArray?, callback: IConvertCallback?) =
        start(fd, userPwd, outputPath, outputFilename, pageindexes, callback, Job(Format.TXT))

    @Implementation
    fun nativeConvertToImgByfd(fd: Int, filename: String?, userPwd: String?, outputPath: String?, outputFilename: String?,
        imgOptions: CPDFConvertImgOptions?, pageindexes: IntArray?, callback: IConvertCallback?) =
        start(fd, userPwd, outputPath, outputFilename, pageindexes, callback,
            Job(Format.IMAGE, imageType = imgOptions!!.imgType, dpi = imgOptions.imageDpi.toFloat()))

    @Implementation
    fun nativeConvertToRtfByfd(fd: Int, filename: String?, userPwd: String?, outputPath: String?, outputFilename: String?,
        rtfOptions: CPDFConvertRtfOptions?, pageindexes: IntArray?, callback: IConvertCallback?) =
        start(fd, userPwd, outputPath, outputFilename, pageindexes, callback, Job(Format.RTF))

    @Implementation
    fun nativeConvertToHtmlByfd(fd: Int, filename: String?, userPwd: String?, outputPath: String?, outputFilename: String?,
        htmlOptions: CPDFConvertHtmlOptions?, pageindexes: IntArray?, callback: IConvertCallback?) =
        start(fd, userPwd, outputPath, outputFilename, pageindexes, callback,
            Job(Format.HTML, html = htmlOptions!!.pageAndNavigationPaneOptions))

    @Implementation
    fun nativeCancleTask(objptr: Long, type: Int): Int {
        val cancelled = tasks[objptr] ?: return -1
        cancelled.set(true)
        return 0
    }

    companion object {
        private val handles = AtomicLong()
        private val tasks = ConcurrentHashMap<Long, AtomicBoolean>()

        /** The detached descriptor's file, read at once; the engine then closes the descriptor it owns. */
        private fun read(fd: Int) = ConversionEngine.read(File("/proc/self/fd/$fd")).also {
            ShadowDetachableParcelFileDescriptor.closeDetached(fd)
        }

        private fun start(fd: Int, password: String?, outputPath: String?, outputFilename: String?, pages: IntArray?,
            callback: IConvertCallback?, job: Job): Int {
            val bytes = read(fd)
            if (bytes == null) {
                callback?.onPost(Failure.FILE.code002, null)
                return Failure.FILE.code002
            }
            val handle = handles.incrementAndGet()
            val cancelled = AtomicBoolean()
            tasks[handle] = cancelled
            thread(name = "conversion-$handle") {
                callback?.onHandle(handle)
                var path: String? = null
                val code = try {
                    path = ConversionEngine.convert(bytes, password,
                        job.copy(pages = pages?.toList(), cancelled = cancelled::get, progress = { done, total -> callback?.onProgress(done, total) }),
                        true) { page -> File(outputPath, outputFilename + (page?.let { "_$it" } ?: "") + "." + job.extension) }
                    0
                } catch (e: EngineException) {
                    e.failure.code002
                } catch (e: RuntimeException) {
                    -1
                } finally {
                    tasks.remove(handle)
                }
                callback?.onPost(code, path)
            }
            return 0
        }
    }
}

@Implements(CPDFConvertPermission::class)
class ShadowCPDFConvertPermission {
    /** The licence server can't be had: every key is refused (1002), never accepted (1000). */
    @Implementation
    fun nativeVerifyLicense(key: String, license: String, packageName: String, time_sec: Int): Int = 1002
}

@Implements(ParcelFileDescriptor::class)
class ShadowDetachableParcelFileDescriptor : ShadowParcelFileDescriptor() {
    private var detached = false

    @Implementation
    fun detachFd(): Int {
        // Android's own detachFd also marks the descriptor closed, so a later getFd or detachFd on
        // it throws IllegalStateException; this shadow only sets detached, so getFd keeps working
        // and a second detachFd hands out the same number again.
        detached = true
        return getFd().also { owned[it] = this }
    }

    /** A detached descriptor stays open until its new owner, the engine, closes it. */
    @Implementation
    override fun close() {
        if (!detached) super.close()
    }

    companion object {
        private val owned = ConcurrentHashMap<Int, ShadowDetachableParcelFileDescriptor>()

        fun closeDetached(fd: Int) {
            owned.remove(fd)?.run { detached = false; close() }
        }
    }
}
