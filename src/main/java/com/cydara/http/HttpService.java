/*
 * Declares the app's remote calls as annotated Java methods, and Retrofit turns them into HTTP
 * requests against its configured base URL. Each method returns an RxJava Observable, so no
 * request goes out until a caller subscribes. The response body is then converted into the named
 * result type. Most calls are POSTs whose arguments travel as URL query parameters instead of a
 * body, and the map-based methods let the caller choose the keys. The calls cover login and
 * account settings, device binding and guests, alarm and system messages, value-added cloud video,
 * and WX endpoints marked with a url_name header.
 */
package com.cydara.http;

import io.reactivex.Observable;

import com.cydara.entity.AccountInfoResult;
import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.BannerListResult;
import com.cydara.entity.CheckPhoneVKeyResult;
import com.cydara.entity.DevOfflinePushSetResult;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceBindedStatusResult;
import com.cydara.entity.DeviceVersionUpdateInfoResult;
import com.cydara.entity.FeedbackInfoResult;
import com.cydara.entity.GetAccountByPhoneNoResult;
import com.cydara.entity.GetAdvertiseInfoResult;
import com.cydara.entity.GetCountryCodeListResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.GetStartInfoResult;
import com.cydara.entity.GetVisitorInformationResult;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.entity.LoginResult;
import com.cydara.entity.MallUrlResult;
import com.cydara.entity.ModifyLoginPasswordResult;
import com.cydara.entity.ModifyPermissionResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.entity.SupportAIResult;
import com.cydara.entity.SupportVasResult;
import com.cydara.entity.SystemMessageResult;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.entity.UpdateDevicePwdResult;
import com.cydara.entity.UploadPictureResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.entity.VasDevicePermissionListResult;
import com.cydara.entity.VasPermissionResult;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.entity.VasPlaybackableResult;
import com.cydara.entity.WXAccessAndRefreshToken;
import com.cydara.entity.WXSubscribeAccessToken;
import com.cydara.entity.WXSubscribePostReq;
import com.cydara.entity.WeChatInfo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HttpService {
    //    @api/deviceinfo/position.ashx?PositionInfo={1}
    @POST("api/deviceinfo/position.ashx")
    Observable<HttpResult> uploadLocation(@Query("PositionInfo") String positionInfo);

    //    @api/app/checkupgrade.ashx
    @POST("api/app/checkupgrade.ashx")
    Observable<AppUpdateResult> appUpdate();

    //    @users/LoginCheck.ashx?User={0}&Pwd={1}&VersionFlag={2}&SessionID2={3}
    @POST("Users/LoginCheck.ashx")
    Observable<LoginResult> login(@Query("User") String User, @Query("Pwd") String Pwd, @Query("VersionFlag") String VersionFlag, @Query("SessionID2") String SessionID2);

    /**
     * This overload sends app version, OS, name, language and a DomainList string in place of
     * SessionID2. Both login overloads hit the same LoginCheck handler and parse into LoginResult.
     * Every parameter is a String, so Java picks the overload by argument count, four versus
     * eight. A null argument is left out of the query rather than sent empty, so callers can drop
     * optional fields by passing null.
     */
    @POST("Users/LoginCheck.ashx")
    Observable<LoginResult> login(@Query("AppVersion") String AppVersion, @Query("AppOS") String AppOS, @Query("AppName") String AppName,
                         @Query("Language") String Language, @Query("User") String User, @Query("Pwd") String Pwd,
                         @Query("VersionFlag") String VersionFlag, @Query("DomainList") String DomainList);

    /**
     * VersionList is sent as one query value. The caller must pack all versions into that single
     * string, and Retrofit URL-encodes it because encoded is not set.
     */
    @POST("api/Device/GetUpgInfo.ashx")
    Observable<DeviceVersionUpdateInfoResult> getDeviceVersionUpdateInfo(@Query("VersionList") String VersionList);

    /**
     * Registration sends ten query values in one request, covering both the email fields and the
     * phone fields. Fields the chosen route does not use can be passed as null so Retrofit omits
     * them. Parameters go into the query in declaration order.
     */
    @POST("Users/RegisterCheck.ashx")
    Observable<HttpResult> register(@Query("VersionFlag") String VersionFlag, @Query("Email") String Email,
                                    @Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO, @Query("Pwd") String Pwd,
                                    @Query("RePwd") String RePwd, @Query("VerifyCode") String VerifyCode,
                                    @Query("IgnoreSafeWarning") String IgnoreSafeWarning,
                                    @Query("IsValidMail") String IsValidMail, @Query("MailCode") String MailCode);


    /**
     * Sends a POST with no query parameters and an empty body. The response is parsed as the plain
     * HttpResult, the same type most other write calls here use.
     */
    @POST("Users/Logout.ashx")
    Observable<HttpResult> exit_application();

    /**
     * Requests system messages with StoreID, Option and PageSize only, with no Index. The same
     * endpoint is also reached through getSystemMessageByMsgId, which adds Index. Both parse into
     * SystemMessageResult, so replies with and without an index are read the same way.
     */
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessage(@Query("StoreID") String storeId, @Query("Option") String option, @Query("PageSize") String pageSize);

    /**
     * Adds Index to the same recommendinfo request. Retrofit omits null query values, so calling
     * this with a null index sends exactly the query that getSystemMessage sends. All values,
     * PageSize included, are strings, so numbers must be converted by the caller: a page size of
     * 20 is passed as "20".
     */
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessageByMsgId(@Query("StoreID") String storeId, @Query("Index") String index, @Query("Option") String option, @Query("PageSize") String pageSize);

    /**
     * Hits the same AlarmRecordEx endpoint as getAlarmRecordList but without MsgIndex. Option and
     * PageSize are declared in swapped order, and query order follows declaration order. The reply
     * is a raw HttpResult, so no typed alarm model is applied here.
     */
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmMessage(@Query("PageSize") String pageSize, @Query("Option") String option);

    //    @Alarm/AlarmRecordEx.ashx?MsgIndex={0}&PageSize={1}&Option={2}
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmRecordList(@Query("MsgIndex") String MsgIndex, @Query("PageSize") String PageSize, @Query("Option") String Option);

    //    @Account/IsAccountExisted.ashx?Account={0}
    @POST("Account/IsAccountExisted.ashx")
    Observable<HttpResult> getAccountExist(@Query("Account") String Email);

    //    @/Users/MailCodeCheck.ashx?Email={1}&MailCode={2}&UserPwd={0}
    @POST("Users/MailCodeCheck.ashx")
    Observable<HttpResult> checkEmailVerCode(@Query("UserPwd") String UserPwd, @Query("Email") String Email, @Query("MailCode") String MailCode);


    //    @/Users/SendMail.ashx?Email={0}&SendType={1}
    @POST("Users/SendMail.ashx")
    Observable<HttpResult> sendEmailVercode(@Query("Email") String Email, @Query("SendType") String SendType);

    //    @/users/UpdateSafeSet.ashx?Opion={0}&Email={1}&CountryCode={2}&PhoneNO={3}&UserPwd={4}&BindFlag={5}&PhoneCheckCode={6}&IsValidMail={7}&MailCode={8}
    @POST("Users/UpdateSafeSet.ashx")
    Observable<HttpResult> setAccountInfo(@Query("Opion") String Opion, @Query("Email") String Email,
                                          @Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO,
                                          @Query("UserPwd") String UserPwd, @Query("BindFlag") String BindFlag,
                                          @Query("PhoneCheckCode") String PhoneCheckCode, @Query("IsValidMail") String IsValidMail,
                                          @Query("MailCode") String MailCode);

    //    @users/UpdateSafeSet.ashx?Opion={0}
    @POST("Users/UpdateSafeSet.ashx")
    Observable<AccountInfoResult> getAccountInfo(@Query("Opion") String Opion);

    //    @Account/Bind/BindAccountEx.ashx?Account={0}&DevID={1}&BindAccount={2}&Level={3}&NickName={4}
    @POST("Account/Bind/BindAccountEx.ashx")
    Observable<HttpResult> setBindDeviceAccount(@Query("Account") String Account, @Query("DevID") String DevID,
                                                @Query("BindAccount") String BindAccount, @Query("Level") String Level,
                                                @Query("NickName") String NickName);

    //    @/Relationship/V2/GetBindedStatus.ashx?DeviceID={0}
    @POST("/Relationship/V2/GetBindedStatus.ashx")
    Observable<DeviceBindedStatusResult> getDeviceBindedStatus(@Query("DeviceID") String DeviceID);

    // @Account/Bind/SearchBindDev.ashx?Account={0}
    @POST("Account/Bind/SearchBindDev.ashx")
    Observable<HttpResult> getDeviceList(@Query("Account") String Account);

    // @Account/Bind/SearchBindAccountEx.ashx?Account={0}&DevID={1}
    @POST("Account/Bind/SearchBindAccountEx.ashx")
    Observable<HttpResult> getBindDeviceAccountList(@Query("Account") String Account, @Query("DevID") String DevID);

    // @Account/Bind/RemoveBindEx.ashx?Account={0}&DevID={1}&BindAccount={2}
    @POST("Account/Bind/RemoveBindEx.ashx")
    Observable<HttpResult> deleteBindDeviceAccount(@Query("Account") String Account, @Query("DevID") String DevID, @Query("BindAccount") String BindAccount);

    // @Account/Bind/ModifyNickname.ashx?Account={0}&DevID={1}&NickName={2}
    @POST("Account/Bind/ModifyNickname.ashx")
    Observable<HttpResult> modifyNikeName(@Query("Account") String Account, @Query("DevID") String DevID, @Query("NickName") String NickName);

    //    @Users/UploadPushParam.ashx?isInland={0}&GeTuiID={1}&MeiZuID={2}&AliID={3}&isDebug={4}&Brand={5}&XingeID={6}&XingeVip={7}
    @POST("Users/UploadPushParam.ashx")
    Observable<HttpResult> bindThirdPush(@Query("isInland") String isInland,
                                         @Query("GeTuiID") String GeTuiID,
                                         @Query("MeiZuID") String MeiZuID,
                                         @Query("AliID") String AliID,
                                         @Query("isDebug") String isDebug,
                                         @Query("Brand") String Brand,
                                         @Query("XingeID") String XingeID,
                                         @Query("XingeVip") String XingeVip);

    //    @appinfo/getappstartinfo.ashx?sellerID={0}
    @POST("AppInfo/getappstartinfo.ashx")
    Observable<GetStartInfoResult> getLogoStartInfo(@Query("SellerID") String sellerID);

    //VAS
    @GET("vas/ja/v2/vas/device/support")
    Observable<SupportVasResult> getSupportVas(@Query(value = "devices", encoded = true) String devices);

    //AI
    @GET("vas/ja/v2/vas/ai/getDeviceAISupportItem")
    Observable<SupportAIResult> getSupportAI(@Query(value = "devices", encoded = true) String devices);


    ///appinfo/BootDiagram/IsShow.ashx
    @POST("/appinfo/BootDiagram/IsShow.ashx")
    Observable<GetAdvertiseInfoResult> getAdvertiseInfo();

    //    @appinfo/SetStoreID.ashx?storeID={0}
    @POST("AppInfo/SetStoreID.ashx")
    Observable<HttpResult> setStoreId(@Query("StoreID") String StoreID);


    //    @AppInfo/getstorelinks.ashx?StoreID={0}
    @POST("AppInfo/getstorelinks.ashx")
    Observable<MallUrlResult> getMallUrl(@Query("StoreID") String storeID);

    // ======================设备绑定解绑=========================== //
    /**
     * 设备绑定
     */
    @POST("Relationship/BindOwner.ashx")
    Observable<DeviceBindMasterResult> deviceBindMaster(@QueryMap Map<String, Object> params);

    //    @Relationship/OpenAuthority.ashx?DeviceID={0}
    @POST("Relationship/OpenAuthority.ashx")
    Observable<HttpResult> openDeviceAuthorityManagement(@Query("DeviceID") int DeviceID);

    //    @Relationship/LockDeviceBindOwner.ashx?DeviceID={0}
    @POST("Relationship/LockDeviceBindOwner.ashx")
    Observable<LockDeviceBindMasterResult> lockDeviceBindMaster(@Query("DeviceID") String DeviceID);


    /**
     * 设备切换
     */
    @POST("/Relationship/SwitchOwner.ashx")
    Observable<UpdateDevicePwdResult> updateDevicePwd(@QueryMap Map<String, Object> params);

    /**
     * 密码找回 - 邮箱
     */
    //    @/Password/GetAccountByEmail.ashx?Email={0}
    @POST("Password/GetAccountByEmail.ashx")
    Observable<HttpResult> sendEmail(@Query("Email") String Email);

    /**
     * 密码找回 - 判断是否有效
     */
    //    @Password/CheckPhoneVKey.ashx?CountryCode={2}&PhoneNO={3}&ID={0}&PhoneVerifyCode={4}&VKey={1}
    @POST("Password/CheckPhoneVKey.ashx")
    Observable<CheckPhoneVKeyResult> getCheckPhoneVKey(@Query("ID") String Id, @Query("VKey") String VKey,
                                                       @Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO,
                                                       @Query("PhoneVerifyCode") String PhoneVerifyCode);

    /**
     * 设置新密码
     */
    //    @Password/ResetPWD.ashx?ID={0}&VKey={1}&NewPwd={2}&ReNewPwd={3}
    @POST("Password/ResetPWD.ashx")
    Observable<HttpResult> resetPwd(@Query("ID") String ID, @Query("VKey") String VKey,
                                    @Query("NewPwd") String NewPwd, @Query("ReNewPwd") String ReNewPwd);

    /**
     * 通过手机号查询账号
     */
    //    @/Password/GetAccountByPhoneNO.ashx?CountryCode={0}&PhoneNO={1}
    @POST("Password/GetAccountByPhoneNO.ashx")
    Observable<GetAccountByPhoneNoResult> getAccountByPhoneNO(@Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO);

    /**
     * 常用国家代码表查询
     */
    @POST("Users/GetCountryCodeList.ashx")
    Observable<GetCountryCodeListResult> getCountryCodeList();

    //    @users/ModifyNickname.ashx?NickName={0}
    @POST("Users/ModifyNickname.ashx")
    Observable<HttpResult> modifyUserNickname(@Query("NickName") String NickName);

    /**
     * 修改登录密码
     */
    //    @/Users/ModifyPwd.ashx?OldPwd={0}&Pwd={1}&RePwd={2}
    @POST("Users/ModifyPwd.ashx")
    Observable<ModifyLoginPasswordResult> modifyLoginPassword(@Query("OldPwd") String OldPwd, @Query("Pwd") String Pwd, @Query("RePwd") String RePwd);

    /**
     * 修改手机号，获取手机验证码
     */
    //    @/Users/PhoneCheckCode.ashx?CountryCode={0}&PhoneNO={1}
    @POST("Users/PhoneCheckCode.ashx")
    Observable<HttpResult> getPhoneCode(@Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO);


    /**
     * 获取手机验证码状态 2
     */
    //    @/Users/PhoneVerifyCodeCheck.ashx?CountryCode={0}&PhoneNO={1}&VerifyCode={2}
    @POST("Users/PhoneVerifyCodeCheck.ashx")
    Observable<HttpResult> verifyPhoneCode(@Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO, @Query("VerifyCode") String VerifyCode);

    /**
     * 访客管理 - 获取访客列表
     */
    @POST("Relationship/GetGuestList.ashx")
    Observable<GetGuestListResult> getGuestList(@Query("DeviceID") String DeviceID);

    /**
     * 访客管理 - 获取访客信息
     */
    //@/Relationship/GetGuestInfo.ashx?DeviceID={0}&GuestAccount={1}
    @POST("Relationship/GetGuestInfo.ashx")
    Observable<GetVisitorInformationResult> getVisitorInformation(@Query("DeviceID") String DeviceID, @Query("GuestAccount") String GuestAccount);

    /**
     * 访客管理 - 修改访客备注名
     */
    @POST("Relationship/ModifyGuestRemarkname.ashx")
    Observable<HttpResult> modifyVisitorRemarkName(@Query("DeviceID") String DeviceID, @Query("GuestID") String GuestID, @Query("RemarkName") String RemarkName);

    /**
     * 访客管理 - 修改访问权限
     */
    //@Relationship/ModifyPermission.ashx?DeviceID={0}&GuestID={1}&Permission={2}
    @POST("Relationship/ModifyPermission.ashx")
    Observable<ModifyPermissionResult> ModifyPermission(@Query("DeviceID") String DeviceID, @Query("GuestID") String GuestID, @Query("Permission") String Permission);

    /**
     * 访客管理 - 删除访客
     */
    //@/Relationship/DeleteGuestInfo.ashx?DeviceID={0}&GuestID={1}
    @POST("Relationship/DeleteGuestInfo.ashx")
    Observable<HttpResult> deleteGuestInfo(@Query("DeviceID") String DeviceID, @Query("GuestID") String GuestID);

    /**
     * 删除绑定主机信息
     */
    //@Relationship/DeleteOwnerInfo.ashx?DeviceID={0}&PackageOption={1}
    @POST("Relationship/DeleteOwnerInfo.ashx")
    Observable<HttpResult> deleteMasterInfo(@Query("DeviceID") String DeviceID, @Query("PackageOption") String PackageOption);

    @POST("Relationship/LoadDeviceInfo.ashx")
    Observable<LoadDeviceResult> loadDeviceInfo(@QueryMap Map<String, Object> params);

    /**
     * deleteDevice, modifyDevice and addDevice all parse into OptionDeviceResult. The caller tells
     * outcomes apart by which endpoint it called, not by the response type.
     */
    @POST("Relationship/DeleteDevice.ashx")
    Observable<OptionDeviceResult> deleteDevice(@QueryMap Map<String, Object> params);

    /**
     * Uses the same map convention as deleteDevice. The keys come from the caller and are not
     * named here, so a misspelled key still compiles and is not caught before the request is sent.
     */
    @POST("Relationship/ModifyDevice.ashx")
    Observable<OptionDeviceResult> modifyDevice(@QueryMap Map<String, Object> params);

    /**
     * Adds a device from a free-form map. As with the other map calls, an empty map is accepted
     * and sends no query parameters at all.
     */
    @POST("Relationship/AddDevice.ashx")
    Observable<OptionDeviceResult> addDevice(@QueryMap Map<String, Object> params);

    //Relationship/UpgradeDeviceInfo.ashx?DeviceInfo={0}
    @POST("Relationship/UpgradeDeviceInfo.ashx")
    Observable<OptionDeviceResult> upgradeDeviceInfo(@Query("DeviceInfo") String DeviceInfo);

    /**
     * 意见反馈
     */
    @POST("feedback/add")
    Observable<FeedbackInfoResult> addFeedback(@Query("sessionid") String sessionid,
                                               @Query("ftel") String ftel,
                                               @Query("fmsg") String fmsg,
                                               @Query("furl") String furl,
                                               @Query("ftype") String ftype,
                                               @Query("fappversion") String fappversion,
                                               @Query("fappuserid") String fappuserid,
                                               @Query("fteltype") String fteltype);

    //    @/Relationship/GetSharedDevInfo.ashx?InviteCode={0}&ModifyTime={1}
    @POST("Relationship/GetSharedDevInfo.ashx")
    Observable<GetSharedDeviceInfoResult> getSharedDeviceInfo(@Query("InviteCode") String InviteCode, @Query("ModifyTime") String ModifyTime);

    //Relationship/GetDevPwd.ashx?DeviceID={0}
    @POST("Relationship/GetDevPwd.ashx")
    Observable<GetDevicePwdResult> getDevicePwd(@Query("DeviceID") String DeviceID);

    //    @/Relationship/CancelReceivePush.ashx?DeviceID={0}
    @POST("Relationship/CancelReceivePush.ashx")
    Observable<HttpResult> cancelReceivePush(@Query("DeviceID") String DeviceID);

    //    @Relationship/SetDevOffinePush.ashx?DeviceID ={0}&Type = {1}
    @POST("Relationship/SetDevOffinePush.ashx")
    Observable<DevOfflinePushSetResult> setDevOfflinePush(@Query("DeviceID") int DeviceID, @Query("Type") int Type);

    //    @Relationship/cacheNetwork.ashx?DeviceID={0}&WifiInfo={1}
    @POST("Relationship/cacheNetwork.ashx")
    Observable<HttpResult> cacheNetwork(@Query("DeviceID") String DeviceID, @Query("WifiInfo") String WifiInfo);

    @POST("res/pic/upload")
    @Multipart
    Observable<UploadPictureResult> uploadImage(@Query("ftag") String ftag, @Part MultipartBody.Part file);

    /**
     * 邀请 - 获取设备邀请码
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCode(@Query("DeviceID") String DeviceID, @Query("Permission") String Permission, @Query("GuestID") String guestId, @Query("GuestRemark") String remark, @Query("AppendMsg") String message, @Query("FixedPermission") String fixedPermission);

    /**
     * 邀请 - 获取设备邀请码
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCode(@Query("DeviceID") String DeviceID, @Query("Permission") String Permission);

    /**
     * 邀请 - 获取设备邀请码
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCodeByMode(@Query("DeviceID") String DeviceID, @Query("Permission") String Permission, @Query("FixedPermission") String fixedPermission);

    /**
     * 绑定手机号并初始化密码
     */
    @POST("Users/WX/BindMobile")
    Observable<HttpResult> bindPhoneAndInitPwd(@Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO,
                                               @Query("Pwd") String Pwd, @Query("ValidCode") String ValidCode);

    /**
     * Email counterpart of bindPhoneAndInitPwd. It sends the same Pwd and ValidCode pair, with
     * Email in place of CountryCode and PhoneNO. Like that method, it posts to a Users/WX path
     * with no .ashx suffix, unlike the other Users endpoints.
     */
    @POST("Users/WX/BindEmail")
    Observable<HttpResult> bindEmailAndInitPwd(@Query("Email") String Email,
                                               @Query("Pwd") String Pwd, @Query("ValidCode") String ValidCode);

    /**
     * Sends a single Password parameter. Unlike resetPwd, the request carries no ID, no VKey and
     * no repeated-password field.
     */
    @POST("Users/InitPassword.ashx")
    Observable<HttpResult> initPassword(@Query("Password") String Password);

    /**
     * GET with no parameters, under the same vas/ja/v2 prefix as the support and AI queries.
     * Because it is a GET, Retrofit sends no body.
     */
    @GET("vas/ja/v2/vas/banner/getBannerList")
    Observable<BannerListResult> getBannerList();

    /**
     * WX用户登录
     */
    @POST("Users/ThirdLogin.ashx")
    Observable<ThirdPartyLoginResult> ThirdLogin(@Query("Option") String Option, @Query("PlatformType") String PlatformType,
                                                 @Query("UnionID") String UnionID, @Query("Sign") String Sign, @Query("User") String User,
                                                 @Query("UserPwd") String UserPwd, @Query("StoreID") String StoreID,
                                                 @Query("SessionID2") String SessionID2, @Query("NickName") String NickName);


    /**
     * 获取云消息列表
     */
    @POST("vas/ja/v1/vas/msg/list")
    Observable<VasBaseResult<List<VasCloudAlarmResult>>> loadCloudMsgList(@Query("msgid") String index, @Query("read") String read);

    /**
     * 删除云录像
     */
    @POST("vas/ja/v1/vas/msg/delete")
    Observable<HttpResult> removeCloudMsgById(@Query("msgItem") String msgItem);

    /**
     * 清空云录像
     */
    @POST("vas/ja/v1/vas/msg/deleteAll")
    Observable<HttpResult> clearCloudMsgList();

    /**
     * 获取云录像详情
     */
    @POST("vas/ja/v1/vas/msg/detail")
    Observable<VasBaseResult<VasCloudAlarmResult>> getCloudMsgDetail(@Query("msgid") String msgId);

    /**
     * 绑定阿里推送
     */
    @POST("vas/push/bindalidevid")
    Observable<HttpResult> bindALiPush(@Query("deviceToken") String deviceToken, @Query("fuserid") String fuserid, @Query("isDebug") String isDebug);

    /**
     * 解绑阿里推送
     */
    @POST("vas/push/cancelalidevid")
    Observable<HttpResult> unBindALiPush();

    /**
     * The VAS calls from here on use snake_case keys such as device_id and wrap their payload in
     * the generic VasBaseResult. Retrofit reads the full type argument, here
     * VasDevicePermissionListResult, from the declared return type and hands it to the converter,
     * so the inner payload is typed too.
     */
    @POST("vas/ja/v1/vas/package/deviceown")
    Observable<VasBaseResult<VasDevicePermissionListResult>> queryAllDeviceVasPermission(@Query("device_id") String deviceId);

    /**
     * Queries one permission for a device. The type string is chosen by the caller and passed
     * through unchanged apart from URL encoding.
     */
    @POST("vas/ja/v1/vas/package/permission")
    Observable<VasBaseResult<VasPermissionResult>> getPermission(@Query("device_id") String deviceId, @Query("type") String type);

    /**
     * The payload type is a List, so the converter builds a list of VasPlaybackableResult from the
     * reply. Besides device_id, the only context sent is timezone, a parameter that
     * getPlaybackList also takes.
     */
    @POST("vas/ja/v1/vas/video/list")
    Observable<VasBaseResult<List<VasPlaybackableResult>>> queryPlaybackableList(@Query("device_id") String deviceId, @Query("timezone") String timezone);

    /**
     * Adds a date to the device and timezone query and returns a list of VasPlayBackListResult.
     * Both date and timezone are plain strings that the caller formats before the call.
     */
    @POST("vas/ja/v1/vas/video/play")
    Observable<VasBaseResult<List<VasPlayBackListResult>>> getPlaybackList(@Query("device_id") String deviceId, @Query("date") String date, @Query("timezone") String timezone);

    /**
     * Requests a download URL for the span from begin to end. The payload is a bare String inside
     * VasBaseResult, so no further model class is involved.
     */
    @POST("vas/ja/v1/vas/video/downloadUrl")
    Observable<VasBaseResult<String>> getPlaybackDownloadUrl(@Query("device_id") String deviceId, @Query("begin") String begin, @Query("end") String end);

    /**
     * 记录监控事件
     */
    @POST("vas/ja/v1/vas/msg/monitor")
    Observable<HttpResult> noteMonitorEvent(@Query("device_id") String deviceId, @Query("notice_type") String notice_type, @Query("message") String message, @Query("n_timestamp") String timestamp);

    /**
     * 获取微信用户信息
     */
    @GET("sns/userinfo")
    @Headers({"url_name:wx"})
    Observable<WeChatInfo> getWXUserInfo(@QueryMap Map<String, String> params);

    /**
     * 刷新Token
     */
    @GET("sns/oauth2/refresh_token")
    @Headers({"url_name:wx"})
    Observable<WXAccessAndRefreshToken> refreshWXToken(@QueryMap Map<String, String> params);

    /**
     * 通过code换取用户授权密钥和openId
     */
    @GET("sns/oauth2/access_token")
    @Headers({"url_name:wx"})
    Observable<WXAccessAndRefreshToken> getWXAccessToken(@QueryMap Map<String, String> params);

    /**
     * Like the other four WX calls (user info, token refresh, code exchange and subscribe post),
     * this one carries the url_name:wx header on its request. Its parameters come from a String
     * map whose keys the caller supplies. The reply is parsed as WXSubscribeAccessToken rather
     * than the WXAccessAndRefreshToken used by the oauth2 calls.
     */
    @GET("cgi-bin/token")
    @Headers({"url_name:wx"})
    Observable<WXSubscribeAccessToken> getWXSubscribeAccessToken(@QueryMap Map<String, String> params);

    /**
     * 发送的消息
     */
    @Headers({"url_name:wx"})
    @POST("cgi-bin/message/template/subscribe")
    Observable<HttpResult> postSubscribeToUser(@Query(encoded = false, value = "access_token") String access_token, @Body WXSubscribePostReq wxSubscribePostReq);

}
