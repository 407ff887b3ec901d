/*
 * Shows a fixed numeric keypad (0–9 and "-/--") whose keys the user teaches and then fires as
 * infrared codes. A long press opens IrLearnDialog and stores the learned code in keys under a tag
 * of the form "sola_N", reusing the bean if that tag is already stored. A click looks up the bean
 * for the key's tag and posts its code to the cloud learning-codes endpoint for this user and
 * remote. The list is created empty in onCreate, and after each learn the registered
 * OnDiyKeysChangedListener receives the whole list. dismiss clears the pending requests.
 */
package com.calletor.smarthomeforlinuxapp.dialog.infrared;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredInfoBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is the click and long-click listener for all eleven key views, so both handlers
 * dispatch on the view id.
 */
public class DiyNumeralKeyDialog2 extends BottomSheetDialog implements View.OnClickListener, View.OnLongClickListener {

    private TextView key1View;
    private TextView key2View;
    private TextView key3View;
    private TextView key4View;
    private TextView key5View;
    private TextView key6View;
    private TextView key7View;
    private TextView key8View;
    private TextView key9View;
    private TextView key0View;
    /**
     * Key for the "-/--" label, stored under the tag "sola_-/--".
     */
    private TextView specialKeyView;
    /**
     * Replaced by a new IrLearnDialog on every long press.
     */
    private IrLearnDialog learnDialog;
    private CompositeDisposable disposables;

    private Context context;
    private String remoteId;
    private Electric electric;
    /**
     * Holds at most one bean per tag, because learnKey updates a matching bean instead of adding
     * another. It starts empty on each creation, so a key sends nothing until it has been learned
     * in this dialog.
     */
    private List<DiyInfraredInfoBean> keys;

    /**
     * Called after every learned code with the full list, not only the changed bean.
     */
    public interface OnDiyKeysChangedListener{
        void onDiyKeysChanged(List<DiyInfraredInfoBean> list);
    }

    private OnDiyKeysChangedListener listener;
    public void setListener(OnDiyKeysChangedListener listener){
        this.listener = listener;
    }

