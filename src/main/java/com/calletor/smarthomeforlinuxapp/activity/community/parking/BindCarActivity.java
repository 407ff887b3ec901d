/*
 * Registers a car plate for the logged-in user. The user picks a one-character prefix from a
 * bottom-sheet grid, types the rest, and taps save. The two parts are joined and sent as JSON,
 * together with the stored username, to the parking API; the screen closes on success. onCreate
 * sets the title, underlines the agreement link and builds the prefix dialog once, so later taps
 * only show it. A separate click handler opens the agreement page in a web view, using the stored
 * file-server address and the current language setting.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.parking;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.base.BaseSimpleAdapter;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.set.WebViewActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class BindCarActivity extends BaseActivity {


    /**
     * Grid data source, filled once by initProvinceDialog; the positions in getView and
     * onItemClick index into this list.
     */
    List<String> provinces = new ArrayList<>();
    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.et_card_id)
    EditText etCardId;
    @BindView(R.id.tv_privacy_poc)
    TextView tvPrivacyPoc;
    /**
     * Built once in initProvinceDialog and reused: a tap on tvProvince shows it, and choosing an
     * item dismisses it.
     */
    private BottomSheetDialog provinceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_car);
        ButterKnife.bind(this);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getResources().getString(R.string.back), getString(R.string.bound_parking));
        // Paint.setFlags replaces every existing flag with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        tvPrivacyPoc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyPoc.getPaint().setAntiAlias(true);
        tvPrivacyPoc.setTextColor(getResources().getColor(R.color.blue_nvg));

        // Must run in onCreate, because onViewClicked calls provinceDialog.show() without a null
        // check.
        initProvinceDialog();
    }

    private void initProvinceDialog() {
        // 31 one-character entries; their order here is their order in the grid.
        provinces.add("京");
        provinces.add("沪");
        provinces.add("浙");
        provinces.add("苏");
        provinces.add("粤");
        provinces.add("鲁");
        provinces.add("晋");
        provinces.add("冀");
        provinces.add("豫");
        provinces.add("川");
        provinces.add("渝");
        provinces.add("辽");
        provinces.add("吉");
        provinces.add("黑");
        provinces.add("皖");
        provinces.add("鄂");
        provinces.add("湘");
        provinces.add("赣");
        provinces.add("闽");
        provinces.add("陕");
        provinces.add("甘");
        provinces.add("宁");
        provinces.add("蒙");
        provinces.add("津");
        provinces.add("贵");
        provinces.add("云");
        provinces.add("桂");
        provinces.add("琼");
        provinces.add("青");
        provinces.add("新");
        provinces.add("藏");

        provinceDialog = new BottomSheetDialog(this);
        // Inflated with no parent because the bottom sheet supplies its own container when
        // setContentView is called.
        View view = getLayoutInflater().inflate(R.layout.dialog_province, null);
        provinceDialog.setContentView(view);
        GridView gvProvince = (GridView) view.findViewById(R.id.gv_privince);
        gvProvince.setAdapter(new BaseSimpleAdapter<String>(provinces) {
            @Override

            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a new item view and puts the entry at that position into its
                // text field.
                View view = View.inflate(context, R.layout.item_province, null);
                TextView title = (TextView) view.findViewById(R.id.text);
                title.setText(provinces.get(position));
                return view;

            }
        });
        gvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry becomes tvProvince's text, which submitPlateNumber reads back
                // as the first part of the plate.
                tvProvince.setText(provinces.get(position));
                provinceDialog.dismiss();
            }
        });
    }

    @OnClick({R.id.btnSave, R.id.tv_province})
    public void onViewClicked(View view) {
        // One handler serves two views; the id decides between submitting and opening the prefix
        // picker.
        switch (view.getId()) {
            case R.id.btnSave:
                submitPlateNumber();
                break;
            case R.id.tv_province:
                provinceDialog.show();
                break;
        }
    }

    /**
     * 提交车牌号码进行绑定
     */
    private void submitPlateNumber() {
        String province = tvProvince.getText().toString();
        String no = etCardId.getText().toString();
        // Both parts must be non-empty: with no prefix chosen or a blank number, a toast is shown
        // and nothing is sent. No further format check is made here.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(no)) {
            ToastUtil.showToast(context, getString(R.string.enter_correct_plate_num));
        } else {
            // Plain concatenation, e.g. prefix "京" and input "A12345" give "京A12345".
            String plateNo = province + no;
            Map<String, String> map = new ArrayMap<>();
            map.put("personName", AppPrefs.getUsername(context));
            map.put("plateNo", plateNo);
            // Gson writes the map as a flat JSON object with the keys personName and plateNo.
            String json = GsonProvider.getGson().toJson(map);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            // The request runs on the io scheduler and the callbacks run on the main thread, so
            // they can show toasts and call finish.
            CommunityServiceFactory.createParkingApi().bindCar(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver() {
                @Override
                public void requestSuccess(Object o) {
                    // The success payload is cast to String and used as the toast text.
                    onBindSuccess((String) o);
                }

                @Override
                public void showLoading(Disposable d) {

                }

                @Override
                public void requestFailed(int code, String msg) {
                    // On failure the server message is shown and the screen stays open, so the
                    // user can edit and resend.
                    ToastUtil.showToast(context, msg);
                }

                public void onBindSuccess(String msg) {
                    ToastUtil.showToast(context, msg);
                    // Closing returns to the caller; CarListActivity reloads its list in onResume,
                    // so the new car appears there.
                    finish();
                }

                @Override
                public void hideLoading() {

                }
            });

        }
    }

    /**
     * No-argument overload; the binding class wires it only to tv_privacy_poc.
     */
    @OnClick(R.id.tv_privacy_poc)
    public void onViewClicked() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", String.format("%s%s", "http://" + AppPrefs.getFileServerIp(this) + "/home/statement/index?language=", LanguageUtil.getLanguageSetting(this)));
        intent.putExtra("title", getString(R.string.sola_iot_service_protocol));
        startActivity(intent);
    }
}
