/*
 * Runs a three-key infrared learning flow. For each key it switches learning mode on, counts down
 * 20 seconds while polling for a learned code, submits that code for remote matching, then polls
 * matching progress until it reads 100%. Each step does its blocking request on the io scheduler,
 * handles the reply on the main thread, and starts the next step from its callback. The shared
 * keyIndex field picks which button, progress bar and saved token a callback uses, and a finished
 * key's token goes out as pre_token with the next key's code. After the third key, the matched
 * remote indexes go to a command test screen chosen by categoryId, and an empty match opens the
 * failure screen.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestAirConditionerCommandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestFanCommandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestTvCommandActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.RemoteIndexBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntelligentMatchStep2Activity extends BaseActivity {

    /**
     * Device record from the clickItem extra. Its getUserName() value is the device segment of
     * every request path, so it must be set before any request is built.
     */
    private Electric electric;
    /**
     * Category id from the category_id extra. It is sent with every matching submission, and after
     * the third key it picks the next screen ("5", "2" or "8").
     */
    private String categoryId;

    private Unbinder unbinder;

    @BindView(R.id.tv_key_number)
    TextView tvKeyNumber;
    @BindView(R.id.image_1)
    Button image1;
    @BindView(R.id.image_2)
    Button image2;
    @BindView(R.id.image_3)
    Button image3;
    @BindView(R.id.progress_bar_1)
    ProgressBar progressBar1;
    @BindView(R.id.progress_bar_2)
    ProgressBar progressBar2;
    @BindView(R.id.progress_bar_3)
    ProgressBar progressBar3;
    @BindView(R.id.tv_study_status)
    TextView tvStudyStatus;

    private CompositeDisposable requestDisposable;//管理请求的Disposable
    private CompositeDisposable countdownDisposable;//管理倒计时Disposable

    /**
     * Callbacks read this when they run, not when their request was sent, so whichever key is
     * current at reply time gets the result.
     */
    private int keyIndex = 1;//当前操作的第几个按键（共需操作3个按键）
    /**
     * Shared with the tick handler, which shows it and then decrements it. Each opening call to
     * setLearningState resets it to 20.
     */
    private int countdown = 20;//学习等待的倒计时时长

    /**
     * Stays null until matching for the first key reaches 100% with a non-empty result; the second
     * token likewise waits for the second key.
     */
    private String firstRemoteToken;//第一个按键的 token
    private String secondRemoteToken;//第二个按键的 token

    /**
     * 涂鸦万能遥控 智能匹配步骤2、按设备上的遥控按键，并完成学习过程的页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_match_step2);

        ImmersionBar.with(this)
                .statusBarColor(R.color.color_EFF3F2)
                .init();

        // Binding has to come before setLearningState, which writes to the bound views.
        unbinder = ButterKnife.bind(this);

        // Requests and the countdown are tracked apart, so a learned code can clear the countdown
        // without cancelling the submission that follows it.
        requestDisposable = new CompositeDisposable();
        countdownDisposable = new CompositeDisposable();

        // Extras must be read before learning starts, because the request path is built from
        // electric.
        readIntentExtras();
        // Learning for key 1 starts as soon as the screen opens, without image1 being tapped or
        // disabled.
        setLearningState(true);
    }

    /**
     * 从Intent中读取参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("clickItem");
        categoryId = intent.getStringExtra("category_id");
    }

    @OnClick(R.id.image_1)
    public void view1() {//第一个按键
        // Tapping a key restarts learning for it. The button stays disabled until a timeout or an
        // error re-enables it, which blocks overlapping runs from repeated taps.
        keyIndex = 1;
        setLearningState(true);
        image1.setEnabled(false);
    }

    @OnClick(R.id.image_2)
    public void view2() {//第二个按键
        keyIndex = 2;
        setLearningState(true);
        image2.setEnabled(false);
    }

    @OnClick(R.id.image_3)
    public void view3() {//第三个按键
        keyIndex = 3;
        setLearningState(true);
        image3.setEnabled(false);
    }

    /**
     * image_4 is bound to this handler, but tapping it does nothing.
     */
    @OnClick(R.id.image_4)
    public void view4() {
    }

    /**
     * 发送请求以设置学习状态
     *
     * @param state 要设置的学习状态（是否开启学习）
     */
    private void setLearningState(boolean state) {
        // Only an opening call updates the key counter and background. A closing call just sends
        // the request, so onDestroy can call it after the views are unbound.
        if (state) {
            countdown = 20;//重置倒计时
            tvKeyNumber.setText("按键(" + keyIndex + "/3)");
            //更改按键背景
            if (keyIndex == 1) {
                image1.setBackgroundResource(R.drawable.ic_tuya_match_success);
            } else if (keyIndex == 2) {
                image2.setBackgroundResource(R.drawable.ic_tuya_match_success);
            } else if (keyIndex == 3) {
                image3.setBackgroundResource(R.drawable.ic_tuya_match_success);
            }
        }
        // For example, an opening call builds
        // /v1.0/infrareds/<userName>/learning-state?state=true; the same path with false switches
        // learning off.
        String url = "/v1.0/infrareds/" + electric.getUserName() + "/learning-state?state=" + state;
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                // A null reply (no network) goes to onError, so no countdown starts and the key can be
                // tapped again.
                JSONObject json = CloudSoapApi.postTuyaData(url, null, 1);
                if (json != null) {
                    e.onNext(json);
                    e.onComplete();
                } else {
                    e.tryOnError(new Throwable("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Closing requests are left out of requestDisposable. In onDestroy the
                        // container is already disposed by then, and adding to a disposed
                        // CompositeDisposable would cancel the request at once.
                        if (state) {
                            requestDisposable.add(d);
                        }
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        parseResponse(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from a closing request are ignored. Only a failed opening
                        // re-enables the key for a retry.
                        if (state) {
                            showMatchError("开启学习失败，请点击按键重试");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void parseResponse(JSONObject json) {
                        int status = json.optInt("status");
                        JSONObject dataObj = json.optJSONObject("data");
                        // The countdown starts only when an opening request gets status 1. Its
                        // data.t value is passed on to every poll in this run.
                        if (status == 1 && state) {//成功
                            long learningTime = dataObj.optLong("t");
                            //开始倒计时
                            startCountdown(learningTime);
                        }
                    }
                });
    }

    /**
     * 学习等待的倒计时
     *
     * @param learningTime 上个接口返回的 data.t
     */
    private void startCountdown(long learningTime) {
        // Ticks come 1 s apart, starting after 1 s. take(21) makes the 21st tick the one that
        // drives countdown below zero, so a run lasts about 21 seconds.
        Observable.interval(1, 1, TimeUnit.SECONDS)     //每隔1s发送一次消息，初始延迟为1s
                .take(21)                                       //总共发送21次消息
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdownDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        handleTick(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void handleTick(Long aLong) {
                        // Trace: tick 1 shows 20 and leaves 19. Tick 2 leaves 18 and polls, then a
                        // poll comes every third tick at 15, 12, 9, 6, 3 and 0, seven in all. Tick
                        // 21 leaves -1 and times out.
                        tvStudyStatus.setText("等待接收数据（剩余" + countdown + "秒）");
                        countdown--;
                        if (countdown < 0) {//超时
                            // On timeout, learning is closed and the current key gets the timeout
                            // background, is re-enabled and loses its progress bar. The interval
                            // then completes on its own.
                            setLearningState(false);//关闭学习
                            //更改按键颜色和状态文本
                            if (keyIndex == 1) {
                                image1.setBackgroundResource(R.drawable.ic_tuya_match_timeout);
                                image1.setEnabled(true);
                                progressBar1.setVisibility(View.GONE);
                            } else if (keyIndex == 2) {
                                image2.setBackgroundResource(R.drawable.ic_tuya_match_timeout);
                                image2.setEnabled(true);
                                progressBar2.setVisibility(View.GONE);
                            } else if (keyIndex == 3) {
                                image3.setBackgroundResource(R.drawable.ic_tuya_match_timeout);
                                image3.setEnabled(true);
                                progressBar3.setVisibility(View.GONE);
                            }
                            tvStudyStatus.setText("超时");
                        } else if (countdown == 18 || countdown == 15 || countdown == 12 || countdown == 9 || countdown == 6 || countdown == 3 || countdown == 0) {
                            fetchLearnedCodes(learningTime);//尝试获取学习到的红外码（主动轮询请求）
                        }
                    }
                });
    }

    /**
     * 尝试获取学习到的红外码
     *
     * @param learningTime 上个接口返回的 data.t
     */
    private void fetchLearnedCodes(long learningTime) {
        // The data.t value from the opening reply is sent back as learning_time.
        String url = "/v1.0/infrareds/" + electric.getUserName() + "/learning-codes?learning_time=" + learningTime;
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                // A null reply emits neither a value nor an error, so that poll ends quietly and
                // the next scheduled tick tries again.
                JSONObject json = CloudSoapApi.getTuyaData(url);
                if (json != null) {
                    e.onNext(json);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposable.add(d);
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        parseResponse(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void parseResponse(JSONObject json) {
                        int status = json.optInt("status");
                        JSONObject dataObj = json.optJSONObject("data");
                        // The null checks let a reply without data or result count as no code yet,
                        // which leaves the countdown running.
                        JSONObject resultObj = dataObj == null ? null : dataObj.optJSONObject("result");
                        boolean success = resultObj != null && resultObj.optBoolean("success");
                        if (status == 1 && success) {//成功
                            String code = resultObj.optString("code");//收到某个按键对应的编码数据了

                            // Clearing the countdown first stops further polls and the timeout
                            // branch. clear(), unlike dispose(), leaves the container usable for
                            // the next key's countdown.
                            if (countdownDisposable != null) {//关闭倒计时
                                countdownDisposable.clear();
                            }

                            // Learning is switched off once a code arrives, and is reopened only
                            // when matching for this key completes.
                            setLearningState(false);//关闭学习
                            tvStudyStatus.setText("正在接收学习数据...");
                            //显示进度条并提交红外码
                            if (keyIndex == 1) {//第一个按键收到数据 对应的token为空
                                progressBar1.setVisibility(View.VISIBLE);
                                submitMatchingToken(categoryId, "", code);
                            } else if (keyIndex == 2) {//第二个按键收到数据 对应的token为第一个按键的token
                                progressBar2.setVisibility(View.VISIBLE);
                                submitMatchingToken(categoryId, firstRemoteToken, code);
                            } else if (keyIndex == 3) {//第三个按键收到数据 对应的token为第二个按键的token
                                progressBar3.setVisibility(View.VISIBLE);
                                submitMatchingToken(categoryId, secondRemoteToken, code);
                            }
                        }
                    }
                });
    }

    /**
     * 提交匹配用的token
     *
     * @param categoryId 设备子类型id
     * @param token      上一个红外码对应的 token，首次时传空
     * @param code       红外数据码
     */
    private void submitMatchingToken(String categoryId, String token, String code) {
        // The body carries category_id, an optional pre_token and the learned code, for example
        // {"category_id":"5","code":"..."} for key 1.
        String url = "/v1.0/infrareds/" + electric.getUserName() + "/matching-remotes/token";
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("category_id", categoryId);
            // An empty or null token means no pre_token field; key 1 relies on this by passing an
            // empty string.
            if (!TextUtils.isEmpty(token)) {//有token才设置
                postJson.put("pre_token", token);
            }
            postJson.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                JSONObject json = CloudSoapApi.postTuyaData(url, postJson.toString(), 0);
                if (json != null) {
                    e.onNext(json);
                    e.onComplete();
                } else {
                    e.tryOnError(new Throwable("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposable.add(d);
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        parseResponse(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shared by submission failures: it re-enables the current key and hides
                        // its progress bar so the user can tap again.
                        showMatchError("匹配失败，请点击按键重试");
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void parseResponse(JSONObject json) {
                        int status = json.optInt("status");
                        JSONObject resultObj = json.optJSONObject("data");
                        JSONObject dataObj = resultObj == null ? null : resultObj.optJSONObject("result");
                        boolean success = resultObj != null && resultObj.optBoolean("success");
                        // Needs status 1 and a true success flag on the data object. The token is
                        // then taken from data.result, and progress polling starts.
                        if (status == 1 && success) {//成功
                            String token = dataObj.optString("token");//获取token
                            //延迟 2 秒后再发起后续请求
                            scheduleRemoteQuery(token);
                        }
                    }
                });
    }

    /**
     * 延迟2秒后再请求
     *
     * @param token 上个接口返回的 data.token
     */
    private void scheduleRemoteQuery(String token) {
        // One 2-second timer spaces out progress queries. It is tracked in requestDisposable, so
        // leaving the screen cancels a pending query.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        handleTimer(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    private void handleTimer(Long aLong) {
                        queryMatchingRemotes(token);
                    }
                });
    }

    /**
     * 查询匹配进度结果
     *
     * @param token 上个接口返回的 data.token
     */
    private void queryMatchingRemotes(String token) {
        // The token from the submission reply identifies which matching run to report on.
        String url = "/v1.0/infrareds/" + electric.getUserName() + "/matching-remotes?token=" + token;
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                JSONObject json = CloudSoapApi.getTuyaData(url);
                if (json != null) {
                    e.onNext(json);
                    e.onComplete();
                } else {
                    e.tryOnError(new Throwable("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposable.add(d);
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        parseResponse(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showMatchError("匹配失败，请点击按键重试");
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void parseResponse(JSONObject json) {
                        int status = json.optInt("status");
                        JSONObject resultObj = json.optJSONObject("data");
                        JSONObject dataObj = resultObj == null ? null : resultObj.optJSONObject("result");
                        boolean success = resultObj != null && resultObj.optBoolean("success");
                        // A missing result gives an empty progress, which is not "100%", so a
                        // successful reply without it leads to another query.
                        String progress = dataObj == null ? "" : dataObj.optString("progress");
                        if (status == 1 && success) {//成功
                            // Any progress other than exactly "100%" queues the same token again
                            // after 2 s, repeating until it reads 100% or a request fails.
                            if (!"100%".equals(progress)) {//未完成
                                scheduleRemoteQuery(token);//延时2 秒后再发起请求
                            } else {
                                tvStudyStatus.setText("学习成功");
                                JSONArray jsonArray = dataObj.optJSONArray("remote_indexs");//匹配到的结果
                                // A non-empty remote_indexs array moves the flow on. An empty or
                                // missing array ends it on the failure screen.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    if (keyIndex == 1) {//第一个按键学习成功
                                        // This token becomes pre_token for key 2's submission.
                                        firstRemoteToken = token;//记录第一个按键对应的token
                                        keyIndex = 2;
                                        // keyIndex is raised before this call, so the call shows
                                        // 2/3 and marks image2.
                                        setLearningState(true);//开启下一个按键的学习
                                        progressBar1.setVisibility(View.GONE);
                                    } else if (keyIndex == 2) {//第二个按键学习成功
                                        secondRemoteToken = token;//记录第二个按键对应的token
                                        keyIndex = 3;
                                        setLearningState(true);//开启下一个按键的学习
                                        progressBar2.setVisibility(View.GONE);
                                    } else if (keyIndex == 3) {//第三个按键学习成功
                                        progressBar3.setVisibility(View.GONE);
                                        //成功跳转至遥控指令页面
                                        try {
                                            ArrayList<RemoteIndexBean> remoteIndex = new ArrayList<>();//获取到的遥控数据，为下个页面所用
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                RemoteIndexBean bean = new RemoteIndexBean();
                                                // Each element becomes a string whatever its JSON
                                                // type; get() only throws for an index out of range,
                                                // which the loop bound prevents.
                                                bean.setRemoteIndex(String.valueOf(jsonArray.get(i)));
                                                remoteIndex.add(bean);
                                            }
                                            Intent nextIntent = null;
                                            // Only "5", "2" and "8" have a next screen. For any
                                            // other id nothing starts and this screen stays open.
                                            if ("5".equals(categoryId)) {//空调子类型
                                                nextIntent = new Intent(IntelligentMatchStep2Activity.this, TestAirConditionerCommandActivity.class);
                                            } else if ("2".equals(categoryId)) {//电视子类型
                                                nextIntent = new Intent(IntelligentMatchStep2Activity.this, TestTvCommandActivity.class);
                                            } else if ("8".equals(categoryId)) {//电风扇子类型
                                                nextIntent = new Intent(IntelligentMatchStep2Activity.this, TestFanCommandActivity.class);
                                            }
                                            if (nextIntent != null) {
                                                // Copying this screen's extras forwards clickItem
                                                // and category_id along with the new remoteIndex
                                                // list.
                                                nextIntent.putExtras(getIntent());
                                                nextIntent.putParcelableArrayListExtra("remoteIndex", remoteIndex);
                                                startActivity(nextIntent);
                                                // Finishing means Back from the command screen does
                                                // not return to a completed match.
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {//结果为空，跳到学习失败页
                                    // The failure screen is opened with the same extras this
                                    // screen received.
                                    finish();
                                    Intent intent = new Intent(IntelligentMatchStep2Activity.this, IntelligentMatchFailActivity.class);
                                    intent.putExtras(getIntent());
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Error handler for the opening, submission and progress requests. It acts on whichever key
     * keyIndex names when the error arrives.
     */
    private void showMatchError(String text) {
        if (keyIndex == 1) {
            image1.setEnabled(true);
            progressBar1.setVisibility(View.GONE);
        } else if (keyIndex == 2) {
            image2.setEnabled(true);
            progressBar2.setVisibility(View.GONE);
        } else if (keyIndex == 3) {
            image3.setEnabled(true);
            progressBar3.setVisibility(View.GONE);
        }
        tvStudyStatus.setText(text);
    }

    @OnClick(R.id.layout_back)//返回键
    public void layoutBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbinder.unbind();

        // Disposing the subscriptions stops callbacks that would write to the views unbind has
        // just nulled.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        // Runs last. With state false it touches no views, and its request is not tracked, so the
        // disposal above cannot cancel it.
        setLearningState(false);//关闭学习
    }
}
