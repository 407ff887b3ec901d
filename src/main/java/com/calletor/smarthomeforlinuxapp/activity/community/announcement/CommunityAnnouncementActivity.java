/*
 * Shows one community announcement. onCreate reads the announcement id and a flag from the
 * launching Intent and binds the toolbar. It then fetches the detail on an IO thread and fills the
 * title, time and content views on the main thread. The request's Disposable is held in a
 * CompositeDisposable, which onDestroy disposes after releasing the view bindings. The toolbar
 * subtitle gets the list title only when the flag is true, and a click on it opens the
 * announcement list.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.announcement.CommunityAnnouncementDetailBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 社区公告详情页
 */
public class CommunityAnnouncementActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    private Unbinder unbinder;
    /**
     * Collects the request's Disposable through showLoading, so it must exist before requestDetail
     * runs; that is why onCreate creates it first.
     */
    private CompositeDisposable disposables;
    private String msgId;
    /**
     * Defaults to true, so a launch without the extra still shows the list link in the subtitle;
     * the list page passes false.
     */
    private boolean displayMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before ButterKnife.bind, which looks up every bound view and
        // fails if one is missing.
        ActivityLayoutHelper.applyLayout(this, R.layout.activity_community_announcement);
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();

        // Extras are read first because bindToolbar depends on displayMore and requestDetail
        // depends on msgId.
        loadIntentExtras();
        bindToolbar();
        setupNavigation();
        requestDetail();
    }

    private void loadIntentExtras() {
        final Intent intent = getIntent();
        msgId = intent.getStringExtra("MSG_ID");
        displayMore = intent.getBooleanExtra("isDisplayMore", true);
    }

    private void bindToolbar() {
        toolbarTitle.setText(R.string.community_announcement_detail_title);
        // When false, the subtitle keeps whatever text the layout gives it instead of the list
        // title.
        if (displayMore) {
            toolbarSubtitle.setText(R.string.community_announcement_title);
        }
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommunityAnnouncementActivity.this.finish();
            }
        });
    }

    private void requestDetail() {
        // A null or empty id closes the page at once, and no request is made.
        if (TextUtils.isEmpty(msgId)) {
            finish();
        } else {
            CommunityServiceFactory.createAnnouncementApi().getAnnouncementDetail(msgId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void showLoading(Disposable disposable) {
                            disposables.add(disposable);
                        }

                        @Override
                        public void requestSuccess(Object data) {
                            showDetail((CommunityAnnouncementDetailBean) data);
                        }

                        @Override
                        public void requestFailed(int errorCode, String msg) {
                            Toast.makeText(CommunityAnnouncementActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void hideLoading() {

                        }

                        // Only the first entry of the returned list is shown; a null or empty list
                        // leaves the views as they were.
                        public void showDetail(CommunityAnnouncementDetailBean model) {
                            if (model.getList() != null && model.getList().size() > 0) {
                                tvTitle.setText(model.getList().get(0).getTittle());
                                tvTime.setText(model.getList().get(0).getCreateTime());
                                // Two full-width space characters are prepended as a first-line
                                // indent for the content.
                                tvContent.setText("　　" + model.getList().get(0).getContent());
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound views; disposing next cancels the pending request, so its
        // callbacks no longer run against released views.
        unbinder.unbind();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @OnClick(R.id.toolbar_subtitle)
    public void onViewClicked() {
        startActivity(new Intent(this, CommunityAnnouncementListActivity.class));
    }
}
