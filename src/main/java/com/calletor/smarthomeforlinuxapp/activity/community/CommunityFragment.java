/*
 * Runs the community home screen. Once the view exists it binds the views, restores the saved
 * community id and name, and logs into the community service, but only for an account that is not
 * loginType 1, matches isPhoneNumber and has a community chosen. A successful login, or a
 * community posted through EventBus, then loads the latest announcement and the user's house list.
 * The fields communityId, communityName, account, loginType, notApproved and announcementId are
 * shared state: the click handlers read them to choose between a toast, an approval dialog, a
 * permission request or starting another screen. Every request's Disposable goes into one
 * CompositeDisposable, which onDestroyView clears along with the view binding and the EventBus
 * registration.
 */
package com.calletor.smarthomeforlinuxapp.activity.community;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.KeyCaseListActivity;
import com.calletor.smarthomeforlinuxapp.activity.LockWatchActivity;
import com.calletor.smarthomeforlinuxapp.activity.SipCallHistroy;
import com.calletor.smarthomeforlinuxapp.activity.VerifyActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.access.AccessControlRecordActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.access.TemporarypasswordActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.announcement.CommunityAnnouncementActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.approve.CommunityApproveActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.approve.CommunitySearchActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.estate.CommunityEstateActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.maintain.CommunityMaintainActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.parking.CarListActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.payment.PaymentActivity;
import com.calletor.smarthomeforlinuxapp.util.SipLoginHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.community.CommunityLoginBean;
import com.calletor.smarthomeforlinuxapp.model.community.announcement.CommunityLastAnnouncementBean;
import com.calletor.smarthomeforlinuxapp.model.community.approce.CommunityEventBus;
import com.calletor.smarthomeforlinuxapp.model.community.approce.CommunitySearchBean;
import com.calletor.smarthomeforlinuxapp.model.community.estate.CommunityEstateBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.unit.widget.banner.BannerImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.norratra.sdk.callback.Callbacks;
import com.sipphone.sdk.SipCoreManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Setup happens in onViewCreated rather than onCreate, so the bound views and the disposables
 * container exist only between onViewCreated and onDestroyView.
 */
public class CommunityFragment extends BaseFragement {


    /**
     * Handle returned by ButterKnife.bind. onDestroyView calls unbind on it, which nulls the four
     * bound view fields and detaches every click listener.
     */
    private Unbinder binding;
    @BindView(R.id.community_banner)
    Banner communityBanner;
    @BindView(R.id.tv_community_name)
    TextView tvCommunityName;
    @BindView(R.id.tv_announcement)
    TextView tvAnnouncement;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * The value -1 means no community is chosen. loadLocalData sets it from preferences and the
     * two EventBus subscribers replace it. loginIfCommunitySelected, the refresh listener and
     * onCommunityClicked all test for -1.
     */
    private int communityId;
    /**
     * Empty when nothing is saved. An empty name blocks the startup login and the community
     * buttons, just as an id of -1 does.
     */
    private String communityName;
    // 是否尚无已认证的房屋
    private boolean notApproved = true;
    // 登录账号
    private String account;
    // 登录方式
    private int loginType;
    // 公告ID
    private String announcementId;

    /**
     * Collects the Disposable of each request, handed over through BaseObserver.showLoading, so
     * that onDestroyView can cancel requests still running after the view is gone.
     */
    private CompositeDisposable disposables;


    /**
     * Takes no arguments, because all state is read from preferences once the view is created.
     */
    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before initViews and loadLocalData, since both touch bound fields. The
        // login started from loadLocalData writes to tvCommunityName when it succeeds.
        binding = ButterKnife.bind(this, view);
        // Lets the two @Subscribe methods receive community choices posted from other screens.
        // onDestroyView undoes this, so events are only delivered while the view exists.
        EventBus.getDefault().register(this);
        // Must exist before loadLocalData, because the login request started there adds its
        // Disposable to this container.
        disposables = new CompositeDisposable();

