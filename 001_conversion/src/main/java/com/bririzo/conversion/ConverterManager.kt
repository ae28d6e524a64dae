package com.bririzo.conversion

import android.util.Log

import com.bririzo.conversion.base.OCRLanguage
import com.bririzo.conversion.base.ProgressCallback
import com.bririzo.conversion.utils.FileUtils

/**
 * All native calls go through one private instance held by the companion. The externals are
 * instance members, so the native side receives that instance.
 */
class ConverterManager {
    private external fun nativeInitialize(resourcePath: String)
    private external fun nativeRelease()

    private external fun nativeGetVersion(): String

    private external fun nativeSetOCRLanguage(language: Int)

    private external fun nativeSetProgress(callback: ProgressCallback?)

    private external fun nativeSetAIModel(modelPath: String?, language: Int): Int

    private external fun nativeReleaseAIModel()

    private external fun nativeGetPageCount(filePath: String?, password: String?): Int

    private external fun nativeSetLogger(enableInfo: Boolean, enableWarning: Boolean)

    companion object {
        private val instance: ConverterManager = ConverterManager()

        /**
         * Initialize the SDK, not initialized before release.
         */
        fun initialize() {
            instance.nativeInitialize(FileUtils.resourcePath)
            // nativeInitialize returns no status, so this message is logged whenever the call
            // returns.
            Log.d("Initialize", "Initialize success.")
        }

        /** Release the SDK.  */
        fun release() {
            instance.nativeRelease()
        }

        /** Get the current conversion library version.  */
        fun getVersion(): String {
            return instance.nativeGetVersion()
        }

        /**
         * Set OCR language.
         *
         * @param language [OCRLanguage]
         */
        fun setOCRLanguage(language: OCRLanguage) {
            instance.nativeSetOCRLanguage(language.value)
        }

        // Returns the native Int status as is, without mapping it to ErrorCode.
        fun setAIModel(modelPath: String, language: OCRLanguage): Int {
            return instance.nativeSetAIModel(modelPath, language.value)
        }

        /** Release the AI model.  */
        fun releaseAIModel() {
            instance.nativeReleaseAIModel()
        }

        /**
         * Listen for PDF conversion progress.
         *
         * @param callback Conversion progress and time callback.
         */
        fun setProgress(callback: ProgressCallback) {
            // The native side accepts null, but this wrapper takes a non-null callback, so the
            // callback cannot be cleared from here.
            instance.nativeSetProgress(callback)
        }

        /**
         * Get the page count of this PDF.
         *
         * @return Number of PDF pages.
         */
        fun getPageCount(filePath: String, password: String): Int {
            return instance.nativeGetPageCount(filePath, password)
        }

        /** Enable or disable info and warning logs.  */
        fun setLogger(enableInfo: Boolean, enableWarning: Boolean) {
            instance.nativeSetLogger(enableInfo, enableWarning)
        }
    }
}