    public DiyNumeralKeyDialog2(Context context, String remoteId, Electric electric) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.remoteId = remoteId;
        this.electric = electric;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_diy_numeral_key);
        disposables = new CompositeDisposable();
        // Created before initViews so the handlers never see a null list.
        keys = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        // Each of the eleven key views gets both a click and a long-click listener, which route to
        // onClick and onLongClick below.
        key1View = findViewById(R.id.tv_1_key);
        key1View.setOnClickListener(this);
        key1View.setOnLongClickListener(this);
        key2View = findViewById(R.id.tv_2_key);
        key2View.setOnClickListener(this);
        key2View.setOnLongClickListener(this);
        key3View = findViewById(R.id.tv_3_key);
        key3View.setOnClickListener(this);
        key3View.setOnLongClickListener(this);
        key4View = findViewById(R.id.tv_4_key);
        key4View.setOnClickListener(this);
        key4View.setOnLongClickListener(this);
        key5View = findViewById(R.id.tv_5_key);
        key5View.setOnClickListener(this);
        key5View.setOnLongClickListener(this);
        key6View = findViewById(R.id.tv_6_key);
        key6View.setOnClickListener(this);
        key6View.setOnLongClickListener(this);
        key7View = findViewById(R.id.tv_7_key);
        key7View.setOnClickListener(this);
        key7View.setOnLongClickListener(this);
        key8View = findViewById(R.id.tv_8_key);
        key8View.setOnClickListener(this);
        key8View.setOnLongClickListener(this);
        key9View = findViewById(R.id.tv_9_key);
        key9View.setOnClickListener(this);
        key9View.setOnLongClickListener(this);
        specialKeyView = findViewById(R.id.tv_special_key);
        specialKeyView.setOnClickListener(this);
        specialKeyView.setOnLongClickListener(this);
        key0View = findViewById(R.id.tv_0_key);
        key0View.setOnClickListener(this);
        key0View.setOnLongClickListener(this);
    }

    // A long press learns a code for the key; a click sends the stored one.
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.tv_1_key:
                learnKey(key1View, "sola_1", "1");
                break;
            case R.id.tv_2_key:
                learnKey(key2View, "sola_2", "2");
                break;
            case R.id.tv_3_key:
                learnKey(key3View, "sola_3", "3");
                break;
            case R.id.tv_4_key:
                learnKey(key4View, "sola_4", "4");
                break;
            case R.id.tv_5_key:
                learnKey(key5View, "sola_5", "5");
                break;
            case R.id.tv_6_key:
                learnKey(key6View, "sola_6", "6");
                break;
            case R.id.tv_7_key:
                learnKey(key7View,"sola_7", "7");
                break;
            case R.id.tv_8_key:
                learnKey(key8View, "sola_8", "8");
                break;
            case R.id.tv_9_key:
                learnKey(key9View, "sola_9","9");
                break;
            case R.id.tv_special_key:
                // The special key's tag and display name keep the "-/--" characters as they stand.
                learnKey(specialKeyView,"sola_-/--", "-/--");
                break;
            case R.id.tv_0_key:
                learnKey(key0View, "sola_0", "0");
                break;
            default:
                break;
        }
        // Returning true consumes the long press, so the same gesture does not also fire onClick
        // and send a code.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case maps a key view to the same tag that onLongClick stores, so a click finds only
        // codes learned for that key.
        switch (v.getId()){
            case R.id.tv_1_key:
                sendStoredCode("sola_1");
                break;
            case R.id.tv_2_key:
                sendStoredCode("sola_2");
                break;
            case R.id.tv_3_key:
                sendStoredCode("sola_3");
                break;
            case R.id.tv_4_key:
                sendStoredCode("sola_4");
                break;
            case R.id.tv_5_key:
                sendStoredCode("sola_5");
                break;
            case R.id.tv_6_key:
                sendStoredCode("sola_6");
                break;
            case R.id.tv_7_key:
                sendStoredCode("sola_7");
                break;
            case R.id.tv_8_key:
                sendStoredCode("sola_8");
                break;
            case R.id.tv_9_key:
                sendStoredCode("sola_9");
                break;
            case R.id.tv_special_key:
                sendStoredCode("sola_-/--");
                break;
            case R.id.tv_0_key:
                sendStoredCode("sola_0");
                break;
            default:
                break;
        }
    }

    /**
     * keyTag is the lookup name in keys; keyName is the label stored with it. For the 5 key these
     * are "sola_5" and "5".
     */
    private void learnKey(final TextView keyView, final String keyTag, final String keyName){
        learnDialog = new IrLearnDialog(context, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                boolean keyExist = false;
                for (DiyInfraredInfoBean b : keys){
                    // Matches on name, which holds the tag, so relearning a key overwrites its
                    // code instead of adding a second bean.
                    if (!b.getName().equals(keyTag)){
                        continue;
                    }
                    b.setCode(code);
                    b.setKeyName(keyName);
                    b.setName(keyTag);
                    keyExist = true;
                    break;
                }
                // Only a key's first learned code adds a bean, so the background change happens
                // once per key.
                if (!keyExist){
                    DiyInfraredInfoBean b = new DiyInfraredInfoBean();
                    b.setCode(code);
                    b.setKeyName(keyName);
                    b.setName(keyTag);
                    keys.add(b);
                    // Switches the key to the learned-key style, marking that it now has a code.
                    keyView.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_tuya_numeral_key_style));
                }
                if (listener != null){
                    // Notified on both the update and the insert path.
                    listener.onDiyKeysChanged(keys);
                }
            }
        });
        learnDialog.show();
    }

    /**
     * Sends every bean whose name equals the tag. Given learnKey's one-bean-per-tag rule this is
     * at most one post, and none for an unlearned key.
     */
    private void sendStoredCode(String keyTag){
        for (DiyInfraredInfoBean b : keys){
            if (b.getName().equals(keyTag)){
                sendLearningCode(b.getCode());
            }
        }
    }

    private void sendLearningCode(final String code){
        // Same endpoint form as the other dialogs: for user "u1" and remote "r9" it is
        // "/v1.0/infrareds/u1/remotes/r9/learning-codes".
        final String path = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId + "/learning-codes";
        JSONObject body = new JSONObject();
        try{
            body.put("code", code);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The request runs off the main thread; its response is not used.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // The return value is dropped and the emitter is never called, so onNext and
                // onComplete do not run. An exception thrown here is passed to onError by
                // Observable.create.
                CloudSoapApi.postTuyaData(path, body.toString(), 0);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that dismiss can dispose a post that is still in progress.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        handleResult(json);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(JSONObject json){

                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // clear disposes pending posts while leaving the container reusable if the dialog is shown
        // again.
        if (disposables != null){
            disposables.clear();
        }
    }
}
