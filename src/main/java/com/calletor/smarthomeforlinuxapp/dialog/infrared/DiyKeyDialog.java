/*
 * Shows a bottom sheet grid of user-defined infrared keys and lets the user add, re-learn and send
 * them. Tapping the add tile opens IrLearnDialog; once it reports a learned code,
 * StudySuccessDialog asks for a name, and the pair becomes a new DiyInfraredInfoBean. A long press
 * runs the same two dialogs but overwrites the bean at that position. A plain tap posts the stored
 * code to the cloud learning-codes endpoint for this user and remote. After every add or change,
 * the registered OnKeysChangedListener receives the whole list, and dismiss closes the naming
 * dialog and drops pending requests.
 */
package com.calletor.smarthomeforlinuxapp.dialog.infrared;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.tuya.DiyInfraredKeyAdapter;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredInfoBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own adapter callback for the add tile, item taps and item long presses, so all three
 * paths share keyList and the dialog fields.
 */
public class DiyKeyDialog extends BottomSheetDialog implements DiyInfraredKeyAdapter.AddClickListener, DiyInfraredKeyAdapter.ItemClickListener, DiyInfraredKeyAdapter.ItemLongClickListener {

    private Context context;
    /**
     * Created empty in initViews, so each creation of the dialog starts with no keys. The adapter
     * is built on this same instance, which is why adapter positions index straight into it.
     */
    private List<DiyInfraredInfoBean> keyList;
    private RecyclerView keyRecyclerView;
    private DiyInfraredKeyAdapter keyAdapter;
    private IrLearnDialog learnDialog;
    /**
     * Held in a field only so that dismiss can close a naming prompt that is still open.
     */
    private StudySuccessDialog nameDialog;
    /**
     * Created in onCreate and cleared in dismiss; every send registers its subscription here.
     */
    private CompositeDisposable disposables;

    private Electric electric;
    /**
     * Second path segment of the send URL, next to the electric's user name.
     */
    private String remoteId;
    private OnKeysChangedListener listener;

    /**
     * Receives the complete current list rather than only the changed bean, so a listener can
     * store it as a whole.
     */
    public interface OnKeysChangedListener{
        void onKeysChanged(List<DiyInfraredInfoBean> beans);
    }
    public void setListener(OnKeysChangedListener listener){
        this.listener = listener;
    }

    public DiyKeyDialog(Context context, Electric electric, String remoteId) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.electric = electric;
        this.remoteId = remoteId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_key);
        // Must exist before initViews wires the taps, because sendCode adds to it as soon as it
        // subscribes.
        disposables = new CompositeDisposable();
        initViews();
    }

    private void initViews() {
        keyRecyclerView = findViewById(R.id.rcl_more_key);
        keyList = new ArrayList<>();
        keyAdapter = new DiyInfraredKeyAdapter(context, keyList);
        keyAdapter.setAddListener(this);
        keyAdapter.setClickListener(this);
        keyAdapter.setLongClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        // The decoration's span count of 3 matches the layout manager's column count on the line
        // above.
        keyRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));
        keyRecyclerView.setLayoutManager(manager);
        keyRecyclerView.setAdapter(keyAdapter);
    }

    @Override
    public void onAddClick() {
        // The order is fixed: a code must be learned before the name prompt opens, so a bean is
        // never created without a code.
        learnDialog = new IrLearnDialog(context, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                nameDialog = new StudySuccessDialog(context);
                nameDialog.setNameCallback(new StudySuccessDialog.NameCallback() {
                    @Override
                    public void onNameConfirmed(String name) {
                        DiyInfraredInfoBean bean = new DiyInfraredInfoBean();
                        bean.setName(name);
                        bean.setKeyName(name);
                        bean.setCode(code);
                        // Appends to the end, so a new key always takes the last grid position.
                        keyList.add(bean);
                        keyAdapter.setItems(keyList);
                        keyAdapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onKeysChanged(keyList);
                        }
                    }
                });
                nameDialog.show();
            }
        });
        learnDialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter, which is built on keyList, so the indexes match.
        sendCode(keyList.get(position).getCode());
    }

    @Override
    public void onItemLongClick(final int position) {
        // Uses the same learn-then-name sequence as onAddClick but overwrites the bean at position
        // instead of appending one.
        learnDialog = new IrLearnDialog(context, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(final String name) {
                nameDialog = new StudySuccessDialog(context);
                nameDialog.setNameCallback(new StudySuccessDialog.NameCallback() {
                    @Override
                    public void onNameConfirmed(String content) {
                        // Here the parameter name holds the learned code and content holds the
                        // typed name, which goes into both name and key name.
                        keyList.get(position).setCode(name);
                        keyList.get(position).setKeyName(content);
                        keyList.get(position).setName(content);
                        keyAdapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onKeysChanged(keyList);
                        }
                    }
                });
                nameDialog.show();
            }
        });
        learnDialog.show();
    }

    private void sendCode(final String keyString){
        // For user "u1" and remote "r9" this builds
        // "/v1.0/infrareds/u1/remotes/r9/learning-codes".
        final String path = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId + "/learning-codes";
        JSONObject body = new JSONObject();
        try{
            body.put("code", keyString);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The request runs off the main thread; its response is not used, but no response at all
        // ends in onError.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // A null reply is the only case that signals anything; tryOnError does not report
                // the error if the subscription has already been disposed.
                if (CloudSoapApi.postTuyaData(path, body.toString(), 0) == null) {
                    emitter.tryOnError(new Throwable("no reply"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering here lets dismiss cancel a send that is still in flight.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        handleResult(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs on the main thread because of observeOn, so the toast can be shown
                        // directly.
                        Toast.makeText(context, R.string.wifi_infrared_2_api_fail, Toast.LENGTH_SHORT).show();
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
        // The naming dialog is a separate window, so closing this sheet does not close it.
        if (nameDialog != null){
            nameDialog.dismiss();
        }
        if (disposables != null){
            // clear disposes pending sends but keeps the container usable if the dialog is shown
            // again.
            disposables.clear();
        }
    }
}
