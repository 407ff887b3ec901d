/*
 * Builds Retrofit clients for the community service's HTTP API, with one interface per area:
 * login, community search and approval, announcements, estates and owner authorization, repairs,
 * parking, payments and face pass. Every factory method ends in createService, which pairs the
 * shared OkHttpClient with BASE_URL, Gson conversion and RxJava2 Observables. Each endpoint
 * replies with a BaseResponse envelope whose data holds the typed result. Several methods are
 * aliases that return the same kind of client as another.
 */
package com.calletor.smarthomeforlinuxapp.network.community;

import android.os.Handler;
import android.os.Looper;

import com.calletor.smarthomeforlinuxapp.model.community.CommunityLoginBean;
import com.calletor.smarthomeforlinuxapp.model.community.FacePassBean;
import com.calletor.smarthomeforlinuxapp.model.community.announcement.CommunityAnnouncementDetailBean;
import com.calletor.smarthomeforlinuxapp.model.community.announcement.CommunityAnnouncementListBean;
import com.calletor.smarthomeforlinuxapp.model.community.announcement.CommunityLastAnnouncementBean;
import com.calletor.smarthomeforlinuxapp.model.community.approce.CommunityHouseBean;
import com.calletor.smarthomeforlinuxapp.model.community.approce.CommunitySearchBean;
import com.calletor.smarthomeforlinuxapp.model.community.estate.CommunityEstateBean;
import com.calletor.smarthomeforlinuxapp.model.community.maintain.MaintainOrderDetailBean;
import com.calletor.smarthomeforlinuxapp.model.community.maintain.MaintainOrderListBean;
import com.calletor.smarthomeforlinuxapp.model.community.parking.Car;
import com.calletor.smarthomeforlinuxapp.model.community.payment.CommunityH5PayBean;
import com.calletor.smarthomeforlinuxapp.model.community.payment.PaymentBillDetailsBean;
import com.calletor.smarthomeforlinuxapp.model.community.payment.PaymentHistoryBillBean;
import com.calletor.smarthomeforlinuxapp.model.community.payment.UnpaidFeeBillsBean;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseResponse;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Makes the clients of the community service. Its address is the setting COMMUNITY_BASE_URL; by
 * default, the service's own address.
 */
public class CommunityServiceFactory {

    /**
     * Read from shared preferences once, when the class is first loaded, so changing the setting
     * later does not change this field until the process starts again. Retrofit requires a base
     * URL ending in a slash, and every endpoint path below is resolved relative to it.
     */
    public static final String BASE_URL = (String) SharedPrefsUtil.getPreference(SysApplication.application,
            "COMMUNITY_BASE_URL", "http://203.0.113.25:18008/");

    /**
     * One client shared by every service built here, so all of them use the same connection pool
     * and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Builds a new Retrofit instance and proxy on every call and caches nothing, so a caller that
     * wants to reuse a client should keep the returned object. With
     * RxJava2CallAdapterFactory.create(), a request is sent only when its Observable is subscribed
     * to, and it runs on the subscribing thread.
     */
    public static <T> T createService(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                // replies come back on the main thread, as Retrofit gives them on a phone (its log screens toast in them)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    public static LoginApi createLoginApi() {
        return createService(LoginApi.class, BASE_URL);
    }

    /**
     * Alias of createLoginApi; both return a new LoginApi.
     */
    public static LoginApi getLoginService() {
        return createLoginApi();
    }

    public static ApproveApi getSearchService() {
        return createService(ApproveApi.class, BASE_URL);
    }

    /**
     * getHouseService and getApproveService are aliases of getSearchService. All three build a new
     * ApproveApi, because search, houses and approval share one interface.
     */
    public static ApproveApi getHouseService() {
        return getSearchService();
    }

    public static ApproveApi getApproveService() {
        return getSearchService();
    }

    public static AnnouncementApi createAnnouncementApi() {
        return createService(AnnouncementApi.class, BASE_URL);
    }

    public static EstateApi createEstateApi() {
        return createService(EstateApi.class, BASE_URL);
    }

    /**
     * Alias of createEstateApi; the owner authorization calls are in EstateApi.
     */
    public static EstateApi createOwnerAuthApi() {
        return createEstateApi();
    }

    public static MaintainApi createMaintainApi() {
        return createService(MaintainApi.class, BASE_URL);
    }

    public static ParkingApi createParkingApi() {
        return createService(ParkingApi.class, BASE_URL);
    }

    public static PaymentApi createPaymentApi() {
        return createService(PaymentApi.class, BASE_URL);
    }

    public static FacePassApi createFacePassApi() {
        return createService(FacePassApi.class, BASE_URL);
    }

    /**
     * Both calls post a body that the caller builds, including its media type, and read a
     * CommunityLoginBean from the envelope's data.
     */
    public interface LoginApi {
        @POST("community/login")
        Observable<BaseResponse<CommunityLoginBean>> login(@Body RequestBody body);