        initViews();
        loadLocalData();
        setupRefresh();
    }

    /**
     * Runs on the main thread when a CommunitiesBean is posted. It adopts that community's id and
     * name, then reloads the announcement and the houses without calling requestCommunityLogin.
     * This method does not write the choice to the preference keys that loadLocalData reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void communitySearch(CommunitySearchBean.CommunitiesBean communitiesBean) {
        tvCommunityName.setText(communitiesBean.getName());
        communityName = communitiesBean.getName();
        communityId = communitiesBean.getCommunityId();

        loadLastAnnouncement();
        loadHouseApproval();
    }

    /**
     * Takes the same steps as communitySearch, but for a CommunityEventBus event. Whichever of the
     * two events arrives last determines the community held in the fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void communityApprove(CommunityEventBus eventBus) {
        tvCommunityName.setText(eventBus.getCommunityName());
        communityName = eventBus.getCommunityName();
        communityId = eventBus.getCommunityId();

        loadLastAnnouncement();
        loadHouseApproval();
    }

    public void initViews() {
        // The refresh header stays fixed behind the content while the user pulls down, drawn with
        // the two colour resources.
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()).setSpinnerStyle(SpinnerStyle.FixedBehind).setPrimaryColorId(R.color.color_F3F5F7).setAccentColorId(R.color.color_999999));
        communityBanner.setImageLoader(new BannerImageLoader());
        // Each of the two local drawables is shown for 4000 ms, that is 4 seconds, before the
        // banner moves on.
        communityBanner.setDelayTime(4000);
        List<Integer> bannerImages = new ArrayList<>();
        bannerImages.add(R.drawable.banner_one_img);
        bannerImages.add(R.drawable.banner_two_img);
        communityBanner.setImages(bannerImages);
        communityBanner.start();

        // Installs a process-wide RxJava error handler each time this view is created, replacing
        // any earlier one. Errors RxJava cannot deliver to a subscriber are then only logged by
        // message, instead of going to the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                String errorMsg = throwable.getMessage();
                LogUtil.logError("RxJava2全局错误处理：", errorMsg);
            }
        });
    }

    public void loadLocalData() {
        // The defaults, -1 and an empty name, are the same values the rest of the class treats as
        // no community chosen. The casts expect an Integer and a String to be stored under these
        // keys.
        communityId = (int) SharedPrefsUtil.getPreference(getActivity(), "COMMUNITY_ID", -1);
        communityName = (String) SharedPrefsUtil.getPreference(getActivity(), "COMMUNITY_NAME", "");

        // loginType and account come from the last saved login. loginType 1, or any account that
        // fails isPhoneNumber (such as a mail address), skips the community login entirely.
        FloorInfo floorInfo = AppPrefs.getLastLoginInfo(getActivity());
        loginType = floorInfo.getLoginType();
        account = floorInfo.getAccount();
        if (loginType != 1 && isPhoneNumber(account)) {
            loginIfCommunitySelected();
        }
    }

    /**
     * On pull-down, only the house list reloads, and only under the same login and community
     * conditions that gate the startup login. Every other branch stops the spinner at once. In the
     * reload branch, the spinner is stopped by hideLoading in loadHouseApproval.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (loginType != 1 && isPhoneNumber(account)) {
                    if (communityId != -1) {
                        loadHouseApproval();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Both a saved id and a non-empty name are required. For example, id 12 with an empty name
     * does nothing, so the announcement and houses stay unloaded until a community event arrives.
     */
    private void loginIfCommunitySelected() {
        if (communityId != -1 && !TextUtils.isEmpty(communityName)) {
            requestCommunityLogin();
        }
    }

    /**
     * Posts the community id as a JSON body; id 12 gives {"communityId":12}. The call runs on the
     * io scheduler and the reply is handled on the main thread. On success the name is shown and
     * the two loads start, so they only begin after login. On failure the server message is
     * toasted and nothing else loads.
     */
    private void requestCommunityLogin() {
        Map<String, Integer> params = new ArrayMap<>();
        params.put("communityId", communityId);
        String requestJson = GsonProvider.getGson().toJson(params);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);

        CommunityServiceFactory.createLoginApi()
                .login(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void requestSuccess(Object result) {
                        handleLogin((CommunityLoginBean) result);
                    }

                    @Override
                    public void showLoading(Disposable d) {
                        // BaseObserver hands the subscription over here, which is what lets
                        // onDestroyView cancel it. The other two requests do the same.
                        disposables.add(d);
                    }

                    @Override
                    public void hideLoading() {
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }

                    // The login bean is never read. Success only shows the name and starts the
                    // announcement and house loads.
                    public void handleLogin(CommunityLoginBean loginBean) {
                        tvCommunityName.setText(communityName);
                        loadLastAnnouncement();
                        loadHouseApproval();
                    }
                });
    }

    /**
     * The request carries no community id. Failures are ignored, which leaves the previous
     * announcement text and announcementId in place.
     */
    private void loadLastAnnouncement() {
        CommunityServiceFactory.createAnnouncementApi()
                .getLastAnnouncement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void requestSuccess(Object result) {
                        handleAnnouncement((CommunityLastAnnouncementBean) result);
                    }

                    @Override
                    public void showLoading(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void hideLoading() {
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                    }

                    public void handleAnnouncement(CommunityLastAnnouncementBean data) {
                        // The first list entry counts as the latest: its title is shown and its id
                        // is kept for the announcement screen. A null or empty list shows the
                        // community_ad_null text and sets the id to an empty string, which
                        // onCommunityClicked still passes on as MSG_ID.
                        if (data.getList() != null && data.getList().size() > 0) {
                            tvAnnouncement.setText(data.getList().get(0).getTittle());
                            announcementId = data.getList().get(0).getId();
                        } else {
                            tvAnnouncement.setText(getString(R.string.community_ad_null));
                            announcementId = "";
                        }

                    }

                });
    }

    /**
     * The result decides notApproved, which gates the payment, parking and maintenance buttons. A
     * failed request leaves notApproved unchanged, so it stays true until one load succeeds.
     */
    private void loadHouseApproval() {
        CommunityServiceFactory.createEstateApi()
                .getEstates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void requestSuccess(Object result) {
                        handleEstates((CommunityEstateBean) result);
                    }

                    @Override
                    public void showLoading(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void hideLoading() {
                        // This is the call that ends a pull-to-refresh started through
                        // setupRefresh.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                    }

                    // An empty house list sets notApproved and stores true under IS_APPROVE. One
                    // or more houses store false, so the stored flag always equals notApproved.
                    // For example, two houses leave notApproved false and open the gated screens.
                    public void handleEstates(CommunityEstateBean estateBean) {
                        if (estateBean.getHouses().size() == 0) {
                            notApproved = true;
                            SharedPrefsUtil.putPreference(getActivity(), "IS_APPROVE", true);
                        } else {
                            notApproved = false;
                            SharedPrefsUtil.putPreference(getActivity(), "IS_APPROVE", false);
                        }
                    }
                });
    }

    /**
     * Shown in place of a gated screen while notApproved is true. setCancelable(false) is passed
     * to the dialog. The cancel listener has an empty body, and confirm opens the approval screen.
     */
    private void showApproveDialog() {
        ConfirmDialog2 dialog = new ConfirmDialog2(getActivity()).builder();
        dialog.setMsg(getResources().getString(R.string.community_null_approve_content))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.community_approve_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.community_approve_define), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), CommunityApproveActivity.class));
                    }
                });
        dialog.show();
    }

    /**
     * Empty because this fragment keeps no list to clear.
     */
    @Override
    public void clearDataList() {

    }

    /**
     * Shared handler for the six access-control buttons. Three checks run in order: an account
     * containing '@' gets a mailbox hint, loginType 1 is told to switch login, and an account with
     * sipVerify false or unset gets a dialog leading to VerifyActivity. Unlike onCommunityClicked,
     * this handler does not check communityId.
     */
    @OnClick({R.id.tv_community_open_door, R.id.tv_community_call_intercom, R.id.tv_community_video_surveillance, R.id.tv_community_temporary_password, R.id.tv_community_access_control_record, R.id.tv_community_visit_record})
    public void onAccessControlClicked(View v) {
        if (account.contains("@")) {
            ToastUtil.show(getActivity(), R.string.community_account_mailbox_hint);
            return;
        }
        if (loginType == 1) {
            ToastUtil.show(getActivity(), R.string.acs_switch_cloudlogin);
            return;
        }
        if (!AppPrefs.getBoolean2("sipVerify", false)) {
            new ConfirmDialog2(getActivity())
                    .builder().setTitle(getString(R.string.point_out))
                    .setMsg(getString(R.string.acs_not_verity))
                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), VerifyActivity.class));
                        }
                    }).show();
            return;
        }
        // Each working button requests its permissions first and opens its screen only when the
        // callback reports code 1. Call intercom only shows a not-open toast.
        switch (v.getId()) {
            case R.id.tv_community_open_door:
                checkPermissions(new Callbacks.CodeCallback() {
                    @Override
                    public void onResult(int code, String msg, String extra) {
                        if (code == 1) {
                            startActivity(new Intent(getActivity(), KeyCaseListActivity.class));
                        } else {
                            ToastUtil.show(getActivity(), getString(R.string.lack_of_permission));
                        }
                    }
                }, Manifest.permission.READ_PHONE_STATE);
                break;
            case R.id.tv_community_call_intercom:
                ToastUtil.show(getActivity(), getString(R.string.community_not_open));
                break;
            case R.id.tv_community_video_surveillance:
                // Video surveillance asks for four permissions. A single denial gives code 0, so
                // the screen is not opened.
                checkPermissions(new Callbacks.CodeCallback() {
                    @Override
                    public void onResult(int code, String msg, String extra) {
                        if (code == 1) {
                            startActivity(new Intent(getActivity(), LockWatchActivity.class));
                        } else {
                            ToastUtil.show(getActivity(), getString(R.string.lack_of_permission));
                        }
                    }
                }, Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO);

                break;
            case R.id.tv_community_temporary_password:
                checkPermissions(new Callbacks.CodeCallback() {
                    @Override
                    public void onResult(int code, String msg, String extra) {
                        if (code == 1) {
                            startActivity(new Intent(getActivity(), TemporarypasswordActivity.class));
                        } else {
                            ToastUtil.show(getActivity(), getString(R.string.lack_of_permission));
                        }
                    }
                }, Manifest.permission.READ_PHONE_STATE);

                break;
            case R.id.tv_community_access_control_record:
                checkPermissions(new Callbacks.CodeCallback() {
                    @Override
                    public void onResult(int code, String msg, String extra) {
                        if (code == 1) {
                            startActivity(new Intent(getActivity(), AccessControlRecordActivity.class));
                        } else {
                            ToastUtil.show(getActivity(), getString(R.string.lack_of_permission));
                        }
                    }
                }, Manifest.permission.READ_PHONE_STATE);

                break;
            case R.id.tv_community_visit_record:
                checkPermissions(new Callbacks.CodeCallback() {
                    @Override
                    public void onResult(int code, String msg, String extra) {
                        if (code == 1) {
                            startActivity(new Intent(getActivity(), SipCallHistroy.class));
                        } else {
                            ToastUtil.show(getActivity(), getString(R.string.lack_of_permission));
                        }
                    }
                }, Manifest.permission.READ_PHONE_STATE);

                break;
            default:
                break;
        }
    }

    // 申请权限，全部授予时回调 1，否则回调 0
    private void checkPermissions(Callbacks.CodeCallback callback, final String... permissions) {
        // request emits one Boolean that is true only when every listed permission is granted. On
        // a grant, if SipCoreManager is not yet instantiated, a SipLoginHelper token request is
        // started before the callback runs. The callback always receives null for msg and extra.
        new RxPermissions(this)
                .request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        LogUtil.logInfo("checkPermission:", "result:" + result + "," +
                                "线程：" + Thread.currentThread().getName());
                        int code = 0;
                        if (result) {
                            code = 1;
                            if (!SipCoreManager.isInstanciated()) {
                                SipLoginHelper sipLoginHelper = new SipLoginHelper(getActivity());
                                sipLoginHelper.requestAccessToken();
                            }
                        }
                        callback.onResult(code, null, null);
                    }
                });
    }

    /**
     * Shared handler for the five service buttons and the announcement line. It checks loginType
     * first, then a mail account, then that a community is chosen; an id of -1 or an empty name
     * gets a fixed '暂未开放' toast. These two account checks run in the opposite order to
     * onAccessControlClicked, so an account that fails both shows a different toast here.
     */
    @OnClick({R.id.tv_community_payment, R.id.tv_community_parking, R.id.tv_community_estate,
            R.id.tv_community_maintain, R.id.tv_community_property, R.id.tv_announcement})
    public void onCommunityClicked(View v) {
        if (loginType == 1) {
            ToastUtil.show(getActivity(), R.string.acs_switch_cloudlogin);
            return;
        }
        if (account.contains("@")) {
            ToastUtil.show(getActivity(), R.string.community_account_mailbox_hint);
            return;
        }
        if (communityId == -1 || TextUtils.isEmpty(communityName)) {
            ToastUtil.show(getActivity(), "暂未开放");
            return;
        }

        switch (v.getId()) {
            case R.id.tv_community_payment:
                // Payment, parking and maintenance also require notApproved to be false. Estate
                // opens without that check.
                if (notApproved) {
                    showApproveDialog();
                } else {
                    startActivity(new Intent(getActivity(), PaymentActivity.class));
                }
                break;
            case R.id.tv_community_parking:
                if (notApproved) {
                    showApproveDialog();
                } else {
                    startActivity(new Intent(getActivity(), CarListActivity.class));
                }
                break;
            case R.id.tv_community_estate:
                startActivity(new Intent(getActivity(), CommunityEstateActivity.class));
                break;
            case R.id.tv_community_maintain:
                if (notApproved) {
                    showApproveDialog();
                } else {
                    startActivity(new Intent(getActivity(), CommunityMaintainActivity.class));                }
                break;
            case R.id.tv_community_property:
                ToastUtil.show(getActivity(), getString(R.string.community_not_open));
                break;
            case R.id.tv_announcement:
                // announcementId is still null if no announcement load has succeeded, and empty if
                // the list was empty. Either value is passed on as it is.
                Intent intent = new Intent(getActivity(), CommunityAnnouncementActivity.class);
                intent.putExtra("MSG_ID", announcementId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * After the two account checks, this opens the community search. The community chosen there
     * comes back through the EventBus subscribers above.
     */
    @OnClick(R.id.tv_community_name)
    public void onCommunitySearch(View view) {
        // No community is required here, since this screen is where one gets picked.
        if (loginType == 1) {
            ToastUtil.show(getActivity(), R.string.acs_switch_cloudlogin);
            return;
        }
        if (account.contains("@")) {
            ToastUtil.show(getActivity(), R.string.community_account_mailbox_hint);
            return;
        }
        startActivity(new Intent(getActivity(), CommunitySearchActivity.class));
    }

    /**
     * Matches exactly 11 digits starting with 1. For example, 13812345678 matches, while
     * 12812345678 (wrong second digit) and 1381234567 (ten digits) do not.
     */
    public boolean isPhoneNumber(String phone) {
        return Pattern.compile("^1[3|4|5|7|8]\\d{9}$").matcher(phone).find();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the four view fields. Unregistering from EventBus and clearing the
        // disposables stop subscribers and pending request callbacks from reaching those null
        // fields later.
        binding.unbind();
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            disposables.clear();
        }
    }
}
