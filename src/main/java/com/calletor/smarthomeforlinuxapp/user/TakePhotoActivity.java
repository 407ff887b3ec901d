/*
 * Face-collection screen. It shows any existing face image passed in the "photo" extra and lets
 * the user pick or capture one image through Matisse. It previews that image at once, compresses
 * it with Luban off the main thread, and uploads it as a multipart request with a JSON part to the
 * face pass service. Request code 10 links pickPhoto to onActivityResult. Compression and upload
 * subscriptions are collected in one CompositeDisposable that onDestroy disposes.
 */
package com.calletor.smarthomeforlinuxapp.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.bumptech.glide.Glide;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class TakePhotoActivity extends BaseActivity {

    @BindView(R.id.iv_face)
    ImageView ivFace;
    /**
     * Created in onCreate before any work can start. Once it is disposed, anything added later is
     * disposed at once.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);

        disposables = new CompositeDisposable();

        ButterKnife.bind(this);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
                .setTitles(getResources().getString(R.string.back), getString(R.string.face_collection));

        String faceUrl = getIntent().getStringExtra("photo");
        // The extra is null when the caller had no face URL, which leaves the image view as the
        // layout defines it.
        if (faceUrl != null) {
            Glide.with(this).load(faceUrl).into(ivFace);
        }
    }

    /**
     * facePhoto may be null; it is stored under the "photo" key that onCreate reads.
     */
    public static void start(Context context, String facePhoto) {
        Intent starter = new Intent(context, TakePhotoActivity.class);
        starter.putExtra("photo", facePhoto);
        context.startActivity(starter);
    }

    /**
     * One still image of the four listed types can be chosen, or taken with the camera through the
     * given file provider authority. Request code 10 must match the check in onActivityResult.
     */
    private void pickPhoto() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG,
                        MimeType.BMP, MimeType.WEBP))
                .countable(true)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.calletor.smarthomeforlinuxapp.fileprovider"))
                .restrictOrientation(1)
                .imageEngine(new GlideEngine())
                .forResult(10);     //请求码
    }

    private void uploadFace(File imgFile) {
        JSONObject json = new JSONObject();
        try {
            json.put("FACE_FEATURE", 2);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The JSON, holding only FACE_FEATURE, is sent as its own part next to the image.
        RequestBody data = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        // The image part uses "photo1" as both the form field name and the file name, typed
        // image/png.
        MultipartBody.Part imgPart = MultipartBody.Part.createFormData("photo1", "photo1", RequestBody.create(MediaType.parse("image/png"), imgFile));
        CommunityServiceFactory.createFacePassApi()
                .uploadFace(data, imgPart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void requestSuccess(Object object) {
                        onUploadSuccess((String) object);
                    }

                    @Override
                    public void showLoading(Disposable disposable) {
                        // Shows the activity's dialog and registers the Disposable so onDestroy
                        // can cancel the upload; hideLoading dismisses the dialog.
                        dialog.showDialog();
                        disposables.add(disposable);
                    }

                    public void onUploadSuccess(String response) {
                        ToastUtil.show(context, "上传成功");
                    }

                    @Override
                    public void requestFailed(int errorCode, String message) {
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void hideLoading() {
                        dialog.dismissDialog();
                    }
                });
    }

    /**
     * The button bound under the id btnLogout in this layout starts the picker.
     */
    @OnClick(R.id.btnLogout)
    public void onViewClicked() {
        pickPhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, or any other request code, is ignored.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            List<String> paths = Matisse.obtainPathResult(data);
            for (Uri uri : uris) {
                System.out.println("uri:" + uri.toString());
            }
            for (String s : paths) {
                System.out.println("s:" + s);

            }
            // Only the first path is used, since the picker allows one item, and the preview shows
            // that original file before compression finishes.
            if (paths.size() > 0) {
                File file = new File(paths.get(0));
                Glide.with(context).load(paths.get(0)).into(ivFace);
                // The first observeOn moves Luban's blocking compression to an I/O thread. The
                // second brings the result back to the main thread for the toast and the upload
                // call.
                disposables.add(Flowable.just(file)
                        .observeOn(Schedulers.io())
                        .map(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return compress((File) o);
                            }

                            public List<File> compress(File file) throws Exception {
                                // ignoreBy(100) sets Luban's size threshold for skipping
                                // compression, and get() returns the output files as a list.
                                return Luban.with(TakePhotoActivity.this)
                                        .load(file)
                                        .ignoreBy(100)
                                        .get();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable o) throws Exception {
                                onCompressError(o);
                            }

                            // The error message is toasted here. onErrorResumeNext then ends the
                            // stream quietly, so the subscriber, which has no error handler, never
                            // sees the failure and nothing is uploaded.
                            public void onCompressError(Throwable throwable) {
                                Toast.makeText(TakePhotoActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        })
                        .onErrorResumeNext(Flowable.empty())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onCompressed((List) o);
                            }

                            public void onCompressed(List<File> files) {
                                // The first compressed file is the one uploaded.
                                uploadFace(files.get(0));
                            }
                        }));
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a compression or upload still in flight, so its callbacks do not touch
        // the finished screen.
        if (disposables != null) disposables.dispose();
    }
}
