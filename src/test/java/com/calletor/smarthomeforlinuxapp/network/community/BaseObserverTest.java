/*
 * Feeds BaseObserver parsed service replies and a failed HTTP call, and logs in calls, in order,
 * which of its four screen hooks run. A reply with code 0 reaches requestSuccess with its data,
 * and code 7 reaches requestFailed with the service's code and text. Code 102 goes out as a local
 * broadcast instead of a hook call. An HttpException ends the loading before it is reported.
 */
package com.calletor.smarthomeforlinuxapp.network.community;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty log.
     */
    private final List<String> calls = new ArrayList<>();

    private final BaseObserver<String> observer = new BaseObserver<String>() {
        public void showLoading(Disposable disposable) { calls.add("loading"); }
        public void hideLoading() { calls.add("done"); }
        public void requestSuccess(String result) { calls.add("success " + result); }
        public void requestFailed(int code, String desc) { calls.add("failed " + code + " " + desc); }
    };

    /**
     * The TypeToken keeps the generic type, so Gson reads data as a String; a reply without data
     * leaves it null.
     */
    private static BaseResponse<String> reply(String json) {
        return new Gson().fromJson(json, new TypeToken<BaseResponse<String>>() {}.getType());
    }

    @Test
    public void successHandsOnTheDataAndFailureTheServicesCodeAndText() {
        observer.onNext(reply("{\"code\":0,\"desc\":\"ok\",\"data\":\"42\"}"));
        observer.onNext(reply("{\"code\":7,\"desc\":\"no such house\"}"));
        // Only two entries: onNext by itself calls neither showLoading nor hideLoading.
        assertEquals("[success 42, failed 7 no such house]", calls.toString());
    }

    @Test
    public void aLostCommunityLoginIsBroadcastInsteadOfReportedToTheScreen() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getIntExtra("community_api_code", 0) + " " + intent.getStringExtra("community_api_desc"));
            }
        }, new IntentFilter("community_offline_receiver"));

        observer.onNext(reply("{\"code\":102,\"desc\":\"token expired\"}"));
        // The local broadcast is delivered through the main looper; without idling it, received
        // would still be empty at the assert.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The desc carried by the broadcast is the app's community_login_102 string, not the
        // service's "token expired".
        assertEquals("[102 " + app.getString(R.string.community_login_102) + "]", received.toString());
        assertEquals("[]", calls.toString());
    }

    @Test
    public void anHttpErrorEndsTheLoadingAndIsReportedWithItsMeaning() {
        observer.onError(new HttpException(Response.error(404, ResponseBody.create(MediaType.parse("text/plain"), ""))));
        assertEquals("done", calls.get(0));
        // Only the prefix and the fixed 404 message are pinned, so the numeric code placed between
        // them may change without breaking the test.
        assertEquals(true, calls.get(1).startsWith("failed ") && calls.get(1).endsWith(" 无法找到文件"));
    }
}
