/*
 * Builds SOAP envelopes for the cloud service's ns1 operations and sends them. The operations
 * cover gateways, logins, cameras, alarm zones, door access, push registration, call history and
 * version checks. Most string arguments are passed through PathUtil.encrypt before they become
 * element text, while integers and language codes go in as plain text. An envelope leaves by one
 * of three routes: DeviceController.sendXml with a StringCallback, postSoapRequest to port 9090 of
 * the stored cloud address, or the OkHttp post in getTuyaData. Replies on the last two routes are
 * reduced to the text of a return element, passed through PathUtil.decrypt, and handed back as a
 * String or a JSONObject.
 */
package com.calletor.smarthomeforlinuxapp.network;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Every member is static and there is no per-call state, so methods need no setup. Those that
 * reach postSoapRequest, fetchUrl or getTuyaData block on network I/O and belong off the main
 * thread, where Android rejects network access.
 */
public class CloudSoapApi {

    /**
     * Bound to the main thread's Looper when the class is first loaded.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Captured once at class load. The JSON and String.format requests read their language from it
     * with getSystemLanguage, and the callback methods pass it to DeviceController.getInstance.
     * The StringBuilder requests further down use LanguageUtil.getLanguageSetting instead, so the
     * two groups may send different language values.
     */
    private static SysApplication app = SysApplication.getInstance();
    /**
     * Cipher used by the first seven methods. Every later method obtains its own PathUtil through
     * getInstance with the same key string literal.
     */
    private static PathUtil crypto = PathUtil.getInstance("CIPHER_KEY_HERE_");

    /**
     * 该函数用于登录用户添加语音网关。
     * 输入参数：
     * iUserName：用户编号
     * sMainGwID：网关的唯一识别ID
     * sHomeID：网关的homeID
     * sNametag：网关的昵称
     * sGroupID：网关组ID
     * */
    public static void addGatewayVoice(int iUserName, String sMainGwID, String sHomeID, String sNametag, String sGroupID, StringCallback callback){
        // Besides the encrypted identifiers, two values are fixed: sort is always 1 and language
        // is always "cn", whatever the app setting is. uid is written as a plain decimal, and all
        // parts are joined by concatenation, so each encrypt result becomes element text exactly
        // as returned.
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:addGwVoice>" +
                "<uid>"+iUserName+"</uid>" +
                "<devid>"+crypto.encrypt(sMainGwID)+"</devid>" +
                "<homeid>"+crypto.encrypt(sHomeID)+"</homeid>" +
                "<groupid>"+crypto.encrypt(sGroupID)+"</groupid>" +
                "<gwname>"+crypto.encrypt(sNametag)+"</gwname>" +
                "<sort>"+1+"</sort>" +
                "<language>"+"cn"+"</language>" +
                "</ns1:addGwVoice>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        // The method returns nothing and does not touch the reply. What reaches callback, and in
        // what form, is decided by DeviceController.sendXml.
        DeviceController.getInstance(app).sendXml(reqStr, callback);
    }

    /**
     * 该函数生成设备检查（gwCheck）的请求报文。
     * 输入参数：
     * iUserName：用户编号
     * ihwVersion：设备id
     * sNametag：名称
     * sHomeID：主机名
     * sMainGwID：网关的唯一识别ID
     * language：APP的语言类型
     * */
    public static String checkGateway(int iUserName, int ihwVersion,String sNametag,String sHomeID, String sMainGwID, String language) {
        // Builds a gwCheck envelope without sending it. Besides the caller's fields it adds the
        // phone's Build.MODEL, the app's version name from AppUtils.getVersionName and the fixed
        // platform value "smarthome", each encrypted. ihwVersion goes unencrypted into the id
        // element, and language is inserted as given.
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                        "<ns1:gwCheck>" +
                        "<uid>"+ iUserName +"</uid>" +
                        "<devid>"+ crypto.encrypt(sMainGwID) +"</devid>" +
                        "<name>"+ crypto.encrypt(sNametag) +"</name>" +
                        "<hostName>"+ crypto.encrypt(sHomeID) +"</hostName>" +
                        "<id>"+ ihwVersion + "</id>" +
                        "<devModel>"+ crypto.encrypt(Build.MODEL) +"</devModel>" +
                        "<sysVersion>"+ crypto.encrypt(AppUtils.getVersionName(SysApplication.application)) +"</sysVersion>" +
                        "<platform>"+ crypto.encrypt("smarthome")+"</platform>" +
                        "<language>"+ language +"</language>" +
                        "</ns1:gwCheck>" +
                        "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        // The caller must pass this string to a sender such as DeviceController.sendXml or
        // postSoapRequest and deal with the reply itself.
        return reqStr;
    }

    /**
     * 该函数用于退出云端登录。
     * 输入参数：
     * sUserName：登录用户的云端用户名
     * language：APP的语言类型
     * */
    public static void logoutUser(String sUserName, String language, StringCallback callback) {
        // Only the user name is encrypted. language is concatenated as given, so a null argument
        // produces the text "null" inside the element.
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                        "<ns1:userLoginOut>" +
                        "<userName>" + crypto.encrypt(sUserName) + "</userName>" +
                        "<language>" + language + "</language>" +
                        "</ns1:userLoginOut>" +
                        "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        DeviceController.getInstance(app).sendXml(reqStr, callback);
    }

