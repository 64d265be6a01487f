/*
 * Launches a WeChat mini program from a route. handle reads the original id, the type and the
 * URL-decoded page path from params and passes them to jumpAppletsPage. jumpAppletsPage builds a
 * WXLaunchMiniProgram request and sends it through an API created from the application context. A
 * missing id or path ends the call without sending any request.
 */
package com.teltato.mugua.route

import com.android.baselib.config.AppConfig
import com.android.baselib.util.log.LogUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 跳转微信小程序
 */
class WechatAppletsAction : IRouteAction {
    private val TAG = "WechatAppletsAction"

    private lateinit var mContext: RouteActionContext
    override fun handle(rawStr: String, params: HashMap<String, String>) {
        //原始id
        val originalId = params[key_orgid]
        //类型  0：正式版  1：测试版   2：体验版
        val type = params[key_type]
        //要打开的小程序页面路径
        val pagePath = RouteUtils.toURLDecoder(params[key_path])
        if (originalId.isNullOrBlank() || pagePath.isNullOrEmpty()) return
        // A missing type uses the default 0. A type that is not an integer, such as "beta", also
        // becomes 0 through toIntOrNull.
        if (type.isNullOrBlank()) {
            jumpAppletsPage(originalId, pagePath)
        } else {
            jumpAppletsPage(originalId, pagePath, type.toIntOrNull() ?: 0)
        }
    }

    override fun setContext(context: RouteActionContext) {
        mContext = context
    }

    private fun jumpAppletsPage(
        originalId: String,
        pagePath: String,
        type: Int = 0
    ) {
        LogUtil.i(TAG, "跳转到小程序 originalId:${originalId},pagePath:${pagePath},miniprogramType:${type}")
        // A new API instance is created for every jump. userName carries the original id, and
        // miniprogramType carries the numeric type.
        val api = WXAPIFactory.createWXAPI(AppConfig.getApplicationContext(), "YOUR_WECHAT_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.userName = originalId
        req.path = pagePath
        req.miniprogramType = type
        api.sendReq(req)
    }

    /**
     * Parameter keys that handle reads.
     */
    private val key_orgid = "orgid"
    private val key_type = "type"
    private val key_path = "path"
}
