/*
 * A Retrofit interface that sends one multipart POST to "log/upload", relative to the client's
 * base URL. Each named RequestBody becomes a form part under the name in its @Part annotation. The
 * file part carries its own name and content.
 */
package com.calletor.smarthomeforlinuxapp.http.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Uploads an app log or crash log file, signed over its fields, to the service's log store.
 */
public interface UploadApi {

    /**
     * The returned Call does nothing until it is executed or enqueued; the raw ResponseBody is
     * left for the caller to read and close.
     */
    @Multipart
    @POST("log/upload")
    Call<ResponseBody> upload(@Part("md5") RequestBody md5,
                              @Part("device_id") RequestBody deviceId,
                              @Part("sign") RequestBody sign,
                              @Part("timestamp") RequestBody timestamp,
                              @Part("bluetooth_id") RequestBody bluetoothId,
                              @Part("version") RequestBody version,
                              @Part("channel") RequestBody channel,
                              @Part("user_phone") RequestBody userPhone,
                              @Part MultipartBody.Part file);
}
