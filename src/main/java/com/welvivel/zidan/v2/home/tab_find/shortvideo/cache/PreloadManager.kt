package com.welvivel.zidan.v2.home.tab_find.shortvideo.cache

import android.content.Context
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Fetches the feed's videos ahead into the app's cache, one at a time, so that a page swiped to plays from the
 * file. Each page adds its video (with its position) when it is built and removes it when it is dropped. While the
 * pager moves, the videos it is moving away from stop loading; once it settles, the unfinished ones ahead of it in
 * the direction of the swipe load again. getPlayUrl gives the cached file of a video once it is complete.
 */
class PreloadManager private constructor(context: Context) {

    private val mCacheDir = File(context.applicationContext.cacheDir, "short-video")
    private val mClient = OkHttpClient()
    private val mExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mTasks = LinkedHashMap<String, PreloadTask>()

    companion object {
        @Volatile
        private var sInstance: PreloadManager? = null

        @JvmStatic
        fun getInstance(context: Context): PreloadManager =
            sInstance ?: synchronized(this) {
                sInstance ?: PreloadManager(context).also { sInstance = it }
            }
    }

    fun addPreloadTask(rawUrl: String?, position: Int) {
        if (rawUrl.isNullOrEmpty() || isPreloaded(rawUrl)) return
        synchronized(mTasks) {
            mTasks.remove(rawUrl)?.cancel()
            val task = PreloadTask(rawUrl, position)
            mTasks[rawUrl] = task
            task.execute()
        }
    }

    fun removePreloadTask(rawUrl: String?) {
        synchronized(mTasks) {
            mTasks.remove(rawUrl)?.cancel()
        }
    }

    fun removeAllPreloadTask() {
        synchronized(mTasks) {
            mTasks.values.forEach { it.cancel() }
            mTasks.clear()
        }
    }

    /**
     * The pager moves on from position: the videos behind it (above it when swiping back, below it otherwise)
     * stop loading.
     */
    fun pausePreload(position: Int, isReverseScroll: Boolean) {
        synchronized(mTasks) {
            mTasks.values.filter { if (isReverseScroll) it.position > position else it.position < position }
                .forEach { it.cancel() }
        }
    }

    /**
     * The pager has settled on position: the unfinished videos ahead of it in the swipe's direction load again.
     */
    fun resumePreload(position: Int, isReverseScroll: Boolean) {
        synchronized(mTasks) {
            mTasks.values.filter { if (isReverseScroll) it.position < position else it.position > position }
                .filter { !isPreloaded(it.url) }
                .forEach { it.execute() }
        }
    }

    /**
     * The cached file of a fully loaded video, else the URL itself.
     */
    fun getPlayUrl(rawUrl: String?): String? {
        if (rawUrl.isNullOrEmpty()) return rawUrl
        val file = cacheFile(rawUrl)
        return if (file.isFile) file.absolutePath else rawUrl
    }

    private fun isPreloaded(url: String) = cacheFile(url).isFile

    private fun cacheFile(url: String): File {
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        val name = String.format("%032x", BigInteger(1, md5))
        return File(mCacheDir, name + "." + url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "mp4").take(5))
    }

    private inner class PreloadTask(val url: String, val position: Int) : Runnable {
        @Volatile
        private var mCancelled = false
        @Volatile
        private var mRunning = false
        @Volatile
        private var mCall: Call? = null
        @Volatile
        private var mRerun = false

        fun execute() {
            synchronized(this) {
                mCancelled = false
                if (mRunning) {
                    mRerun = true
                    return
                }
                mRunning = true
                mExecutor.execute(this)
            }
        }

        fun cancel() {
            mCancelled = true
            mCall?.cancel()
        }

        override fun run() {
            val target = cacheFile(url)
            val part = File(target.path + ".part")
            try {
                if (mCancelled || target.isFile) return
                mCacheDir.mkdirs()
                val call = mClient.newCall(Request.Builder().url(url).build())
                mCall = call
                if (mCancelled) return
                call.execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) return
                    body.byteStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                }
                if (!mCancelled) part.renameTo(target)
            } catch (e: Exception) {
                // A cancelled or failed fetch leaves no file; the video plays from its URL.
            } finally {
                part.delete()
                mCall = null
                synchronized(this@PreloadTask) {
                    mRunning = false
                    val rerun = mRerun && !mCancelled
                    mRerun = false
                    if (rerun) execute()
                }
            }
        }
    }
}
