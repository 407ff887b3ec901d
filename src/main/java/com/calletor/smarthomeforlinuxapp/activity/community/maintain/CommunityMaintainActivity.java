/*
 * Lets a signed-in user file a maintenance request for their community through a form with a type
 * picker, phone, house address picker, description and up to five photos. onCreate binds the views
 * and prefills the phone from the last login. It also builds the type picker and, when a community
 * id is stored, fetches the estate's houses to build the address picker. Photos are added through
 * a permission check and the Matisse picker and removed by tapping them, with imagePaths being the
 * list the grid adapter shows. Submitting validates the form, compresses the photos off the main
 * thread, posts a multipart request and clears the form on success, with every subscription kept
 * in one CompositeDisposable that onDestroy disposes.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.maintain.UploadImageRecyclerAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.estate.CommunityEstateBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.unit.GridSpacingItemDecoration;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import top.zibin.luban.Luban;

/**
 * Serves as the adapter's listener both for the add tile and for taps on images already chosen.
 */
public class CommunityMaintainActivity extends BaseActivity
        implements UploadImageRecyclerAdapter.OnAddClickListener,
        UploadImageRecyclerAdapter.OnItemClickListener {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_maintain_type)
    TextView tvMaintainType;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.edit_description)
    EditText editDescription;
    @BindView(R.id.rcl_upload_image)
    RecyclerView rclUploadImage;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Holds every subscription this screen starts, including the Disposables handed to
     * showLoading, so onDestroy can cancel pending permission, compression and network work.
     */
    private CompositeDisposable disposables;
    /**
     * -1 is the default and means no community is stored, which makes loadHouses and submit show
     * the community_none toast instead of going on.
     */
    private int communityId = -1;
    private UploadImageRecyclerAdapter imageAdapter;
    /**
     * Paths of the chosen photos, shared with the adapter and re-set on it after each change; its
     * size limits how many more can be picked.
     */
    private List<String> imagePaths;
    private OptionsPickerView maintainTypePicker;
    /**
     * Stays null until the estate call returns at least one house, so tapping the address row
     * before then only hides the keyboard.
     */
    private OptionsPickerView addressPicker;
    private Unbinder unbinder;
    /**
     * Matched in onActivityResult, where the parameter of the same name shadows it, hence the
     * comparison with this.requestCode.
     */
    private final int requestCode = 200;
    /**
     * Snapshots of the form taken in submit; buildRequestJson later reads address, description and
     * phone from these fields rather than from the views.
     */
    private String maintainType;
    private String phone;
    private String address;
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_maintain);
        // Views must be bound before initViews and initToolbar touch them, and disposables must
        // exist before initData, whose estate request adds to it.
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();
        initViews();
        initToolbar();
        initData();
    }

    private void initViews() {
        toolbarTitle.setText(R.string.maintain_title);
        toolbarSubtitle.setText(R.string.maintain_sub_title);
        // The phone field starts with the account of the last login, and the user may edit it.
        String phoneNumber = AppPrefs.getLastLoginInfo(this).getAccount();
        editPhone.setText(phoneNumber);
        imagePaths = new ArrayList<>();
        imageAdapter = new UploadImageRecyclerAdapter(this, imagePaths);
        imageAdapter.setAddClickListener(this);
        imageAdapter.setOnItemClickListener(this);
        int spanCount = 3;
        // The spacing decoration gets the same spanCount as the layout manager, so the grid shows
        // three images per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        rclUploadImage.addItemDecoration(new GridSpacingItemDecoration(spanCount, 10, false));
        rclUploadImage.setLayoutManager(gridLayoutManager);
        rclUploadImage.setAdapter(imageAdapter);
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        // communityId must be read before loadHouses runs, because loadHouses decides from it
        // whether to call the server at all.
        communityId = (int) SharedPrefsUtil.getPreference(this, "COMMUNITY_ID", -1);
        initMaintainTypePicker();
        loadHouses();
    }

    private void initMaintainTypePicker() {
        final List<String> options = new ArrayList<>();
        options.add(getResources().getString(R.string.maintain_type_personal));
        options.add(getResources().getString(R.string.maintain_type_public));
        // The options1 index maps straight into the options list, and only the text is kept, which
        // submit and buildRequestJson later compare with the personal option string.
        maintainTypePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvMaintainType.setText(options.get(options1));
            }

        }).setContentTextSize(21).build();
        maintainTypePicker.setPicker(options);
    }

    private void loadHouses() {
        if (communityId == -1) {
            Toast.makeText(this, getResources().getString(R.string.community_none), Toast.LENGTH_SHORT).show();
        } else {
            // On success the house list feeds the address picker, and on failure the server's
            // message is toasted.
            CommunityServiceFactory.createEstateApi().getEstate()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void requestSuccess(Object data) {
                            CommunityEstateBean estateBean = (CommunityEstateBean) data;
                            handleEstate(estateBean);
                        }

                        @Override
                        public void showLoading(Disposable d) {
                            // Keeping the Disposable lets onDestroy cancel the call if the screen
                            // closes first.
                            disposables.add(d);
                        }

                        @Override
                        public void hideLoading() {
                        }

                        public void handleEstate(CommunityEstateBean estateBean){
                            // An empty house list leaves addressPicker null, so no address can be
                            // chosen.
                            if(estateBean.getHouses().size() != 0){
                                showAddressPicker(estateBean.getHouses());
                            }
                        }

                        @Override
                        public void requestFailed(int errCode, String errMsg) {
                            Toast.makeText(CommunityMaintainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void showAddressPicker(final List<CommunityEstateBean.HousesBean> houses){
        addressPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String houseName = houses.get(options1).getHouseName();
                tvAddress.setText(houseName);
            }

        }).setContentTextSize(21).build();
        addressPicker.setPicker(houses);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for this picker's request code is handled, so cancelling leaves
        // the list as it was.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            List<String> imgPaths = Matisse.obtainPathResult(data);
            // New picks are appended, so earlier ones survive; for example, two existing paths
            // plus three new ones give five.
            imagePaths.addAll(imgPaths);
            imageAdapter.setImagePaths(imagePaths);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The tapped position is used directly as an index into imagePaths, so a tap deletes that
        // photo rather than opening it.
        imagePaths.remove(position);
        imageAdapter.setImagePaths(imagePaths);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddClick() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEachCombined emits one Permission for all three, so granted holds only when the
        // camera and both storage permissions are given.
        disposables.add(rxPermissions.requestEachCombined(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handlePermission((Permission) o);
                    }

                    public void handlePermission(Permission permission) throws Exception{
                        if (permission.granted) {
                            // 用户已经同意该权限
                            openImagePicker();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            Toast.makeText(CommunityMaintainActivity.this, R.string.reject_permission_request, Toast.LENGTH_SHORT).show();
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            Toast.makeText(CommunityMaintainActivity.this, R.string.reject_permission_request_hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    private void openImagePicker() {
        int limit = 5;
        // Keeps the total at five: with two photos already chosen, at most three more can be
        // picked.
        int maxSelectable = limit - imagePaths.size();
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP))
                .countable(true)
                .maxSelectable(maxSelectable)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.calletor.smarthomeforlinuxapp.fileprovider"))
                .restrictOrientation(1)
                .imageEngine(new GlideEngine())
                .forResult(requestCode);
    }

    private void submit() {
        // The form is read once here, and the later upload uses these copies.
        maintainType = tvMaintainType.getText().toString();
        phone = editPhone.getText().toString();
        address = tvAddress.getText().toString();
        description = editDescription.getText().toString();
        // Checks run in order and only the first failing one shows its toast; the address is
        // required only for the personal type, and photos are optional.
        if (communityId == -1) {
            Toast.makeText(this, getResources().getString(R.string.community_none), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(maintainType)) {
            Toast.makeText(this, getResources().getString(R.string.maintain_type_prompt), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getResources().getString(R.string.maintain_phone_prompt), Toast.LENGTH_SHORT).show();
        } else if (maintainType.equals(getResources().getString(R.string.maintain_type_personal))
                && TextUtils.isEmpty(tvAddress.getText())) {
            Toast.makeText(this, getResources().getString(R.string.maintain_address_prompt), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(description)) {
            Toast.makeText(this, getResources().getString(R.string.maintain_describe_prompt), Toast.LENGTH_SHORT).show();
        } else {
            //上传图片前需要压缩
            List<File> originFiles = new ArrayList<>();
            for (String path : imagePaths) {
                //图片路径转文件
                originFiles.add(new File(path));
            }
            //多张图片压缩成功后上传服务器
            disposables.add((Flowable.just(originFiles)
                    .observeOn(Schedulers.io())
                    .map(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return compress((List<File>) o);
                        }
                        public List<File> compress(List<File> originFiles) throws Exception{
                            //调用Luban进行压缩
                            return Luban.with(CommunityMaintainActivity.this).load(originFiles).ignoreBy(100).get();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleError((Throwable) o);
                        }
                        public void handleError(Throwable throwable) {
                            Toast.makeText(CommunityMaintainActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .onErrorResumeNext(Flowable.empty())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleCompressed((List<File>) o);
                        }

                        public void handleCompressed(List<File> compressedFiles) {
                            uploadMaintainRequest(compressedFiles);
                        }
                    })));
        }
    }

    private void uploadMaintainRequest(List<File> compressedFiles) {
        // The form travels as one JSON string in the "body" part and each photo as its own part
        // named photo0, photo1 and so on; with no photos only the body part is sent.
        String jsonBody = buildRequestJson();
        MediaType mediaType = MediaType.parse("multipart/form-data");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("body", jsonBody);
        for (int i = 0; i < compressedFiles.size(); i++) {
            // Each file part uses the general multipart/form-data type and keeps the compressed
            // file's name.
            RequestBody body = RequestBody.create(mediaType, compressedFiles.get(i));
            builder.addFormDataPart("photo" + i, compressedFiles.get(i).getName(), body);
        }
        MultipartBody requestBody = builder.build();
        //添加图片需要用Part封装文件名和文件类型
        CommunityServiceFactory.createMaintainApi().submitMaintain(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void requestSuccess(Object data) {
                        JsonObject result = (JsonObject) data;
                        handleSubmitSuccess(result);
                    }

                    @Override
                    public void showLoading(Disposable d) {
                        // The Disposable is kept for onDestroy, and the progress bar stays up
                        // until hideLoading.
                        disposables.add(d);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void hideLoading() {
                        progressBar.setVisibility(View.GONE);
                    }

                    // The whole form, including the prefilled phone, and the photo list are
                    // cleared, so the next request starts empty.
                    public void handleSubmitSuccess(JsonObject result){
                        Toast.makeText(CommunityMaintainActivity.this,
                                getResources().getString(R.string.maintain_submit_success), Toast.LENGTH_SHORT).show();
                        tvMaintainType.setText("");
                        editPhone.setText("");
                        tvAddress.setText("");
                        editDescription.setText("");
                        imagePaths.clear();
                        imageAdapter.setImagePaths(imagePaths);
                        imageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void requestFailed(int errCode, String errMsg) {
                        Toast.makeText(CommunityMaintainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private String buildRequestJson(){
        Gson gson = GsonProvider.getGson();
        Map<String, String> map = new ArrayMap<>();
        // CATEGORY is "1", with FULL_NAME set to the address, when the type text equals the
        // personal option string; otherwise it is "2" and FULL_NAME is left out.
        if (tvMaintainType.getText().equals(getResources().getString(R.string.maintain_type_personal))) {
            map.put("CATEGORY", "1");
            map.put("FULL_NAME", address);
        } else {
            map.put("CATEGORY", "2");
        }
        // VIL_ID is the community id as a decimal string; for example, 42 becomes "42".
        String vilID = "" + communityId;
        map.put("VIL_ID", vilID);
        map.put("REMARK", description);
        map.put("REPORT_PHONE", phone);
        // Gson turns the map into a flat JSON object whose values are all strings.
        return gson.toJson(map);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // The clicked row's window token is used so the soft keyboard closes before the picker
        // shows.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields and detaches the click listeners, and disposing then
        // cancels any estate, compression or upload work still running.
        unbinder.unbind();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * The subtitle opens MaintainOrderActivity, the two rows show their pickers when built and
     * hide the keyboard, and the button runs submit.
     */
    @OnClick({R.id.toolbar_subtitle, R.id.layout_maintain_type, R.id.layout_address, R.id.btn_maintain_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_subtitle:
                Intent intent = new Intent(this, MaintainOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_maintain_type:
                if (maintainTypePicker != null) {
                    maintainTypePicker.show();
                }
                hideKeyboard(view);
                break;
            case R.id.layout_address:
                if (addressPicker != null) {
                    addressPicker.show();
                }
                hideKeyboard(view);
                break;
            case R.id.btn_maintain_submit:
                submit();
                break;
            default:
                break;
        }
    }
}
