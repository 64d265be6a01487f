/*
 * Retrofit interface whose one call fetches host information using fixed query parameters.
 */
package com.welvivel.zidan.api;

import com.welvivel.zidan.entity.HostInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface DynamicHostApi {

    // 获取最新的后台域名
    @GET("?pf=au&sys=android")
    Observable<HostInfo> getNewHost();
}
