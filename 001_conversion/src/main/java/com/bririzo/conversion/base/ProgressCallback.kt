package com.bririzo.conversion.base

/**
 * Callback interface for tracking conversion progress.
 *
 * Use this to update UI such as progress bars and percentage indicators.
 */
interface ProgressCallback {
    /**
     * Called during the conversion process to report progress.
     *
     * @param current The number of pages processed so far.
     * @param total The total number of pages to process.
     */
    fun onProgress(current: Int, total: Int)
}
