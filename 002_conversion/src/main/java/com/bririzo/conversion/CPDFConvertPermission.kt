/*
 * Loads the native conversion library on first use of the object, then checks a license. init
 * reads two manifest meta-data strings and, only when both are non-empty, passes them with the
 * package name and the current time in seconds to the native check. The result code is only
 * logged; nothing is returned or stored.
 */
package com.bririzo.conversion

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

object CPDFConvertPermission {

    init {
        // Runs once, on first access to the object, so the library is loaded before any native
        // call.
        System.loadLibrary("BririZoConversion")
    }

    private const val key = "CPDFConverter_key"
    private const val secret = "CPDFConverter_secret"
    private external fun nativeVerifyLicense(
        key: String,
        license: String,
        packageName: String,
        time_sec: Int
    ): Int

    /**
     * Reads the license key and secret from the application's manifest meta-data.
     */
    private fun getKMPDFKitLicense(context: Context): Array<String?> {
        val result = arrayOfNulls<String>(2)
        // Any failure, including a missing metaData bundle, leaves the slots null, which init
        // treats as no license.
        try {
            val metaData = context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            ).metaData
            if (metaData.containsKey(key)) {
                result[0] = metaData[key] as String?
            }
            if (metaData.containsKey(secret)) {
                result[1] = metaData[secret] as String?
            }
        } catch (ignore: Throwable) {
        }
        return result
    }

    /**
     * Concurrent init calls run the native check one at a time.
     */
    @Synchronized
    internal fun init(context: Context?) {
         context?.let {
             val keys = getKMPDFKitLicense(it)
             if (keys.size != 2 || keys[0].isNullOrEmpty() || keys[1].isNullOrEmpty()) {
                 return
             }
             val appkey = keys[0]
             val secret = keys[1]
             val packageName = it.packageName
             val result =
                 nativeVerifyLicense(appkey!!, secret!!, packageName, (System.currentTimeMillis() / 1000).toInt())
             // Only 1000 logs at debug level; every other code, listed or not, logs at error
             // level.
             when (result) {
                 1000 -> Log.d("BririZoConversion", "授权验证成功")
                 1002 -> Log.e("BririZoConversion", "授权认证失败")
                 1003 -> Log.e("BririZoConversion", "license无效")
                 1004 -> Log.e("BririZoConversion", "license过期")
                 1005 -> Log.e("BririZoConversion", "license数据错误")
                 1006 -> Log.e("BririZoConversion", "平台错误")
                 1007 -> Log.e("BririZoConversion", "identifier错误")
                 else -> Log.e("BririZoConversion", "未知错误")
             }
         }
    }
}
