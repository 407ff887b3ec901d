/*
 * Lists the brands of one remote category, read from a bundled asset file, sorted and indexed by
 * first letter, and opens a command screen for the chosen brand. onCreate binds views and wires
 * adapters and listeners; readIntentExtras then stores "clickItem", "diy" and "category_id" and
 * calls loadBrands, which needs categoryId already set. Typing in the search box swaps the full
 * list and side bar for a filtered list, and clearing it swaps them back. Clicks in either list go
 * to openRemoteControl, which picks an activity from category and diy and forwards the original
 * extras with the brand name and id.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.tuya.BrandAdapter;
import com.calletor.smarthomeforlinuxapp.adapter.tuya.BrandSearchAdapter;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestAirConditionerCommandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestDiyAirConditionerStep1Activity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestDiyFanCommandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestDiyTvCommandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestFanCommandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestTvCommandActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.BrandBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.PinyinUtil;
import com.calletor.smarthomeforlinuxapp.unit.BrandComparator;
import com.calletor.smarthomeforlinuxapp.unit.widget.WaveSideBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectBrandActivity extends BaseActivity {

    @BindView(R.id.edit_search)
    EditText editSearch;
    @BindView(R.id.rcl_search_brand)
    RecyclerView rclSearchBrand;
    @BindView(R.id.rcl_brand)
    RecyclerView rclBrand;
    @BindView(R.id.side_bar)
    WaveSideBar sideBar;
    private BrandAdapter brandAdapter;
    private BrandSearchAdapter searchAdapter;
    private BrandComparator brandComparator;
    private LinearLayoutManager layoutManager;
    /**
     * Sorted brands shown by brandAdapter; brand clicks index it by position, so it must be the
     * same list given to setNewData.
     */
    private List<BrandBean.DataBean.ResultBean> allBrands;
    /**
     * Brands whose names contain the search text, in allBrands order; null while the box is empty.
     */
    private List<BrandBean.DataBean.ResultBean> searchResults;
    private Unbinder unbinder;
    private String categoryId;
    private Electric electric;
    /**
     * Picks the Diy variant of the command screen in openRemoteControl.
     */
    private boolean diy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_brand);
        ImmersionBar.with(this).statusBarColor(R.color.white).init();
        unbinder = ButterKnife.bind(this);
        initViews();
        setupListeners();
        readIntentExtras();
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(this);
        brandAdapter = new BrandAdapter(R.layout.adapter_remote_control_brand);
        rclBrand.setLayoutManager(layoutManager);
        rclBrand.setAdapter(brandAdapter);

        brandComparator = new BrandComparator();

        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(this);
        searchAdapter = new BrandSearchAdapter(R.layout.adapter_brand);
        rclSearchBrand.setLayoutManager(searchLayoutManager);
        rclSearchBrand.setAdapter(searchAdapter);

        // Each letter picked is passed by its first character to findLetterPosition.
        sideBar.setIndexItems("A", "B", "C", "D", "E", "F", "G", "H",
                "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                "T", "U", "V", "W", "X", "Y", "Z", "#");
    }

    private void setupListeners() {
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String letter) {
                int position = brandAdapter.findLetterPosition(letter.charAt(0));
                // -1 is treated as no brand for that letter, so the list stays where it is.
                if (position != -1) {
                    rclBrand.scrollToPosition(position);
                    // An offset of 0 puts the first brand of the letter at the top edge, not just
                    // somewhere on screen.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openRemoteControl(allBrands.get(position).getBrandName(), allBrands.get(position).getBrandId());
            }
        });
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openRemoteControl(searchResults.get(position).getBrandName(), searchResults.get(position).getBrandId());
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full list and side bar and drops any earlier matches.
                if (TextUtils.isEmpty(s.toString())) {
                    rclSearchBrand.setVisibility(View.GONE);
                    rclBrand.setVisibility(View.VISIBLE);
                    sideBar.setVisibility(View.VISIBLE);
                    searchResults = null;
                    searchAdapter.setNewData(searchResults);
                } else {
                    rclSearchBrand.setVisibility(View.VISIBLE);
                    rclBrand.setVisibility(View.GONE);
                    sideBar.setVisibility(View.GONE);
                    searchResults = new ArrayList<>();
                    for (BrandBean.DataBean.ResultBean brand : allBrands) {
                        // Case-insensitive substring match on the name, e.g. "ab" matches both
                        // "Cab" and "ABC".
                        if (brand.getBrandName().toLowerCase().contains(s.toString().toLowerCase())) {
                            searchResults.add(brand);
                        }
                    }
                    searchAdapter.setNewData(searchResults);
                }
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("clickItem");
        diy = intent.getBooleanExtra("diy", false);
        categoryId = intent.getStringExtra("category_id");
        loadBrands();
    }

    private void loadBrands() {
        try {
            // For example category "5" reads "tuya_categories_5.txt" from assets.
            String fileName = "tuya_categories_" + categoryId + ".txt";
            InputStream inputStream = getAssets().open(fileName);
            int size = inputStream.available();

            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // The bytes are decoded with the platform default charset.
            String categories = new String(buffer);
            BrandBean brandBean = new Gson().fromJson(categories, BrandBean.class);
            allBrands = convertBrands(brandBean);
            // The sorted order fixes the positions used by the side bar lookup and by brand
            // clicks.
            Collections.sort(allBrands, brandComparator);
            brandAdapter.setNewData(allBrands);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each brand's id and name and sets letters to the first character of
     * PinyinUtil.getPinyin(name), uppercased; an empty result makes substring(0, 1) throw
     * StringIndexOutOfBoundsException.
     */
    private List<BrandBean.DataBean.ResultBean> convertBrands(BrandBean brandBean) {
        List<BrandBean.DataBean.ResultBean> resultBeans = new ArrayList<>();
        for (BrandBean.DataBean.ResultBean result : brandBean.getData().getResult()) {
            BrandBean.DataBean.ResultBean resultBean = new BrandBean.DataBean.ResultBean();
            resultBean.setBrandId(result.getBrandId());
            resultBean.setBrandName(result.getBrandName());
            resultBean.setLetters(PinyinUtil.getPinyin(result.getBrandName()).substring(0, 1).toUpperCase());
            resultBeans.add(resultBean);
        }
        return resultBeans;
    }

    @OnClick(R.id.layout_back)
    public void layoutBackListener() {
        finish();
    }

    @OnClick(R.id.tv_cancel)
    public void tvCancelListener() {
        // Setting empty text fires afterTextChanged, which switches back to the full list.
        editSearch.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    private void openRemoteControl(String name, String id) {
        Intent intent = null;
        // Only "2", "5" and "8" choose a screen; the listed cases and any other value leave intent
        // null, which shows the unsupported toast.
        switch (categoryId) {

            case "1":
            case "4":
            case "7":
            case "9":
            case "10":
            case "12":
            case "3":
            case "6":
            case "11":

                break;
            case "2":

                if (diy) {
                    intent = new Intent(this, TestDiyTvCommandActivity.class);
                }
                else {
                    intent = new Intent(this, TestTvCommandActivity.class);
                }
                break;
            case "5":

                if (diy) {
                    intent = new Intent(this, TestDiyAirConditionerStep1Activity.class);
                }
                else {
                    intent = new Intent(this, TestAirConditionerCommandActivity.class);
                }
                break;
            case "8":

                if (diy) {
                    intent = new Intent(this, TestDiyFanCommandActivity.class);
                }
                else {
                    intent = new Intent(this, TestFanCommandActivity.class);
                }
                break;
        }

        if (intent != null) {
            // Forwards "clickItem", "diy" and "category_id" with the brand name and id to the
            // chosen screen.
            intent.putExtras(getIntent());
            intent.putExtra("brand_name", name);
            intent.putExtra("brand_id", id);
            startActivity(intent);
        } else {
            ToastUtil.show(this, getString(R.string.tuya_no_support_type_remote_control));
        }
    }
}
