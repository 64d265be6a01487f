package com.welvivel.zidan.v2.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.android.baselib.AppManger
import com.android.baselib.annotation.BindEventBus
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.config.AppConfig
import com.android.baselib.http.HttpUtils
import com.android.baselib.http.download.DownloadManager
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.toast.ToastUtils
import com.android.baselib.util.versionadapter.nougat_7.NougatUtils
import com.android.baselib.view.dialog.update.UpdateDialog
import com.lxj.xpopup.XPopup
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.chat.event.UpDateUnReadEvent
import com.welvivel.zidan.home.UpDateEntityEvent
import com.welvivel.zidan.v2.home.tab_find.FindFragment
import com.welvivel.zidan.v2.home.tab_home.HomeFragment
import com.welvivel.zidan.v2.home.tab_mine.MineFragment
import com.welvivel.zidan.v2.home.tab_msg.MsgFragment
import com.welvivel.zidan.v2.view.HomeBottomDialog
import com.welvivel.zidan.v2.view.HomeBottomTabLayout
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_home.*
import me.yokeyword.fragmentation.ISupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * 首页：底部四个tab（首页、发现、消息、我的）和中间的开播按钮
 * The four tab fragments are loaded once into homeContainer and only shown or hidden after that.
 */
@BindEventBus
class HomeActivity : BaseActivity<HomeActivity, HomeActivityPresenter>(), HomeActivityContract.View,
    HomeBottomTabLayout.OnEventListener {

    companion object {
        /**
         * Tab positions, the same indexes HomeBottomTabLayout reports in onSelect.
         */
        const val TAB_HOME = 0
        const val TAB_FIND = 1
        const val TAB_MSG = 2
        const val TAB_MINE = 3

        private const val EXTRA_TAB = "tab"

        /**
         * Opens the home page on the given tab. A home page already in the stack is brought to the
         * front (the activities above it close) and switches tab in onNewIntent.
         */
        @JvmStatic
        @JvmOverloads
        fun toHomePage(tab: Int = TAB_HOME) {
            val intent = Intent(AppConfig.getApplicationContext(), HomeActivity::class.java)
            intent.putExtra(EXTRA_TAB, tab)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            AppManger.getAppManger().startActivity(intent)
        }
    }

    private val mFragments = arrayOfNulls<ISupportFragment>(4)

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tab = readTab(intent)

        // After a restore Fragmentation has already put the tabs back, so the same instances are
        // used again instead of adding a second set.
        val homeFragment = findFragment(HomeFragment::class.java)
        if (homeFragment == null) {
            mFragments[TAB_HOME] = HomeFragment.newInstance()
            mFragments[TAB_FIND] = FindFragment.newInstance()
            mFragments[TAB_MSG] = MsgFragment.newInstance()
            mFragments[TAB_MINE] = MineFragment.newInstance()
            loadMultipleRootFragment(R.id.homeContainer, tab, *mFragments.requireNoNulls())
        } else {
            mFragments[TAB_HOME] = homeFragment
            mFragments[TAB_FIND] = findFragment(FindFragment::class.java)
            mFragments[TAB_MSG] = findFragment(MsgFragment::class.java)
            mFragments[TAB_MINE] = findFragment(MineFragment::class.java)
        }

        homeBottomTab.setOnEventListener(this)
        // The tab bar clicks its default tab when it is attached, which reports onSelect for any
        // tab other than the first.
        homeBottomTab.setDefaultSelect(tab)
        setBottomTabBgTransparent(false)
        setMsgDot()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent ?: return
        setIntent(intent)
        homeBottomTab.setCurrentSelect(readTab(intent))
    }

    /**
     * An unknown tab in the intent opens the first one.
     */
    private fun readTab(intent: Intent): Int {
        val tab = intent.getIntExtra(EXTRA_TAB, TAB_HOME)
        return if (tab in TAB_HOME..TAB_MINE) tab else TAB_HOME
    }

    override fun onSelect(position: Int, v: View) {
        val fragment = mFragments[position] ?: return
        showHideFragment(fragment)
        // Only the find tab's short-video page wants a transparent bar, and FindFragment sets that
        // itself when it becomes visible; every other tab gets the white bar back.
        if (position != TAB_FIND) {
            setBottomTabBgTransparent(false)
        }
    }

    override fun onClickStartLive() {
        XPopup.Builder(this)
            .asCustom(HomeBottomDialog(this))
            .show()
    }

    /**
     * A transparent bar lets the page run under it (the short-video page); an opaque one keeps the
     * page above the bar.
     */
    fun setBottomTabBgTransparent(transparent: Boolean) {
        homeBottomTab.setTabBgTransparent(transparent)
        homeBottomTab.post {
            val params = homeContainer.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = if (transparent) 0 else homeBottomTab.height
            homeContainer.layoutParams = params
        }
    }

    /**
     * AULiveApplication keeps the private-chat unread count it last posted this event for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnReadCountChanged(event: UpDateUnReadEvent) {
        setMsgDot()
    }

    /**
     * The release the launch sync announced, shown once. Its update button downloads the package into the download
     * folder, showing the progress, and hands it to the system installer through the app's FileProvider.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUpdateAnnounced(event: UpDateEntityEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        val entity = event.entity ?: return
        val dialog = UpdateDialog(this)
        dialog.setUpdateDate(entity)
        dialog.setUpdateListener { downloadUpdate(entity.updateUrl, dialog) }
        dialog.show()
    }

    private fun downloadUpdate(url: String, dialog: UpdateDialog) {
        val apk = File(DownloadManager.getDefaultDestFileDir(), "update.apk")
        HttpUtils.downloadFile(url)
            .flatMap { body ->
                Observable.create<Int> { emitter ->
                    body.byteStream().use { input ->
                        apk.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var done = 0L
                            var n = input.read(buffer)
                            while (n >= 0) {
                                output.write(buffer, 0, n)
                                done += n
                                emitter.onNext(if (body.contentLength() > 0) (done * 100 / body.contentLength()).toInt() else 0)
                                n = input.read(buffer)
                            }
                        }
                    }
                    emitter.onComplete()
                }
            }
            .distinctUntilChanged()
            .compose(Transformer.switchSchedulers())
            .subscribe({ dialog.updateDownProgress(it) }, { ToastUtils.show(R.string.net_error) }, {
                dialog.updateDownProgress(100)
                startActivity(NougatUtils.formatFileProviderIntent(this, apk, Intent(Intent.ACTION_VIEW),
                    "application/vnd.android.package-archive"))
            })
    }

    /**
     * The count is -1 until IM has reported one, which shows no dot.
     */
    private fun setMsgDot() {
        homeBottomTab.setMsgDot(AULiveApplication.last_unread_count.coerceAtLeast(0))
    }
}
