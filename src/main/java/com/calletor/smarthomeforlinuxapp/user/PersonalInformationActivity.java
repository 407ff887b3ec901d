/*
 * Shows the profile screen: nickname, bound phone, face-collection status and a four-column grid
 * of authorised functions. onCreate binds the views and creates the grid over an empty list once.
 * Every onResume rebuilds the list and texts from stored preferences, so edits made on the
 * nickname or face screens appear on return. When the IS_APPROVE preference is false, it also
 * fetches the face pass record and lets the face row open TakePhotoActivity. The face request's
 * Disposable is kept in a field and disposed in onDestroy.
 */
package com.calletor.smarthomeforlinuxapp.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.AuthorizationFunctionAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.WXInfo;
import com.calletor.smarthomeforlinuxapp.model.community.FacePassBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.unit.GridSpacingItemDecoration;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.util.LogoutHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PersonalInformationActivity extends BaseActivity {

    private Unbinder unbinder;
    @BindView(R.id.toolbar_title)                   // 标题
    TextView toolbarTitle;
    @BindView(R.id.toolbar)                         // Toolbar
    Toolbar toolbar;
    @BindView(R.id.rcl_auth)                        // 授权功能
    RecyclerView rclAuth;
    @BindView(R.id.layout_auth)                     // 授权功能布局
    LinearLayout layoutAuth;
    @BindView(R.id.btnLogout)                       // 退出登陆
    Button btnLogout;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_face)
    TextView tvFace;
    @BindView(R.id.tv_bind_phone)
    TextView tvBindPhone;
    @BindView(R.id.ll_wx_info)
    LinearLayout llWxInfo;
    private AuthorizationFunctionAdapter authAdapter;
    /**
     * The same list instance is given to the adapter in initViews. refreshInfo refills it and
     * hands it back through setNewData.
     */
    private List<String> authFunctions;
    /**
     * Face image URL from the last successful face pass reply. It is null until one arrives and is
     * passed as is to TakePhotoActivity.
     */
    private String facePhotoUrl;
    /**
     * Set in showLoading of the face request, so it holds the latest request's Disposable.
     */
    private Disposable faceDisposable;
    /**
     * Read from the preferences on each resume. True hides the community entries, skips the face
     * lookup and disables the face row.
     */
    boolean isApproved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        unbinder = ButterKnife.bind(this);
        initViews();
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshInfo();
    }

    private void initViews() {
        toolbarTitle.setText(R.string.personal_info_title);

        authFunctions = new ArrayList<>();
        authAdapter = new AuthorizationFunctionAdapter(R.layout.adapter_authorization_function, authFunctions);
        // Four columns; the decoration is given the same span count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rclAuth.addItemDecoration(new GridSpacingItemDecoration(4, 10, false));
        rclAuth.setLayoutManager(gridLayoutManager);
        rclAuth.setAdapter(authAdapter);
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void refreshInfo() {
        // The sipVerify flag, false by default, adds the access-control entry.
        boolean isFace = AppPrefs.getBoolean2("sipVerify", false);
        // A missing IS_APPROVE preference counts as approved, because the default is true.
        isApproved = (boolean) SharedPrefsUtil.getPreference(this, "IS_APPROVE", true);
        // Clearing first keeps repeated resumes from duplicating entries. For example, sipVerify
        // true with IS_APPROVE false gives six entries: smart home, access control, payment,
        // parking, repair, contact property. IS_APPROVE true with sipVerify false gives only smart
        // home.
        authFunctions.clear();
        authFunctions.add(getResources().getString(R.string.personal_info_auth_smart_home));
        if (isFace) authFunctions.add(getResources().getString(R.string.personal_info_auth_access_control));
        if (!isApproved) {
            authFunctions.add(getResources().getString(R.string.personal_info_auth_payment));
            authFunctions.add(getResources().getString(R.string.personal_info_auth_parking));
            authFunctions.add(getResources().getString(R.string.personal_info_auth_repair));
            authFunctions.add(getResources().getString(R.string.personal_info_auth_contact_property));
        }
        authAdapter.setNewData(authFunctions);
        // Relies on a saved login whose WX info is set; a null at either step throws here.
        WXInfo wxInfo = AppPrefs.getLastLoginInfo(context).getWxInfo();
        tvNickname.setText(wxInfo.getNickname());
        tvBindPhone.setText(wxInfo.getBindPhone());
        // The face lookup runs only for unapproved users; otherwise tvFace keeps whatever text it
        // already has.
        if (!isApproved) {
            loadFaceInfo();
        }
    }

    private void loadFaceInfo() {
        CommunityServiceFactory.createFacePassApi()
                .getFacePass()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void requestSuccess(Object object) {
                        handleFacePass((FacePassBean) object);
                    }

                    @Override
                    public void showLoading(Disposable disposable) {
                        faceDisposable = disposable;
                    }

                    public void handleFacePass(FacePassBean facePassBean) {
                        // A null record means no face has been collected.
                        if (facePassBean != null) {
                            tvFace.setText(R.string.face_has_collected);
                            facePhotoUrl = facePassBean.getFACE_IMG();

                        } else {
                            tvFace.setText(R.string.no_face_collected);
                        }
                    }

                    @Override
                    public void requestFailed(int errorCode, String message) {
                        // A failed lookup is shown the same way as no face collected.
                        tvFace.setText(R.string.no_face_collected);
                    }

                    @Override
                    public void hideLoading() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing before unbind stops a late face reply from writing to views that unbind is
        // about to null.
        if (faceDisposable != null) {
            faceDisposable.dispose();
        }
        unbinder.unbind();
    }

    @OnClick({R.id.btnLogout, R.id.tv_nickname})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btnLogout:
                new LogoutHelper(context).logout();
                break;
            case R.id.tv_nickname:
                // The name saved by the editor is picked up by refreshInfo on the next resume.
                startActivity(new Intent(context, ChangeNicknameActivity.class));
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_face)
    public void onViewClicked() {
        if (isApproved) {
            return;
        }
        TakePhotoActivity.start(this, facePhotoUrl);
    }
}
