package com.bririzo.conversion.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class FileUtils {

    companion object {

        private const val FONTS_ASSETS_PATH = "resource/fonts"
        private const val LOCAL_RESOURCE_ROOTPATH = "resource"

        /**
         * Stays empty until copyFontsFromAssetsIfNeeded finishes; earlier reads log an error but
         * still return the empty value.
         */
        var resourcePath = ""
            get() {
                if (field.isEmpty()) {
                    Log.e("FileUtils", "Resource path is not initialized, resource initialization failed")
                }
                return field
            }
            private set

        /**
         * Copy font files from assets to the local directory if they do not exist.
         */
        fun copyFontsFromAssetsIfNeeded(context: Context) {
            val assetManager = context.assets
            // A null listing returns before resourcePath is set.
            val fontsInAssets = assetManager.list(FONTS_ASSETS_PATH) ?: return

            val resourceRoot = File(context.filesDir, LOCAL_RESOURCE_ROOTPATH)
            val targetDir = File(context.filesDir, FONTS_ASSETS_PATH)
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }

            for (fileName in fontsInAssets) {
                val outFile = File(targetDir, fileName)
                // Files are skipped by name only, so a changed asset with an existing name is not
                // recopied. The copy goes to a part file first, so a copy that fails partway
                // leaves no truncated file under the font's name.
                if (!outFile.exists()) {
                    val partFile = File(targetDir, "$fileName.part")
                    assetManager.open("$FONTS_ASSETS_PATH/$fileName").use { inputStream ->
                        FileOutputStream(partFile).use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                    partFile.renameTo(outFile)
                    Log.d("FileUtils", "Copied font: $fileName")
                }
            }
            // Set only after every copy succeeds, since a copy exception propagates first; it
            // points at the resource root, not the fonts folder.
            resourcePath = resourceRoot.absolutePath
        }

        /**
         * Read the content of an asset file as a string.
         */
        fun readAssetFileSafely(context: Context, filePath: String): String {
            // A missing or unreadable file yields the same empty string as an empty file.
            return try {
                context.assets.open(filePath).bufferedReader().use { it.readText() }
            } catch (e: FileNotFoundException) {
                Log.w("AssetReader", "File not found: $filePath")
                ""
            } catch (e: IOException) {
                Log.e("AssetReader", "Error reading file: $filePath", e)
                ""
            }
        }

        /**
         * Get the online license string from the assets.
         * @param context The context to access assets.
         * @return The online license string, or an empty string if not found.
         */
        fun getOnlineLicenseString(context: Context): String {
            val license = readAssetFileSafely(context, "license.xml")
            return license
        }
    }
}
