/*
 * Retrofit service that posts multipart parts to a full URL given per call through @Url and
 * returns the raw response body as an Observable.
 */
package com.android.baselib.http.upload;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface UploadApiServer {

    @Multipart
    @Headers("enctype:multipart/form-data")
    @POST
    Observable<ResponseBody> uploadFiles(@Url String url, @Part List<MultipartBody.Part> parts);

}