    /**
     * 该函数用于APP手机登录云端。
     * 输入参数：
     * sUserName：登录用户的云端用户名
     * sPass：用户登录密码
     * language：APP的语言类型
     * */
    public static void cloudLogin(String sUserName, String sPass, String language, StringCallback callback) {
        // The username, the password and the fixed ver value "v5" are each encrypted separately,
        // so every login reports the same ver regardless of the app's own version.
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                        "<ns1:appCloudLogin>" +
                        "<username>"+ crypto.encrypt(sUserName) +"</username>" +
                        "<password>"+ crypto.encrypt(sPass) +"</password>" +
                        "<ver>"+ crypto.encrypt("v5") +"</ver>" +
                        "<language>"+ language +"</language>" +
                        "</ns1:appCloudLogin>" +
                        "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        DeviceController.getInstance(app).sendXml(reqStr, callback);
    }

    /**
     * 该函数用于手机云端登录后获取网关列表。
     * 输入参数：
     * iUserName：用户编号
     * language：APP的语言类型
     * */
    public static void listGateways(int iUserName, String language, StringCallback callback) {
        // The request has no encrypted field: uid and language both go in as plain text.
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                        "<ns1:listGw>" +
                        "<uid>"+ iUserName +"</uid>" +
                        "<language>"+ language +"</language>" +
                        "</ns1:listGw>" +
                        "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        DeviceController.getInstance(app).sendXml(reqStr, callback);
    }

    /**
     * 该函数用于获取更新状态。
     * 输入参数：
     * sMainGwID：设备ID
     * iUserName：用户编号
     * language：APP的语言类型
     * */
    public static void getUpdateState(String sMainGwID, int iUserName, String language, StringCallback callback) {
        // getUpdateState and addUpdateApply send the same three elements in the same order and
        // differ only in the operation element, getUpdateState versus addUpdApply. In both, only
        // devid is encrypted.
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                        "<ns1:getUpdateState>" +
                        "<uid>"+ iUserName +"</uid>" +
                        "<devid>"+ crypto.encrypt(sMainGwID) +"</devid>" +
                        "<language>"+ language +"</language>" +
                        "</ns1:getUpdateState>" +
                        "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        DeviceController.getInstance(app).sendXml(reqStr, callback);
    }

    /**
     * 该函数用于提交更新申请。
     * 输入参数：
     * sMainGwID：网关的唯一识别ID
     * iUserName：用户编号
     * language：APP的语言类型
     * */
    public static void addUpdateApply(String sMainGwID, int iUserName, String language, StringCallback callback) {
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                        "<ns1:addUpdApply>" +
                        "<uid>"+ iUserName +"</uid>" +
                        "<devid>"+ crypto.encrypt(sMainGwID) +"</devid>" +
                        "<language>"+ language +"</language>" +
                        "</ns1:addUpdApply>" +
                        "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        DeviceController.getInstance(app).sendXml(reqStr, callback);
    }

    /************************************************************************************************************************************************************************/
    /************************************************************************************************************************************************************************/
    /***                                                     摄像头接口                                                    ***/
    /************************************************************************************************************************************************************************/
    /************************************************************************************************************************************************************************/

    /** ======================================================添加摄像头====================================================== */
    /**
     * int	uid	平台用户UID
     * string	cameraId	摄像头ID
     * string	name	平台名称
     * string	password	平台密码
     * string	cameraType	平台类型
     * string	devid	设备ID
     */
    public static JSONObject addCamera(int uid, String cameraId, String name, String password, String cameraType, String devid) throws JSONException {

        // addCamera, getCameraList, updateCamera, updateCameraStatus, bindFreeView and
        // deleteCamera pack their arguments into one JSON object and encrypt the serialized text
        // once, rather than field by field. The object also carries the app language and timeStamp
        // in epoch milliseconds, so two otherwise identical calls made at 1000 and 1005 ms still
        // differ. JSONObject.put with a null value drops that key instead of sending null.
        JSONObject json = new JSONObject();
        json.put("uid",uid);
        json.put("cameraId",cameraId);
        json.put("name",name);
        json.put("password",password);
        json.put("cameraType",cameraType);
        json.put("language",app.getSystemLanguage());
        json.put("timeStamp",System.currentTimeMillis());
        json.put("devid",devid);

        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        // The encrypted JSON replaces the single %s. With no locale-sensitive conversion in the
        // pattern, Locale.CHINA does not change the output.
        String reqStr = String.format(Locale.CHINA, "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:addCamera>" +
                "<param>%s</param>" +
                "</ns1:addCamera>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>",p.encrypt(json.toString()));

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        // postSoapRequest yields null when the post or the reply parsing throws, and "" when the
        // XML parser itself failed. Either case skips decryption and makes this method return
        // null, so callers cannot tell those two failures apart.
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("添加摄像头","returnStr:"+returnStr);
            // The decrypted text must be a JSON object. Otherwise the JSONException thrown here is
            // declared by the method and reaches the caller.
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }


