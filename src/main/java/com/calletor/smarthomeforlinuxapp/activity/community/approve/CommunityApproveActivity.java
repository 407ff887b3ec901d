/*
 * Collects an application to be recognised as a household in a community: the user picks a
 * community, a building and house, and a household type, then fills in owner phone, name and ID
 * card before submitting. The community is first read from shared preferences and later arrives
 * from CommunitySearchActivity, which posts the chosen community over EventBus to
 * setCommunityName. Buildings and houses are fetched on each tap once a community is known, and
 * the picked house sets houseId. Both communityId and houseId use -1 for "not chosen", and
 * submitApply sends nothing while either is -1.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.approve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.approce.CommunityHouseBean;
import com.calletor.smarthomeforlinuxapp.model.community.approce.CommunitySearchBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CommunityApproveActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_community_name)
    TextView tvCommunityName;
    @BindView(R.id.tv_doorplate)
    TextView tvDoorplate;
    @BindView(R.id.tv_household_type)
    TextView tvHouseholdType;
    @BindView(R.id.edit_owner_phone)
    EditText editOwnerPhone;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_id_card)
    EditText editIdCard;
    @BindView(R.id.btn_apply)
    Button btnApply;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private Unbinder unbinder;
    //住户类型选择
    private OptionsPickerView householdTypePicker;
    //小区Id/小区名称
    private int communityId = -1;
    private String communityName;
    //住户
    private int houseId = -1;
    //rx
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.activity_community_approve);
        unbinder = ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy; without it setCommunityName would never receive
        // the community chosen in CommunitySearchActivity.
        EventBus.getDefault().register(this);
        // Must exist before any request starts, since every showLoading callback adds its
        // disposable to it.
        compositeDisposable = new CompositeDisposable();
        initTitle();
        initNavigation();
        // Runs after binding because it writes into tvCommunityName and builds the household type
        // picker.
        loadSavedCommunity();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        toolbarTitle.setText(R.string.approve_toolbar_title);
    }

    /**
     * 初始化左侧标题栏
     */
    private void initNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载小区
     */
    private void loadSavedCommunity() {
        // Reads the last community saved by CommunitySearchActivity; the -1 default for the id
        // leaves the screen in the "no community" state.
        communityName = (String) SharedPrefsUtil.getPreference(CommunityApproveActivity.this,
                "COMMUNITY_NAME", "");
        communityId = (int) SharedPrefsUtil.getPreference(CommunityApproveActivity.this,
                "COMMUNITY_ID", -1);
        tvCommunityName.setText(communityName);
        //加载住户选择列表
        initHouseholdTypePicker();
    }

    /**
     * Receives the community that CommunitySearchActivity posts from its main-thread success
     * callback; POSTING runs this handler on that same thread, so it may touch views. A house
     * chosen earlier belongs to the old community, so a new id clears it: with id 5 stored, an
     * event with id 7 resets houseId to -1 and empties the doorplate, while picking 5 again keeps
     * the house.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1000)
    public void setCommunityName(CommunitySearchBean.CommunitiesBean event) {
        if (event.getCommunityId() != communityId) {
            houseId = -1;
            tvDoorplate.setText("");
        }
        communityName = event.getName();
        communityId = event.getCommunityId();
        tvCommunityName.setText(event.getName());
    }

    private void initHouseholdTypePicker() {
        List<String> types = new ArrayList<>();
        types.add(getResources().getString(R.string.approve_tenant));
        types.add(getResources().getString(R.string.approve_relatives));
        householdTypePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes types, so 0 shows the tenant string and 1 the relatives string.
                tvHouseholdType.setText(types.get(options1));
            }
        })
                .setContentTextSize(21)
                .build();
        householdTypePicker.setPicker(types);
    }

    /**
     * 加载住户
     */
    private void loadBuildings(int villageId) {
        // Fetches the buildings and houses of the given community again on every doorplate tap;
        // the request runs on an io thread and the callbacks on the main thread, where they update
        // views.
        CommunityServiceFactory.getHouseService().getHouses(villageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommunityHouseBean>() {
                    @Override
                    public void requestSuccess(CommunityHouseBean bean) {
                        handleHouses(bean);
                    }

                    @Override
                    public void showLoading(Disposable disposable) {
                        compositeDisposable.add(disposable);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    private void handleHouses(CommunityHouseBean bean) {
                        if (bean == null) {
                            Toast.makeText(CommunityApproveActivity.this,
                                    getResources().getString(R.string.approve_null_house_hint),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Builds a list parallel to the buildings, where houses.get(i) holds
                            // the houses of building i, the shape the two-level picker needs; two
                            // buildings with 3 and 4 houses give two lists of sizes 3 and 4.
                            List<List<CommunityHouseBean.BuildingBean.HousesBean>> houses = new ArrayList<>();
                            for (int i = 0; i < bean.getBuilding().size(); i++) {
                                houses.add(bean.getBuilding().get(i).getHouses());
                            }
                            showDoorplatePicker(bean.getBuilding(), houses);
                        }
                    }

                    @Override
                    public void requestFailed(int errorCode, String errorMsg) {
                        Toast.makeText(CommunityApproveActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void hideLoading() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 显示弹窗
     */
    private void showDoorplatePicker(final List<CommunityHouseBean.BuildingBean> buildings,
                                     final List<List<CommunityHouseBean.BuildingBean.HousesBean>> houses) {
        // A new picker is built for each fetched result, so it always shows the latest list.
        OptionsPickerView doorplatePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvDoorplate.setText(buildings.get(options1).getBName() + "-" +
                        houses.get(options1).get(option2).getHouseName());
                // options1 picks the building and option2 the house within houses.get(options1);
                // choosing building 1, house 0 shows that building's name, a dash and the house
                // name, and stores that house's id.
                houseId = houses.get(options1).get(option2).getHouseId();
            }
        })
                .setContentTextSize(21)
                .setOutSideCancelable(true)
                .build();
        doorplatePicker.setPicker(buildings, houses);
        doorplatePicker.show();
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        // Checks run in a fixed order and only the first missing item is reported: community,
        // house, phone, name, then ID card; the household type is not checked.
        String householdType = tvHouseholdType.getText().toString();
        String phoneNumber = editOwnerPhone.getText().toString();
        String name = editName.getText().toString();
        String idCard = editIdCard.getText().toString();
        if (communityId == -1) {
            Toast.makeText(this, R.string.approve_null_community, Toast.LENGTH_SHORT).show();
        } else if (houseId == -1) {
            Toast.makeText(this, R.string.approve_null_house, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, R.string.approve_null_owner_phone, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.approve_null_user_name, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(idCard)) {
            Toast.makeText(this, R.string.approve_null_id_card, Toast.LENGTH_SHORT).show();
        } else {
            // Every value is sent as a string in one JSON object; houseId 12, community 5 and the
            // relatives type give HOUSE_ID "12", VIL_ID "5" and AUTH_TYPE "1".
            Map<String, String> map = new ArrayMap<>();
            map.put("HOUSE_ID", "" + houseId);
            map.put("PHONE", phoneNumber);
            map.put("AUTH_TYPE", "" + getAuthType(householdType));
            map.put("REQ_NAME", name);
            map.put("VIL_ID", "" + communityId);
            map.put("IDENTITY_CARD", idCard);
            String body = GsonProvider.getGson().toJson(map);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
            CommunityServiceFactory.getApproveService().submitApprove(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void requestSuccess(String bean) {
                            handleSubmitSuccess(bean);
                        }

                        @Override
                        public void showLoading(Disposable disposable) {
                            // The disposable is kept with the others that onDestroy passes through
                            // compositeDisposable.dispose().
                            compositeDisposable.add(disposable);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        private void handleSubmitSuccess(String bean) {
                            Toast.makeText(CommunityApproveActivity.this,
                                    getResources().getString(R.string.approve_submit_success),
                                    Toast.LENGTH_SHORT).show();
                            // Closing on success returns to the previous screen; on failure only a
                            // toast appears and the form keeps its input for another try.
                            finish();
                        }

                        @Override
                        public void requestFailed(int errorCode, String errorMsg) {
                            Toast.makeText(CommunityApproveActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void hideLoading() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Compares the shown text with the relatives string: a match gives 1, and any other text,
     * including the tenant string or a row never picked, gives 2.
     */
    private int getAuthType(String householdType) {
        return householdType.equals(getResources().getString(R.string.approve_relatives)) ? 1 : 2;
    }

    /**
     * 隐藏键盘
     *
     * @param view 焦点所在view
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        //参数2 表示隐藏方式
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view fields; disposing afterwards stops outstanding requests from
        // delivering into callbacks that use those views.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @OnClick({R.id.lay_community_name, R.id.lay_doorplate, R.id.lay_household_type, R.id.btn_apply})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_community_name:
                // The chosen community comes back through setCommunityName, not as an activity
                // result.
                startActivity(new Intent(this, CommunitySearchActivity.class));
                break;
            case R.id.lay_doorplate:
                // Houses can only be listed once a community is known.
                if (communityId == -1) {
                    Toast.makeText(CommunityApproveActivity.this, R.string.approve_null_community,
                            Toast.LENGTH_SHORT).show();
                } else {
                    loadBuildings(communityId);
                }
                break;
            case R.id.lay_household_type:
                householdTypePicker.show();
                break;
            case R.id.btn_apply:
                //隐藏键盘
                hideKeyboard(view);
                submitApply();
                break;
        }
    }
}