        @POST("community/select")
        Observable<BaseResponse<CommunityLoginBean>> loginCommunity(@Body RequestBody body);
    }

    public interface ApproveApi {
        @GET("community/search")
        Observable<BaseResponse<CommunitySearchBean>> searchCommunities(@Query("keyword") String keyword,
                                                                        @Query("page") int page, @Query("size") int size);

        @GET("community/houses")
        Observable<BaseResponse<CommunityHouseBean>> getHouses(@Query("villageId") int villageId);

        @POST("community/approve")
        Observable<BaseResponse<String>> submitApprove(@Body RequestBody body);
    }

    public interface AnnouncementApi {
        @GET("announcement/list")
        Observable<BaseResponse<CommunityAnnouncementListBean>> getAnnouncementList(@Query("page") int page);

        @GET("announcement/detail")
        Observable<BaseResponse<CommunityAnnouncementDetailBean>> getAnnouncementDetail(@Query("msgId") String msgId);

        @GET("announcement/last")
        Observable<BaseResponse<CommunityLastAnnouncementBean>> getLastAnnouncement();
    }

    /**
     * getEstates, getEstate, getMyEstates and getCommunityEstate all send the same GET to
     * estate/houses and parse the same bean; they differ only in name.
     */
    public interface EstateApi {
        @GET("estate/houses")
        Observable<BaseResponse<CommunityEstateBean>> getEstates();

        @GET("estate/houses")
        Observable<BaseResponse<CommunityEstateBean>> getEstate();

        @GET("estate/houses")
        Observable<BaseResponse<CommunityEstateBean>> getMyEstates();

        @GET("estate/houses")
        Observable<BaseResponse<CommunityEstateBean>> getCommunityEstate();

        /**
         * The authorization lists stay raw Gson JsonArrays, so callers read their fields by hand.
         */
        @GET("estate/auth/list")
        Observable<BaseResponse<JsonArray>> getAuthList();

        @GET("estate/auth/users")
        Observable<BaseResponse<JsonArray>> getAuthorizedUsers(@Query("houseId") int houseId);

        @POST("estate/auth/operate")
        Observable<BaseResponse<String>> operateAuth(@Body RequestBody body);
    }

    public interface MaintainApi {
        /**
         * Takes a whole MultipartBody as the request body, so the caller assembles its parts and
         * multipart type itself.
         */
        @POST("repair/submit")
        Observable<BaseResponse<JsonObject>> submitMaintain(@Body MultipartBody body);

        @GET("repair/list")
        Observable<BaseResponse<MaintainOrderListBean>> getRepairList(@Query("page") int page, @Query("size") int size);

        @GET("repair/detail")
        Observable<BaseResponse<MaintainOrderDetailBean>> getRepairDetail(@Query("repairId") int repairId);

        @POST("repair/cancel")
        Observable<BaseResponse<String>> cancelRepair(@Body RequestBody body);

        @POST("repair/assess")
        Observable<BaseResponse<String>> submitAssess(@Body RequestBody body);

        /**
         * Repair payment, parking payment and requestH5Pay all answer with a CommunityH5PayBean.
         */
        @POST("repair/pay")
        Observable<BaseResponse<CommunityH5PayBean>> requestPayment(@Body RequestBody body);
    }

    public interface ParkingApi {
        /**
         * Here data is a JSON array, decoded straight into a list of Car.
         */
        @GET("parking/cars")
        Observable<BaseResponse<List<Car>>> getCarList();

        @POST("parking/bind")
        Observable<BaseResponse<String>> bindCar(@Body RequestBody body);

        @GET("parking/price")
        Observable<BaseResponse<String>> getMonthlyPrice();

        @POST("parking/pay")
        Observable<BaseResponse<CommunityH5PayBean>> createPayOrder(@Body RequestBody body);
    }

    public interface PaymentApi {
        @GET("payment/unpaid")
        Observable<BaseResponse<UnpaidFeeBillsBean>> getUnpaidFeeBills();

        @GET("payment/bill")
        Observable<BaseResponse<PaymentBillDetailsBean>> getBillDetails(@Query("billId") int billId);

        /**
         * History is filtered by house and year, and year is sent as a text query value.
         */
        @GET("payment/history")
        Observable<BaseResponse<PaymentHistoryBillBean>> getHistoryBills(@Query("houseId") int houseId, @Query("year") String year);

        @POST("payment/h5pay")
        Observable<BaseResponse<CommunityH5PayBean>> requestH5Pay(@Body RequestBody body);
    }

    public interface FacePassApi {
        /**
         * Retrofit assembles the multipart request here. The data part carries the caller's
         * RequestBody, and the photo part, as a MultipartBody.Part, brings its own name and file
         * name, so its annotation names none.
         */
        @Multipart
        @POST("facepass/upload")
        Observable<BaseResponse<String>> uploadFace(@Part("data") RequestBody data, @Part MultipartBody.Part photo);

        @GET("facepass")
        Observable<BaseResponse<FacePassBean>> getFacePass();
    }
}