    /**
     * 获取摄像头列表
     */
    public static JSONObject getCameraList(int uid) throws JSONException {
        // Only uid identifies whose cameras are requested; the JSON has no device or camera field.
        JSONObject json = new JSONObject();
        json.put("uid",uid);
        json.put("language",app.getSystemLanguage());
        json.put("timeStamp",System.currentTimeMillis());

        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = String.format(Locale.CHINA, "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:getCamera>" +
                "<param>%s</param>" +
                "</ns1:getCamera>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>",p.encrypt(json.toString()));

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        // Same null-or-empty guard as addCamera: a failed post and a reply without readable return
        // text both come back as null.
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("获取摄像头列表","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }


    /**
     * 同步摄像头
     */
    public static JSONObject syncCameras(String json_str) throws JSONException {


        // json_str is encrypted verbatim, and no uid, language or timeStamp is added here as the
        // other camera calls do. Any such fields must already be present in the caller's string.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = String.format(Locale.CHINA, "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:syncCamera>" +
                "<param>%s</param>" +
                "</ns1:syncCamera>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>",p.encrypt(json_str));

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("同步摄像头列表","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }

    /**
     * 更新摄像头
     */
    public static JSONObject updateCamera(int uid, String cameraId, String name, String password,  String devid) throws JSONException {

        // Carries the same fields as addCamera except cameraType, which this update does not send.
        JSONObject json = new JSONObject();
        json.put("uid",uid);
        json.put("cameraId",cameraId);
        json.put("name",name);
        json.put("password",password);
        json.put("language",app.getSystemLanguage());
        json.put("timeStamp",System.currentTimeMillis());
        json.put("devid",devid);


        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = String.format(Locale.CHINA, "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:updateCamera>" +
                "<param>%s</param>" +
                "</ns1:updateCamera>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>",p.encrypt(json.toString()));

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("更新摄像头","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }

    /**
     * 更新摄像头状态 (the camera was seen online)
     */
    public static JSONObject updateCameraStatus(int uid, String cameraId, String devid) throws JSONException {

        // Carries only the three identifiers plus language and timeStamp; there is no name or
        // password.
        JSONObject json = new JSONObject();
        json.put("uid",uid);
        json.put("cameraId",cameraId);
        json.put("devid",devid);
        json.put("language",app.getSystemLanguage());
        json.put("timeStamp",System.currentTimeMillis());

        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = String.format(Locale.CHINA, "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:updateCameraStatus>" +
                "<param>%s</param>" +
                "</ns1:updateCameraStatus>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>",p.encrypt(json.toString()));

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("更新摄像头状态","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }

    /**
     * 绑定 FreeView 账号
     */
    public static JSONObject bindFreeView(int uid, String password, String account, String isNewAccount, String devid) throws JSONException {

        // isNewAccount is a String, so JSONObject serializes it quoted, for example "1" rather
        // than 1 or true. The server receives whatever text the caller chose.
        JSONObject json = new JSONObject();
        json.put("uid",uid);
        json.put("password",password);
        json.put("account",account);
        json.put("isNewAccount",isNewAccount);
        json.put("devid",devid);
        json.put("language",app.getSystemLanguage());
        json.put("timeStamp",System.currentTimeMillis());

        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = String.format(Locale.CHINA, "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:bindFreeView>" +
                "<param>%s</param>" +
                "</ns1:bindFreeView>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>",p.encrypt(json.toString()));

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("绑定FreeView","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }

    /**
     * 删除摄像头
     */
    public static JSONObject deleteCamera( int uid, String cameraId, String devid) throws JSONException {
        // The camera is identified by uid, cameraId and devid only, with no name or password.
        JSONObject json = new JSONObject();
        json.put("uid",uid);
        json.put("cameraId",cameraId);
        json.put("language",app.getSystemLanguage());
        json.put("timeStamp",System.currentTimeMillis());
        json.put("devid",devid);


        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = String.format(Locale.CHINA, "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:delCamera>" +
                "<param>%s</param>" +
                "</ns1:delCamera>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>",p.encrypt(json.toString()));

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("删除摄像头","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }



    //摄像头添加日志
    public static JSONObject addCameraLog( int uid,String platForm,String devid,String content,int logLevel,String solaEyeName) throws JSONException {

        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        // Returns to per-field encryption: the four string arguments are each encrypted, while uid
        // and logLevel fill the %d slots as plain numbers. The language is inserted unencrypted.
        // The format arguments follow the placeholder order exactly, so adding an element means
        // adding its argument at the matching position.
        String reqStr = String.format("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:addCameraLog>" +
                "<uid>%d</uid>" +
                "<platForm>%s</platForm>" +
                "<devid>%s</devid>" +
                "<content>%s</content>" +
                "<logLevel>%d</logLevel>" +
                "<solaEyeName>%s</solaEyeName>" +
                "<language>%s</language>" +
                "</ns1:addCameraLog>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>"
                ,uid, p.encrypt(platForm),p.encrypt(devid),p.encrypt(content),logLevel, p.encrypt(solaEyeName),app.getSystemLanguage());

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("摄像头日志","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }

    //通过get获取涂鸦数据，请求直接发往固定的服务器地址
    public static JSONObject getTuyaData(String url) throws JSONException {

        // The envelope is built like the others, with url encrypted; only the transport that
        // carries it differs.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = String.format("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:getTuya>" +
                "<url>%s</url>" +
                "<language>%s</language>" +
                "</ns1:getTuya>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>"
                , p.encrypt(url), app.getSystemLanguage());

        JSONObject return_object = null;

        String return_value = "";
        // The address comes from the file-server setting, not the cloud address used by
        // postSoapRequest. replaceFirst strips one trailing colon-and-digits group: a setting
        // ending in ":8080" loses that suffix before ":9090/servicev2.php?wsdl" is appended. A
        // setting without a port passes through unchanged.
        try {
            // port 9090 of the file server's host (the setting may name the port of its pages too)
            String oldUrl = "http://" + AppPrefs.getFileServerIp(SysApplication.application).replaceFirst(":\\d+$", "") + ":9090/servicev2.php?wsdl";
            // A new client is built on every call, with 10-second write and read limits. The
            // connect timeout stays at OkHttp's default.
            OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();
            // OkHttp encodes the String body as UTF-8 when the media type names no charset. The
            // content type here is application/xml, whereas postSoapRequest sends text/xml.
            RequestBody body = RequestBody.create(MediaType.parse("application/xml"), reqStr);
            Request request = new Request.Builder()
                    .post(body)
                    .url(oldUrl)
                    .build();
            // execute blocks the calling thread until the response arrives or a timeout throws
            // IOException. body().string() then reads the whole reply into memory and closes the
            // body.
            Response response = client.newCall(request).execute();
            String result = response.body().string();

            // The reply is scanned, not parsed, for the exact opening tag with a double-quoted
            // xsi:type, which is 30 characters long. With that tag at index 100 and "</return>" at
            // 133, the value is result.substring(130, 133), three characters. A missing tag gives
            // -1, and an end tag before index 130 fails the check. An empty element yields "", and
            // all of these leave return_value empty.
            int startIndex = result.indexOf("<return xsi:type=\"xsd:string\">");
            int endIndex = result.indexOf("</return>");
            if (startIndex >= 0 && endIndex >= startIndex + "<return xsi:type=\"xsd:string\">".length()) {
                String returnValue = result.substring(startIndex + "<return xsi:type=\"xsd:string\">".length(), endIndex);

                return_value = returnValue;
            }

        }catch (IOException e){
            e.printStackTrace();
        }


        // Same guard and JSON parsing as the postSoapRequest-based methods, so failures on either
        // transport look alike to the caller.
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            com.norratra.sdk.util.LogUtil.infoChunked("通过get获取涂鸦数据","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }


        return return_object;
    }

    //通过post提交涂鸦数据
    public static JSONObject postTuyaData(String url, String param, int type) throws JSONException {

        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        // Unlike getTuyaData, this call goes through postSoapRequest to the cloud address rather
        // than the file server. url and param are encrypted, and type fills the %d slot as a plain
        // number.
        String reqStr = String.format("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:postTuya>" +
                "<url>%s</url>" +
                "<param>%s</param>" +
                "<type>%d</type>" +
                "<language>%s</language>" +
                "</ns1:postTuya>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>"
                ,p.encrypt(url),p.encrypt(param),type,app.getSystemLanguage());

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("通过post提交涂鸦数据","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }



    /**
     * sola监控随机账号信息
     */
    public static JSONObject getRandomCameraAccount() throws JSONException {

        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        // The request carries no caller data and nothing encrypted; only the reply is decrypted
        // and parsed.
        String reqStr = String.format("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:getRandomCameraAccount>" +
                "<language>%s</language>" +
                "</ns1:getRandomCameraAccount>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>"
                , app.getSystemLanguage());

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("sola监控随机账号信息returnStr","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }


    /**
     * 获取sola监控和小苹果账号信息
     */
    public static JSONObject getSolaeyesAccountInfo(String username) throws JSONException {

        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        // username is the only input and is encrypted; the language goes in as plain text.
        String reqStr = String.format("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:getSolaeyesYkaninfo>" +
                "<username>%s</username>" +
                "<language>%s</language>" +
                "</ns1:getSolaeyesYkaninfo>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>"
                , p.encrypt(username),app.getSystemLanguage());

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("sola监控和小苹果账号信息returnStr","returnStr:"+returnStr+username);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }



    //用p2p添加摄像头账号
    public static JSONObject addSolaeyesAccount(String username,String eyesName,String eyesPwd,int type) throws JSONException {

        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        // The body order differs from the parameter order: language comes before type in the body,
        // while type is the last argument. The format arguments follow the body order.
        String reqStr = String.format("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:addSolaeyes>" +
                "<username>%s</username>" +
                "<eyesname>%s</eyesname>" +
                "<eyespwd>%s</eyespwd>" +
                "<language>%s</language>" +
                "<type>%d</type>" +
                "</ns1:addSolaeyes>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>"
                , p.encrypt(username),p.encrypt(eyesName),p.encrypt(eyesPwd),app.getSystemLanguage(),type);

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logVerbose("p2p添加摄像头账号returnStr","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }


    /**
     * 该函数用于删除报警日志。
     输入参数：
     devidarray: 设备编号
     structuredirectory: 防区信息
     uid: 用户编号
     * */

    public static String deleteAlarmUserLog(String devidarray ,String structuredirectory ,int uid){
        // From here on, methods build with StringBuilder and return the decrypted text as a String
        // instead of a JSONObject. The language comes from LanguageUtil.getLanguageSetting rather
        // than app.getSystemLanguage.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:delAlaramUserLog>")
                .append("<devid>" + p.encrypt(devidarray) + "</devid>")
                .append("<structureDirectory>" + p.encrypt(structuredirectory) + "</structureDirectory>")
                .append("<uid>" + uid + "</uid>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:delAlaramUserLog>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        // postSoapRequest's result goes to decrypt without a null or empty check. A failed post
        // hands decrypt null, and an unparsable reply hands it "", so what the caller then
        // receives depends on PathUtil.decrypt. The same holds for every String-returning method
        // below.
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数获取报警日志
     输入参数：
     devidarray: 设备编号
     structuredirectory: 防区信息
     uid: 用户编号
     pageNum: 分页
     * */

    public static String getAlarmUserLog(String devidarray ,String structuredirectory ,int uid, int pageNum){
        // Same fields as deleteAlarmUserLog plus pageNum, sent as a plain decimal, so each call
        // requests a single page.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:getAlaramUserLog>")
                .append("<devid>" + p.encrypt(devidarray) + "</devid>")
                .append("<structureDirectory>" + p.encrypt(structuredirectory) + "</structureDirectory>")
                .append("<uid>" + uid + "</uid>")
                .append("<pageNum>" + pageNum + "</pageNum>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:getAlaramUserLog>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }


    /**
     * 该函数用于修改布撤防状态
     输入参数：
     devidarray: 设备编号
     structuredirectory: 防区信息
     alarmstate： 布撤防状态
     * */

    public static String editAlarmState(String devidarray ,String structuredirectory ,int alarmstate){
        // No uid is sent: the zone is identified only by the encrypted device and zone values, and
        // alarmstate goes in as a plain int.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:editAlarmState>")
                .append("<devid>" + p.encrypt(devidarray) + "</devid>")
                .append("<structureDirectory>" + p.encrypt(structuredirectory) + "</structureDirectory>")
                .append("<alarmState>" + alarmstate + "</alarmState>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:editAlarmState>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数用于删除设备对应的防区
     输入参数：
     uid: 用户编号
     devidarray: 设备编号
     structuredirectory: 防区信息
     * */
    public static String deleteDevidStructures(int uid ,String devidarray ,String structuredirectory){
        // Sends the same three identifying values as deleteAlarmUserLog but places uid first,
        // ahead of devid.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:delDevidStructures>")
                .append("<uid>" + uid + "</uid>")
                .append("<devid>" + p.encrypt(devidarray) + "</devid>")
                .append("<structureDirectory>" + p.encrypt(structuredirectory) + "</structureDirectory>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:delDevidStructures>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数用于APP用户添加设备对应的防区
     输入参数：
     devidarray: 设备编号
     structuredirectory: 防区信息
     alarmstate：布撤防状态
     sructurename：防区名称
     * */

    public static String addDevidStructures(String devidarray ,String structuredirectory ,int alarmstate ,String sructurename){
        // Unlike editAlarmState, this request includes the zone name, encrypted along with the
        // device and zone values; alarmstate stays a plain int.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:addDevidStructures>")
                .append("<devid>" + p.encrypt(devidarray) + "</devid>")
                .append("<structureDirectory>" + p.encrypt(structuredirectory) + "</structureDirectory>")
                .append("<alarmState>" + alarmstate + "</alarmState>")
                .append("<structureName>" + p.encrypt(sructurename) + "</structureName>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:addDevidStructures>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数用于APP用户根据设备id获取防区
     输入参数：
     devidarray: 设备编号
     * */

    public static String getAppDevidStructures(String devidarray){
        // Only the device value, encrypted, and the language are sent.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:getAppDevidStructures>")
                .append("<devid>" + p.encrypt(devidarray) + "</devid>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:getAppDevidStructures>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数通过structureid获取租户
     输入参数：
     structureid: 区域编号
     * */
    public static String getTenantStructures(int structureid){
        // structureid is an int and goes in unencrypted, so the request has no encrypted field
        // even though the reply is still decrypted.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:getTenantStructures>")
                .append("<structureID>" + structureid + "</structureID>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:getTenantStructures>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数用于根据小区名字获取小区
     输入参数：
     village: 小区名字
     * */
    public static String getTenantVillages(String village){
        // The village name is the only argument and is encrypted.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:getTenantVillages>")
                .append("<villageName>" + p.encrypt(village) + "</villageName>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:getTenantVillages>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数用于修改昵称
     输入参数：
     uid: 用户id
     nickname: 昵称
     * */
    public static String updateNickName(String uid,String nickname){
        // Here uid is a String and is encrypted, unlike the int uids that other methods send as
        // plain decimals.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:updateNickName>")
                .append("<uid>" + p.encrypt(uid) + "</uid>")
                .append("<nickname>" + p.encrypt(nickname) + "</nickname>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:updateNickName>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数用于查询微信登录用户是否已注册
     输入参数：
     unionid: 微信UnionId
     * */
    public static String weChatLoginIsRegister(String unionid){
        // Only unionid is sent, encrypted, with the language.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:weChatLoginIsRegister>")
                .append("<unionid>" + p.encrypt(unionid) + "</unionid>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:weChatLoginIsRegister>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数用于微信登录注册
     输入参数：
     unionid: 微信UnionId
     langcode：微信授权code
     phone：手机号
     openid：微信OpenId
     nickname：昵称
     headimgurl：头像地址
     * */
    public static String weChatRegister( String unionid,String langcode,String phone,String openid,String nickname,String headimgurl){
        // All six string arguments are encrypted; langcode fills the code element.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:weChatRegister>")
                .append("<unionid>" + p.encrypt(unionid) + "</unionid>")
                .append("<code>" + p.encrypt(langcode) + "</code>")
                .append("<phone>" + p.encrypt(phone) + "</phone>")
                .append("<openid>" + p.encrypt(openid) + "</openid>")
                .append("<nickname>" + p.encrypt(nickname) + "</nickname>")
                .append("<headimgurl>" + p.encrypt(headimgurl) + "</headimgurl>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:weChatRegister>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数用于获取微信access_token
     输入参数：
     code: 用户通过微信授权登录之后获取到的Code
     option: 选项
     * */

    public static String getWeChatAccessToken(String code,int option){
        // code is encrypted, while option is sent as a plain decimal.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:getWeChatAccessToken>")
                .append("<code>" + p.encrypt(code) + "</code>")
                .append("<option>" + option + "</option>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:getWeChatAccessToken>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数用于用refresh_token来刷新access_token
     输入参数：
     openid: 用户唯一标识
     unionid：微信UnionId
     option：未使用，请求中固定发送2
     * */
    public static String getWeChatRefreshToken(String openid,String unionid,int option){
        // openid and unionid are both encrypted before being placed in the body.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:getWeChatRefreshToken>")
                .append("<openid>" + p.encrypt(openid) + "</openid>")
                .append("<unionid>" + p.encrypt(unionid) + "</unionid>")
                .append("<option>2</option>")
                .append("<language>" + LanguageUtil.getLanguageSetting(SysApplication.getInstance()) + "</language>")
                .append("</ns1:getWeChatRefreshToken>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        final String reqStr = builder.toString();
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 该函数用于获取门禁的通行记录
     输入参数：
     DeviceLocalDirectory	设备编号
     pageNum：页码
     AccessTimeStart：开始时间
     AccessTimeEnd：结束时间
     * */

    public static String getAccessRecords(Context context ,String DeviceLocalDirectory, int pageNum, String AccessTimeStart, String AccessTimeEnd){
        // The language is read from the caller's context rather than SysApplication. The body
        // order is device, start time, end time, then PageNum, which is not the parameter order.
        // The two times are strings encrypted as given, so their format is whatever the caller
        // supplies.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        StringBuilder builder = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>");
        builder .append("<SOAP-ENV:Body>")
                .append("<ns1:getAccessrecords>")
                .append("<DeviceLocalDirectory>" + p.encrypt(DeviceLocalDirectory) + "</DeviceLocalDirectory>")
                .append("<AccessTimeStart>" + p.encrypt(AccessTimeStart) + "</AccessTimeStart>")
                .append("<AccessTimeEnd>" + p.encrypt(AccessTimeEnd) + "</AccessTimeEnd>")
                .append("<PageNum>" + pageNum + "</PageNum>")
                .append("<language>" + LanguageUtil.getLanguageSetting(context) + "</language>")
                .append("</ns1:getAccessrecords>")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        String req = builder.toString();
        String ret = postSoapRequest(req);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 设置远程开门密码
     输入参数：
     DeviceLocalDirectoryArray： 设备编号
     Password：密码
     RequestID：请求标识
     * */
    public static String setSecretCodeWithOpenDoor(Context context ,String DeviceLocalDirectoryArray ,String Password, String RequestID){
        // Built by plain concatenation: the device list, password and request ID are each
        // encrypted, and the language is read from context.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>" +
                "<SOAP-ENV:Body>" +
                "<ns1:setSecretCodeWithOpenDoor>" +
                "<DeviceLocalDirectoryArray>" + p.encrypt(DeviceLocalDirectoryArray) + "</DeviceLocalDirectoryArray>" +
                "<Password>" + p.encrypt(Password) + "</Password>" +
                "<RequestID>" + p.encrypt(RequestID) + "</RequestID>" +
                "<language>" + LanguageUtil.getLanguageSetting(context) + "</language>" +
                "</ns1:setSecretCodeWithOpenDoor>" +
                "</SOAP-ENV:Body>" +
                "</SOAP-ENV:Envelope>";
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 用于保存手机推送的信息
     * @param UID  用户的唯一识别ID
     * @param regid APP获取的推送注册id
     * @param phoneCate 手机类别
     * @param option 操作类型
     */
    public static String pushServerInfo(int UID ,String regid, int phoneCate, int option,String language){
        // option is sent in the operation element. UID and phoneCate go in as plain decimals, and
        // regid is the only encrypted value.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>" +
                "<SOAP-ENV:Body>" +
                "<ns1:pushServerInfo>" +
                "<UID>" + UID + "</UID>" +
                "<regid>" + p.encrypt(regid) + "</regid>" +
                "<phoneCate>" + phoneCate + "</phoneCate>" +
                "<operation>" + option + "</operation>" +
                "<language>" + language + "</language>" +
                "</ns1:pushServerInfo>" +
                "</SOAP-ENV:Body>" +
                "</SOAP-ENV:Envelope>";
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 用于上传通话记录
     */
    public static String pushCallHistory(int callDuration ,String callID, int direction, String callerName,String status,String calleeName
            ,String startDate ,String timeStamp,String language){
        // The body order differs from the parameter order: status comes before calleeName, and
        // calleeName before callerName. callDuration and direction are plain ints, while startDate
        // and timeStamp are strings encrypted as given.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>" +
                "<SOAP-ENV:Body>" +
                "<ns1:pushCallHistory>" +
                "<callDuration>" + callDuration + "</callDuration>" +
                "<callID>" + p.encrypt(callID) + "</callID>" +
                "<direction>" + direction + "</direction>" +
                "<status>" + p.encrypt(status) + "</status>" +
                "<calleeName>" + p.encrypt(calleeName) + "</calleeName>" +
                "<callerName>" + p.encrypt(callerName) + "</callerName>" +
                "<startDate>" + p.encrypt(startDate) + "</startDate>" +
                "<timeStamp>" + p.encrypt(timeStamp) + "</timeStamp>" +
                "<language>" + language + "</language>" +
                "</ns1:pushCallHistory>" +
                "</SOAP-ENV:Body>" +
                "</SOAP-ENV:Envelope>";
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 卡绑定免费视
     * signKey 原样发送，不做加密
     */
    public static String registerBindFreeView(String devUserName, String mobile,String signKey,String cardNumber,String language){
        // devUserName, mobile and cardNumber are encrypted, and language is inserted as the caller
        // supplies it.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>" +
                "<SOAP-ENV:Body>" +
                "<ns1:registerBindFreeView>" +
                "<devUserName>" + p.encrypt(devUserName) + "</devUserName>" +
                "<mobile>" + p.encrypt(mobile) + "</mobile>" +
                "<signKey>" + signKey + "</signKey>" +
                "<cardNumber>" + p.encrypt(cardNumber) + "</cardNumber>" +
                "<language>" + language + "</language>" +
                "</ns1:registerBindFreeView>" +
                "</SOAP-ENV:Body>" +
                "</SOAP-ENV:Envelope>";
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }

    /**
     * 检查APP版本更新
     *
     * @param versioncode 当前版本号
     * @param packageName 包名
     */
    public static String checkAppVersion(Context context ,int versioncode, String packageName){

        // versioncode goes in as a plain decimal ahead of the language, and only packageName is
        // encrypted.
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'>" +
                "<SOAP-ENV:Body>" +
                "<ns1:checkAppVersion>" +
                "<versionCode>" + versioncode + "</versionCode>" +
                "<language>" + LanguageUtil.getLanguageSetting(context) + "</language>" +
                "<packageName>" + p.encrypt(packageName) + "</packageName>" +
                "</ns1:checkAppVersion>" +
                "</SOAP-ENV:Body>" +
                "</SOAP-ENV:Envelope>";
        String ret = postSoapRequest(reqStr);
        String returnStr = p.decrypt(ret);
        return returnStr;
    }


    /**
     * 该函数用于手机号登录
     输入参数：
     phone	手机号码
     password	密码或者验证码
     * */
    public static JSONObject phoneLogin(String phone,String password) throws JSONException{
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr;
        // Picks the operation from the installed app's version code: 560 or above uses
        // appPhoneLogin, and 559 or below uses phoneLogin. Both bodies carry the same phone, code
        // and language elements, and the password argument fills the code element.
        if (VersionUtil.getVersionCode(SysApplication.getInstance()) >= 560){//版本号不小于560
            reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                    "<ns1:appPhoneLogin>" +
                    "<phone>"+ p.encrypt(phone) +"</phone>" +
                    "<code>"+ p.encrypt(password) +"</code>" +
                    "<language>"+ app.getSystemLanguage() +"</language>" +
                    "</ns1:appPhoneLogin>" +
                    "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        }else {
            reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                    "<ns1:phoneLogin>" +
                    "<phone>"+ p.encrypt(phone) +"</phone>" +
                    "<code>"+ p.encrypt(password) +"</code>" +
                    "<language>"+ app.getSystemLanguage() +"</language>" +
                    "</ns1:phoneLogin>" +
                    "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        }

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logInfo("云端returnStr","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }

    /**
     * 该函数用于通过手机验证码设置密码
     输入参数：
     phone	手机号码
     password	密码
     code：手机验证码
     * */
    public static JSONObject phoneCodeRegister(String phone,String password,String code) throws JSONException{
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        String reqStr;
        // Same version split as phoneLogin: 560 selects appPhoneCodeReg and 559 selects
        // phoneCodeReg. Both carry identical fields, including the fixed, encrypted plat value
        // "smarthome".
        if (VersionUtil.getVersionCode(SysApplication.getInstance()) >= 560){//版本号不小于560
            reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                    "<ns1:appPhoneCodeReg>" +
                    "<phone>"+ p.encrypt(phone) +"</phone>" +
                    "<pass>"+ p.encrypt(password) +"</pass>" +
                    "<code>"+ p.encrypt(code) +"</code>" +
                    "<plat>"+ p.encrypt("smarthome") +"</plat>" +
                    "<language>"+ app.getSystemLanguage() +"</language>" +
                    "</ns1:appPhoneCodeReg>" +
                    "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        }else {
            reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                    "<ns1:phoneCodeReg>" +
                    "<phone>"+ p.encrypt(phone) +"</phone>" +
                    "<pass>"+ p.encrypt(password) +"</pass>" +
                    "<code>"+ p.encrypt(code) +"</code>" +
                    "<plat>"+ p.encrypt("smarthome") +"</plat>" +
                    "<language>"+ app.getSystemLanguage() +"</language>" +
                    "</ns1:phoneCodeReg>" +
                    "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        }

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logInfo("云端returnStr","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }

    /**
     * 该函数用于校验手机验证码的正确性
     输入参数：
     phone	手机号码
     code：手机验证码
     * */
    public static JSONObject isPhoneCode(String phone,String code) throws JSONException{
        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        // A single operation with no version split; phone and code are encrypted, and a failed
        // post returns null as in phoneLogin.
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:isPhoneCode>" +
                "<phone>"+ p.encrypt(phone) +"</phone>" +
                "<code>"+ p.encrypt(code) +"</code>" +
                "<language>"+ app.getSystemLanguage() +"</language>" +
                "</ns1:isPhoneCode>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logInfo("云端returnStr","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }

    /**
     * 该函数用于登录用户添加网关。
     * 输入参数：
     * sUserName：用户编号
     * sMainGwID：网关的唯一识别ID
     * sHomeID：网关的homeID
     * sNametag：网关的昵称
     * iSort：排序值
     * info：网关信息，分组id大于0时使用其分组id
     * */
    public static JSONObject addGateway(Context context,String sUserName, String sMainGwID, String sHomeID, String sNametag,int iSort, GateWayInfo info) throws JSONException {

        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        // info must be non-null, because getGroupID is called on it. The default string is kept
        // whenever the group id is zero or negative: an id of 0 sends the default, while 37 sends
        // "37". In both cases the value is encrypted like the other identifiers.
        String defaultGroupID = "20170808";
        if (info.getGroupID() > 0){
            defaultGroupID = String.valueOf(info.getGroupID());//使用网关信息中的分组id
        }
        LogUtil.logInfo("defaultGroupID",""+defaultGroupID);
        // sUserName goes into uid as given, unencrypted, and iSort as a plain decimal.
        String reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                "<ns1:addGw>" +
                "<uid>"+ sUserName +"</uid>" +
                "<devid>"+ p.encrypt(sMainGwID) +"</devid>" +
                "<homeid>"+ p.encrypt(sHomeID) +"</homeid>" +
                "<groupid>"+ p.encrypt(defaultGroupID) +"</groupid>" +
                "<gwname>"+ p.encrypt(sNametag)+"</gwname>" +
                "<sort>"+ iSort +"</sort>" +
                "<language>"+ app.getSystemLanguage() +"</language>" +
                "</ns1:addGw>" +
                "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logDebug("添加网关returnStr","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }

    /**
     * 该函数用于修改网关的昵称或删除网关。
     * 输入参数：
     * sUserName：用户编号
     * sMainGwID：网关的唯一识别ID
     * sNametag：网关的昵称
     * iSort：排序值
     * iOperation：操作类型（2删除，其他为更新）
     * info：网关信息，分组id大于0时使用其分组id
     * */
    public static JSONObject updateOrDeleteGateway(int sUserName, String sMainGwID, String sNametag, int iSort, int iOperation,GateWayInfo info) throws JSONException {

        PathUtil p = PathUtil.getInstance("CIPHER_KEY_HERE_");
        // Same group-id choice as addGateway, so info must be non-null here too.
        String defaultGroupID = "20170808";
        if (info.getGroupID() > 0){
            defaultGroupID = String.valueOf(info.getGroupID());//使用网关信息中的分组id
        }
        String reqStr;
        // iOperation 2 sends deleteGw with uid, group id and devid only, ignoring sNametag and
        // iSort. Any other value, such as 1 or 3, sends updateGw, which also carries the name and
        // sort. The two bodies order groupid and devid differently.
        if(iOperation == 2){
            reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                    "<ns1:deleteGw>" +
                    "<uid>"+ sUserName +"</uid>" +
                    "<groupid>"+ p.encrypt(defaultGroupID) +"</groupid>" +
                    "<devid>"+ p.encrypt(sMainGwID) +"</devid>" +
                    "<language>"+ app.getSystemLanguage() +"</language>" +
                    "</ns1:deleteGw>" +
                    "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        }else{
            reqStr = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ns1='http://wsdl.vendor.example'><SOAP-ENV:Body>" +
                    "<ns1:updateGw>" +
                    "<uid>"+ sUserName +"</uid>" +
                    "<devid>"+ p.encrypt(sMainGwID) +"</devid>" +
                    "<groupid>"+ p.encrypt(defaultGroupID) +"</groupid>" +
                    "<gwname>"+ p.encrypt(sNametag)+"</gwname>" +
                    "<sort>"+ iSort +"</sort>" +
                    "<language>"+ app.getSystemLanguage() +"</language>" +
                    "</ns1:updateGw>" +
                    "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        }

        JSONObject return_object = null;
        String return_value = postSoapRequest(reqStr);
        if(return_value != null && (!return_value.equals(""))) {
            String returnStr = p.decrypt(return_value);
            LogUtil.logDebug("网关returnStr","returnStr:"+returnStr);
            return_object = new JSONObject(returnStr);
        }

        return return_object;
    }

    //解析SOAP响应中第一个return节点的值
    private static String parseReturnValue(InputStream result) {
        // ret starts as "", so a parser or I/O failure inside leaves an empty string, which the
        // callers treat as no reply.
        String ret = "";
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        try {
            // With this feature on, a reply containing a DOCTYPE fails with SAXException, leaving
            // ret empty. A parser that does not recognise the feature throws
            // ParserConfigurationException, which is ignored so parsing proceeds with default
            // settings.
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时沿用默认配置
        }
        DocumentBuilder db = null;
        try {
            db = dbFactory.newDocumentBuilder();
            try {
                Document doc = db.parse(result);
                Element root = doc.getDocumentElement();
                // The factory is not namespace-aware, so getElementsByTagName matches the literal
                // name "return" anywhere under the root, in document order, and only the first
                // match is used. If there is no such element, item(0) is null; if the element is
                // empty, getFirstChild is null. Either way a NullPointerException leaves this
                // method and postSoapRequest turns it into null.
                Node ele = root.getElementsByTagName("return").item(0);
                ret = ele.getFirstChild().getNodeValue();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 发送XML数据到服务器，并返回服务器返回的结果
     *
     * @param xml 需要发送到服务端的XML数据
     * @return 返回服务器端返回的数据，出错时返回null
     */
    public static String postSoapRequest(String xml) {
        String fileName = String.format("http://%s:%d%s", AppPrefs.getCloudIp(SysApplication.application),9090,"/servicev2.php?wsdl");
        String result = null;
        try {
            URL url = new URL(fileName);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("Host",url.getHost());
            // Enabling output makes the HTTP connection send the envelope as a POST body.
            conn.setDoOutput(true);
            // The connect and read limits are 10 seconds each and apply separately, so one call
            // can hold the thread for longer than 10 seconds in total.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Pragma", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type",  "text/xml");
            // The writer encodes with the platform default charset, which is UTF-8 on Android.
            OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
            try {
                String data = new String(xml.getBytes("UTF-8"));
                out.write(data);
                out.flush();
            } finally {
                // Closing in finally releases the request stream even when write throws; the
                // exception still reaches the outer catch.
                out.close();
            }
            // For an HTTP error status, getInputStream throws IOException, which ends in the outer
            // catch with a null result.
            InputStream reader = conn.getInputStream();
            try {
                result = parseReturnValue(reader);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Every exception becomes null, including the NullPointerException raised by
            // parseReturnValue when no return text exists. Callers therefore see null for network
            // or missing-element failures and "" only when the XML parser itself failed.
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 请求指定的url并返回响应内容
     *
     * @param fileName 请求的url路径
     * @return 返回的结果，出错时返回null
     */
    public static String fetchUrl(String fileName) {
        // Reads the resource at fileName as text, with no SOAP wrapping, encryption or decryption.
        String result = null;
        try {
            URL url = new URL(fileName);
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            // Uses 5-second connect and read limits, half of what postSoapRequest allows.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestProperty("Pragma", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "text/xml");
            InputStream is = conn.getInputStream();
            try {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line;
                // readLine strips line terminators and the lines are joined with nothing between
                // them, so a body of "a\nb\n" comes back as "ab"; an empty body gives "".
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString();
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a malformed URL or an HTTP error status, yields null rather
            // than an exception.
            result = null;
        }
        return result;
    }
}
