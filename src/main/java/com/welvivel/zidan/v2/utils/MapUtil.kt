/*
 * Keeps one shared location client that takes one high-accuracy fix per request and caches the
 * latest success for five minutes. getCurrentLocation either answers at once from that cache, or
 * stores the caller's callbacks in fields and starts the client. The listener is set up once, when
 * the client is built; it reads those fields when a result arrives and stops the client.
 * destroyLocationService tears the client down, so the next request builds a new one.
 */
package com.welvivel.zidan.v2.utils

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.android.baselib.config.AppConfig
import com.android.baselib.util.log.LogUtil

/**
 * 高德地图工具类
 */
object MapUtil {
    private val TAG = "MapUtil"
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mLastLocationTime: Long= 0//上次定位时间
    /**
     * This is 300000 ms. mLastLocationTime starts at 0, so the first request never hits the cache.
     */
    private val mLocationCacheTime = 5 * 60 * 1000 //5分钟定位缓存
    private var mLastAMapLocation: AMapLocation? = null
    private var mLastLat: Double = 0.0
    private var mLastLong: Double = 0.0
    private var mLastAddress: String = ""

    /**
     * Default failure callback, which ignores the code and the message.
     */
    private val mLocationErrorHandle: (Int,String) -> Unit = { _ ,_-> }

    // Callbacks of the latest request, read by the listener when a result arrives.
    private var mOnLocationSuccess: ((AMapLocation?, Double, Double, String?) -> Unit)? = null
    private var mOnLocationFail: ((Int, String) -> Unit)? = null


    /**
     * 获取当前位置
     */
    fun getCurrentLocation(
            onLocationSuccess: (AMapLocation?, latitude: Double, longitude: Double, address: String?) -> Unit,
            onLocationFail: (errorCode:Int,errorInfo:String) -> Unit = mLocationErrorHandle
    ) {

        // Only a fix younger than five minutes counts, and the time is set only on success, so a
        // failure never renews the cache. Example: a fix at t and a call at t+4 min is answered
        // from the cache without starting the client.
        if (System.currentTimeMillis() - mLastLocationTime < mLocationCacheTime) {
            mLastAMapLocation?.let {
                onLocationSuccess(it, mLastLat, mLastLong, mLastAddress)
                return
            }
        }

        // This overwrites any earlier pending callbacks, so when requests overlap only the latest
        // caller is notified.
        mOnLocationSuccess = onLocationSuccess
        mOnLocationFail = onLocationFail
        if (mLocationClient == null) {
            //初始化定位
            mLocationClient = AMapLocationClient(AppConfig.getApplicationContext())
            //设置定位回调监听
            mLocationClient?.setLocationListener {
                if (it != null) {
                    if (it.errorCode == 0) {

                        mLastLocationTime = System.currentTimeMillis()

                        // Stopping here makes each startLocation yield a single result.
                        mLocationClient?.stopLocation()
                        //定位成功回调信息，设置相关消息
                        mLastAMapLocation = it
                        mLastLat = it.latitude
                        mLastLong = it.longitude
                        mLastAddress = it.address

                         mOnLocationSuccess?.invoke(it, mLastLat, mLastLong, mLastAddress)


                        LogUtil.i(TAG, "定位成功,地址：$mLastAddress,精度：$mLastLong,纬度：$mLastLat")
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        LogUtil.e(TAG, "定位失败, ErrCode:" + it.errorCode + ", errInfo:" + it.errorInfo)

                        mLocationClient?.stopLocation()
                        mOnLocationFail?.invoke(it.errorCode,it.errorInfo)
                    }
                }
            }

            mLocationOption = AMapLocationClientOption().apply {
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                //获取最近3s内精度最高的一次定位结果
                isOnceLocationLatest = true
                //不允许模拟定位
                isMockEnable = false
            }
            //给定位客户端对象设置定位参数
            mLocationClient?.setLocationOption(mLocationOption)
        }
        //启动定位
        mLocationClient?.startLocation()

    }

    /**
     * 销毁定位服务
     */
    fun destroyLocationService() {
        // The cached fix and its time survive this, so a call within five minutes of the last fix
        // is still answered.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        mLocationOption = null
    }

}
