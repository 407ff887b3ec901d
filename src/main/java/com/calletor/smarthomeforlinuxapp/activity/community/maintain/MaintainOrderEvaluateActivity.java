/*
 * Lets the user write a review of a maintenance order and posts it to the maintenance service.
 * onCreate binds the views, creates the container for in-flight requests, sets up the toolbar and
 * reads the order's repair ID from the launching intent. Tapping submit checks the text and sends
 * a JSON body with the ID and the text. On success it shows a toast and closes the screen; on
 * failure it shows the server's message and stays open. onDestroy releases the bindings and
 * disposes any outstanding request so its callbacks no longer reach this activity.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MaintainOrderEvaluateActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_suggestion)
    EditText etSuggestion;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private Unbinder unbinder;
    /**
     * Collects the disposable of each submit request; disposing it in onDestroy cancels any
     * request that is still pending.
     */
    private CompositeDisposable loadingController;
    /**
     * Stays -1 when the launching intent has no "repairId" extra, and that value is then sent as
     * is.
     */
    private int repairId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_order_evaluate);
        // Must come after setContentView, because binding looks the views up in the layout that
        // was just set.
        unbinder = ButterKnife.bind(this);
        loadingController = new CompositeDisposable();

        initTitle();
        initToolbar();
        readRepairId();
    }

    private void initTitle() {
        toolbarTitle.setText(R.string.maintain_order_title_evaluate);
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void readRepairId() {
        Intent intent = getIntent();
        repairId = intent.getIntExtra("repairId", -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind empties the bound fields, so nothing may touch toolbarTitle or etSuggestion after
        // this point.
        unbinder.unbind();
        if (loadingController != null) {
            loadingController.dispose();
        }
    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        // Only a completely empty field is rejected; text made only of spaces passes this check
        // and is sent.
        if (TextUtils.isEmpty(etSuggestion.getText().toString())) {
            Toast.makeText(this, "请您输入评价内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, repairId 42 and the text "good" produce a JSON object whose two values are
        // the strings "42" and "good"; the ID is sent as a string, not a number.
        Map<String, String> map = new ArrayMap<>();
        map.put("REPAIR_ID", repairId+"");
        map.put("ASSESS ", etSuggestion.getText().toString());

        String json = GsonProvider.getGson().toJson(map);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        // The request runs on an IO thread and its callbacks run on the main thread, which they
        // need because they show toasts and call finish.
        CommunityServiceFactory.createMaintainApi()
                .submitAssess(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void requestSuccess(String value) {
                        onSubmitSuccess(value);
                    }

                    // The disposable for this request is handed to loadingController, and
                    // onDestroy later calls loadingController.dispose().
                    @Override
                    public void showLoading(Disposable disposable) {
                        loadingController.add(disposable);
                    }

                    @Override
                    public void hideLoading() {

                    }

                    public void onSubmitSuccess(String value) {
                        Toast.makeText(MaintainOrderEvaluateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void requestFailed(int code, String message) {
                        Toast.makeText(MaintainOrderEvaluateActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
