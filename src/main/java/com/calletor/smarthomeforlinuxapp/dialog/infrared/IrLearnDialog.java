/*
 * Runs an infrared learning session through the cloud API for one Electric's user name, and
 * returns the learned code. show switches learning on. A reply with status 1 starts a one-second
 * countdown, which polls for learned codes with the reply's "t" value at fixed remaining seconds.
 * A successful code goes to CodeCallback and closes the dialog; a countdown below zero or a failed
 * switch-on also closes it. dismiss switches learning off and clears disposables, which holds the
 * switch-on request, the countdown and every poll.
 */
package com.calletor.smarthomeforlinuxapp.dialog.infrared;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class IrLearnDialog extends Dialog {


    private CodeCallback codeCallback;
    private TextView countdownView;
    /**
     * Shown and decremented once per countdown tick; it also decides when polls happen and when
     * the dialog times out.
     */
    private int remainingSeconds = 20;      //默认20秒
    /**
     * Created in onCreate; clearing it in dismiss stops the countdown and any pending requests.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private Electric electric;

    public void setCodeCallback(CodeCallback codeCallback){
        this.codeCallback = codeCallback;
    }
    public IrLearnDialog(Context context, Electric electricBean) {
        super(context,R.style.new_dialog);
        this.electric = electricBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tuya_diy_hint);
        countdownView = findViewById(R.id.tv_time);
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }


    private void updateLearningState(boolean state){

        // The boolean is appended as "true" or "false" in the state query parameter.
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/learning-state?state=" + state;

        Observable.create((ObservableOnSubscribe<JSONObject>) emitter -> {
            // A blocking cloud call, run on the io scheduler; the result is handled on the main
            // thread.
            JSONObject jsonObject = CloudSoapApi.postTuyaData(url,null,1);
            // A null response (no reply from the cloud) ends in onError, so no countdown starts
            // from it.
            if(jsonObject != null){
                emitter.onNext(jsonObject);
                emitter.onComplete();
            }else{
                emitter.tryOnError(new Throwable("no reply"));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onNext(Object o) {
                        JSONObject response = (JSONObject) o;
                        handleStatus(response);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Only the switch-on request is tracked, so dismiss can cancel it.
                        if(state){
                            disposables.add(d);
                        }
                    }

                    public void handleStatus(JSONObject response){
                        int status = response.optInt("status");
                        JSONObject data = response.optJSONObject("data");
                        // Only a switch-on reply with status 1 starts the countdown; the
                        // switch-off reply is ignored.
                        if(status == 1 && state){
                            // The "t" value is passed unchanged to each poll as learning_time.
                            long learningTime = data.optLong("t");
                            startCountdown(learningTime);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed switch-on closes the dialog, and that dismiss in turn sends the
                        // switch-off request.
                        if(state){
                            dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private void startCountdown(final long learningTime){
        // The first tick comes at once and the rest follow one second apart.
        Observable.interval(0,1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    // Ticks show 20, 19, … 0, -1, decrementing after each check. Polls fire at 18,
                    // 15, 12, 9, 6, 3 and 0, seven in all, and the tick showing -1 dismisses,
                    // about 21 seconds after the countdown starts.
                    public void onTick(Long aLong){
                        countdownView.setText("(剩余"+remainingSeconds+"秒)");
                        if (remainingSeconds < 0){
                            dismiss();
                        }else if(remainingSeconds == 18 || remainingSeconds == 15 || remainingSeconds == 12 ||
                                remainingSeconds == 9 || remainingSeconds == 6 || remainingSeconds == 3 || remainingSeconds == 0){
                            fetchLearnedCode(learningTime);
                        }
                        remainingSeconds -- ;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void fetchLearnedCode(final long learningTime){
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/learning-codes?learning_time=" + learningTime;
        Observable.create((ObservableOnSubscribe<JSONObject>) e -> {
            // A null reply neither emits nor completes, so that poll yields nothing, and the next
            // threshold tick tries again.
            JSONObject object = CloudSoapApi.getTuyaData(url);
            if(object != null){
                e.onNext(object);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new Observer<Object>() {
              @Override
              public void onSubscribe(io.reactivex.disposables.Disposable d) {
                  disposables.add(d);
              }

              @Override
              public void onNext(Object o) {
                  handleResult((JSONObject) o);
              }

              // Needs data.result; a code counts only when status is 1 and result.success is true.
              public void handleResult(JSONObject response){
                   int status = response.optInt("status");
                   JSONObject data = response.optJSONObject("data");
                   JSONObject resultObj = data == null ? null : data.optJSONObject("result");
                   if(resultObj == null){
                       return;
                   }
                   boolean success = resultObj.optBoolean("success");
                   if(status == 1 && success){
                       String code = resultObj.optString("code");
                       // The dialog closes only when a callback is set; without one, polling
                       // continues until the countdown ends.
                       if(codeCallback != null){
                           codeCallback.onCodeLearned(code);
                           dismiss();
                       }
                   }
              }

              @Override
              public void onError(Throwable e) {

              }

              @Override
              public void onComplete() {

              }
          });
    }



    @Override
    public void show() {
        // super.show runs onCreate on the first show, so countdownView and disposables exist
        // before learning is switched on.
        super.show();
        updateLearningState(true);
    }

    @Override
    public void dismiss() {
        // Learning is switched off on every dismiss, including the one after a code arrives. The
        // switch-off request is not added to disposables, so clearing them does not stop it.
        super.dismiss();
        updateLearningState(false);
        // disposables is only created in onCreate, so this check covers a dismiss before the
        // dialog was ever created.
        if(disposables != null){
            disposables.clear();
        }
    }

    public interface CodeCallback{
        void onCodeLearned(String code);
    }

}
