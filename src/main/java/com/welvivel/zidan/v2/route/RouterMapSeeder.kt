package com.welvivel.zidan.v2.route

import android.content.Context
import com.alibaba.android.arouter.utils.Consts
import java.io.File
import java.net.JarURLConnection

/**
 * ARouter learns which route tables exist (the ARouter$$Root/Group/Providers/Interceptors classes
 * that arouter-compiler generates, and arouter-api's own) by scanning the app's dex files on a new
 * version, or else from the list it saved in SharedPreferences SP_AROUTER_CACHE. Where classes come
 * from a class path rather than dex files there is nothing to scan and ARouter.init fails, so this
 * saves the list found on the class path and marks the current version as seen. Call it right before
 * ARouter.init (and don't turn on ARouter's debug mode, which scans anyway).
 */
object RouterMapSeeder {
    private const val CLASS_PREFIX = Consts.SDK_NAME + Consts.SEPARATOR

    /** False when no route table is on the class path (an app running from dex files): nothing is saved. */
    @JvmStatic
    fun seedFromClassPath(context: Context): Boolean {
        val loader = RouterMapSeeder::class.java.classLoader ?: return false
        val tables = findRouteTables(loader)
        if (tables.isEmpty()) {
            return false
        }
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        val versionCode = info.versionCode
        context.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
            .putStringSet(Consts.AROUTER_SP_KEY_MAP, tables)
            .putString(Consts.LAST_VERSION_NAME, info.versionName)
            .putInt(Consts.LAST_VERSION_CODE, versionCode)
            .commit()
        return true
    }

    private fun findRouteTables(loader: ClassLoader): Set<String> {
        val dir = Consts.ROUTE_ROOT_PAKCAGE.replace('.', '/')
        val tables = HashSet<String>()
        for (url in loader.getResources(dir).asSequence()) {
            val files: Sequence<String> = when (url.protocol) {
                "file" -> File(url.toURI()).list()?.asSequence() ?: emptySequence()
                "jar" -> (url.openConnection() as JarURLConnection).jarFile.entries().asSequence()
                    .map { it.name }
                    .filter { it.startsWith("$dir/") }
                    .map { it.substring(dir.length + 1) }
                else -> emptySequence()
            }
            files.filter { it.startsWith(CLASS_PREFIX) && it.endsWith(".class") && '/' !in it }
                .mapTo(tables) { Consts.ROUTE_ROOT_PAKCAGE + "." + it.removeSuffix(".class") }
        }
        return tables
    }
}
