/*
 * Converts any Throwable from a request into a BaseException with one of the four ERROR codes and
 * a user-facing message. HttpException is tested first and gets a message per HTTP status. JSON
 * and parse errors, connection failures and everything else each map to their own code.
 */
package com.calletor.smarthomeforlinuxapp.network.community.base;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ResponseExceptionHandle {

    public static BaseException handlerException(Throwable throwable) {
        BaseException baseException;
        // Example: an HTTP 502 response yields code 1003 with the BAD_GATEWAY message, and an
        // unlisted status such as 418 falls to the default message with the same code 1003.
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            baseException = new BaseException(throwable, ERROR.HTTP_ERROR);
            switch (httpException.code()) {
                case UNAUTHORIZED:
                    baseException.message = "未授权";
                    break;
                case FORBIDDEN:
                    baseException.message = "禁止访问";
                    break;
                case NOT_FOUND:
                    baseException.message = "无法找到文件";
                    break;
                case REQUEST_TIMEOUT:
                    baseException.message = "请求超时";
                    break;
                case INTERNAL_SERVER_ERROR:
                    baseException.message = "内部服务器错误";
                    break;
                case BAD_GATEWAY:
                    baseException.message = "网关错误";
                    break;
                case SERVICE_UNAVAILABLE:
                    baseException.message = "暂停服务";
                    break;
                case GATEWAY_TIMEOUT:
                    baseException.message = "网关超时";
                    break;
                default:
                    baseException.message = "网络错误";
                    break;
            }
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            // Covers Gson, org.json and android.net parse exceptions alike; all three share code
            // 1001.
            baseException = new BaseException(throwable, ERROR.PARSE_ERROR);
            baseException.message = "数据解析错误";
        } else if (throwable instanceof ConnectException) {
            baseException = new BaseException(throwable, ERROR.CONNECT_ERROR);
            baseException.message = "连接失败，请稍后重试";
        } else {
            // Any other Throwable, including timeouts that are not HttpException, lands here with
            // code 1000.
            baseException = new BaseException(throwable, ERROR.NETWORD_ERROR);
            baseException.message = "未知错误";
        }
        return baseException;
    }

    /**
     * Standard HTTP status codes matched against HttpException.code().
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;


    /**
     * The fields are package-private, so only classes in this package can compare against these
     * codes.
     */
    public static class ERROR {
        static final int NETWORD_ERROR = 1000;
        static final int PARSE_ERROR = 1001;
        static final int CONNECT_ERROR = 1002;
        static final int HTTP_ERROR = 1003;
    }
}
