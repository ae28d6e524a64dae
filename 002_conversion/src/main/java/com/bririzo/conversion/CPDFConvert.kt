package com.bririzo.conversion

import android.content.Context
import android.content.res.AssetManager
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

internal fun Uri.getPfd(
    context: Context,
) : ParcelFileDescriptor? {
    // Opened read-only. The caller must close the returned descriptor.
    return context.contentResolver.openFileDescriptor(this, "r")
}

/**
 * Extracts the zip asset [name] into [dstDir], skipping "__MACOSX" entries.
 */
internal fun AssetManager.unZip(
    name: String,
    dstDir: File,
) {
    if (!dstDir.exists()) {
        dstDir.mkdirs()
    }
    // mkdirs can fail. Without the directory there is nowhere to extract to, so nothing is
    // written.
    if(!dstDir.exists()) {
        return
    }
    val zipInputStream = open(name)
    // An already buffered stream is reused rather than wrapped twice.
    val bufferedInputStream = if (zipInputStream is BufferedInputStream) zipInputStream else BufferedInputStream(zipInputStream, DEFAULT_BUFFER_SIZE)
    val zis =  ZipInputStream(bufferedInputStream)
    var entry: ZipEntry? = zis.nextEntry

    while (entry != null) {
        if (entry.name.contains("__MACOSX")) {
            entry = zis.nextEntry
            continue
        }
        val file = File(dstDir, entry.name)
        if (entry.isDirectory) {
            file.mkdirs()
        } else {
            // A file entry may come before its directory entry, or have none.
            file.parentFile?.mkdirs()
            // Not closed here, because it wraps zis and closing it would end the whole archive.
            val inputStream = zis.buffered()
            // Written to a part file first, so an extraction that fails partway leaves no
            // truncated file (such as the settings.xml that initSDK checks) under the entry's name.
            val partFile = File(file.parentFile, file.name + ".part")
            FileOutputStream(partFile).use { inputStream.copyTo(it) }
            partFile.renameTo(file)
        }
        entry = zis.nextEntry
    }
    zis.closeEntry()
    zipInputStream.close()
}
