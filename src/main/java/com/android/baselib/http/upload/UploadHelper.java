/*
 * Builds multipart upload requests and sends them through UploadApiServer. The single-file and
 * multi-file entry points fall through to the full overload with field name "uploadedfile", no
 * params and a fixed key. That overload adds each param as a form field, then each path as a file
 * part. It hands the built parts to a service that ApiFactory creates under the name UploadApi
 * with the app host as base URL.
 */
package com.android.baselib.http.upload;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.factory.ApiFactory;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 文件上传入口
 */

public class UploadHelper {

    private static final String  UploadApi = "UploadApi";

    /**
     * Read once when the class loads, so AppConfig must be set up before UploadHelper is first
     * used.
     */
    private static final String  UploadBaseurl = AppConfig.getAppHost();

    private static final String TAG = "UploadHelper";

    /**
     * 上传单个文件
     */
    public static Observable<ResponseBody> uploadFile(String uploadUrl, String path) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        return uploadFileWithParams(uploadUrl,"uploadedfile", null, paths);
    }

    /**
     * 上传多个文件
     */
    public static Observable<ResponseBody> uploadFiles(String uploadUrl, List<String> paths) {
        return uploadFileWithParams(uploadUrl, "uploadedfile", null, paths);
    }

    /**
     * 不改变文件key
     */
    public static Observable<ResponseBody> uploadFileWithParams(String uploadUrl, String fileName, Map<String, Object> params, List<String> filePaths) {
        return uploadFileWithParams(uploadUrl, fileName, false, params, filePaths);
    }

    public static Observable<ResponseBody> uploadFileWithParams(String uploadUrl, String fileName, boolean fileNameChange, Map<String, Object> params, List<String> filePaths) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            Set<String> set = params.keySet();
            for (String key : set) {
                // Values are cast to String, so a non-String value throws ClassCastException.
                builder.addPart(MultipartBody.Part.createFormData(key, (String) params.get(key)));
            }
        }
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            String key;
            // Example: three paths with fileName "uploadedfile" give keys uploadedfile0,
            // uploadedfile1 and uploadedfile2 when fileNameChange is true; when it is false they
            // give three parts all named uploadedfile.
            if (fileNameChange) {
                //key后追加文件序号
                key = fileName + i;
            } else {
                key = fileName;
            }
            builder.addFormDataPart(key, file.getName(), requestBody);
        }
        // OkHttp throws IllegalStateException here if neither params nor paths added any part.
        MultipartBody multipartBody = builder.build();
        // Only the parts are passed on; Retrofit's @Multipart builds a new body from them for the
        // request.
        List<MultipartBody.Part> parts = multipartBody.parts();
        UploadApiServer uploadApiServer = ApiFactory.getInstance().createApi(UploadApi, UploadBaseurl, UploadApiServer.class);
        // uploadUrl is bound to @Url, so each call targets its own address, resolved against the
        // base host.
        return uploadApiServer.uploadFiles(uploadUrl, parts);
    }
}
