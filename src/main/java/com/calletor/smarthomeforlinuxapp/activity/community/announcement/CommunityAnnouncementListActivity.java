/*
 * Shows the history of community announcements as a paged list. onCreate sets up the refresh
 * header and footer, the RecyclerView with its adapter, and the listeners, then starts a refresh
 * that loads page 1. Pulling to refresh reloads page 1, and loading more requests pageIndex while
 * the server reports another page. handleResult processes each response on the main thread: it
 * replaces or appends rows, keeps announcements in step for the click handler, and advances
 * pageIndex and hasNext. Tapping a row opens CommunityAnnouncementActivity for that id without the
 * list link in its subtitle.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.announcement.CommunityAnnouncementListAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.announcement.CommunityAnnouncementListBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * 历史公告页
 */
public class CommunityAnnouncementListActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rcl_announcement)
    RecyclerView rclAnnouncement;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.img_empty_data)
    ImageView imgEmptyData;
    private Unbinder unbinder;
    /**
     * Holds every in-flight request's Disposable so onDestroy can cancel them all.
     */
    private CompositeDisposable disposables;
    private CommunityAnnouncementListAdapter adapter;
    /**
     * Mirrors the adapter's rows so an item click can map its position to an announcement id.
     */
    private List<CommunityAnnouncementListBean.ListBean> announcements;
    /**
     * Set from each response, and false until the first page arrives, so load-more does nothing
     * before then.
     */
    private boolean hasNext = false;
    /**
     * Next page to request. Example: page 1 succeeds, which resets this to 1 and then increments
     * it to 2; load-more then requests 2, and that success makes it 3. A failed request leaves it
     * unchanged, so the next load-more retries the same page.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.applyLayout(this, R.layout.activity_community_announcement_list);
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();

        setupViews();
        setupListeners();

        autoRefresh();
    }

    private void setupViews() {
        toolbarTitle.setText(R.string.community_announcement_title);

        // Header and footer share the same background and text colours.
        refreshLayout.setRefreshHeader((RefreshHeader) new ClassicsHeader(this)
                .setSpinnerStyle(SpinnerStyle.FixedBehind)
                .setPrimaryColorId(R.color.color_F3F5F7)
                .setAccentColorId(R.color.color_999999));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this)
                .setPrimaryColorId(R.color.color_F3F5F7)
                .setAccentColorId(R.color.color_999999));

        // The adapter starts with this empty list; handleResult later hands it each page.
        announcements = new ArrayList<>();
        adapter = new CommunityAnnouncementListAdapter(R.layout.adapter_community_announcement_list, announcements);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rclAnnouncement.setLayoutManager(linearLayoutManager);
        rclAnnouncement.setAdapter(adapter);
    }

    private void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommunityAnnouncementListActivity.this.finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPage(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Without another page, the footer is closed straight away instead of spinning
                // with no request behind it.
                if (hasNext) {
                    loadPage(pageIndex);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CommunityAnnouncementListActivity.this, CommunityAnnouncementActivity.class);
                // Looks up the id in announcements, not in the adapter's data, so that list must
                // stay aligned with the rows.
                intent.putExtra("MSG_ID", announcements.get(position).getId());
                // False keeps the detail page from setting the list title on its subtitle.
                intent.putExtra("isDisplayMore", false);
                startActivity(intent);
            }
        });
    }

    private void autoRefresh() {
        // Starts the refresh and fires the refresh listener, which loads page 1.
        refreshLayout.autoRefresh();
    }

    private void loadPage(int page) {
        CommunityServiceFactory.createAnnouncementApi().getAnnouncementList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void showLoading(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void requestSuccess(Object data) {
                        handleResult((CommunityAnnouncementListBean) data);
                    }

                    @Override
                    public void requestFailed(int errorCode, String msg) {
                        Toast.makeText(CommunityAnnouncementListActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // A failed request on any page shows the empty-data image, even if rows
                        // are already listed.
                        imgEmptyData.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void hideLoading() {
                        // Both are finished because the same observer serves a pull-to-refresh and
                        // a load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    public void handleResult(CommunityAnnouncementListBean result) {
                        // page is the value this request was made with, so a load-more of page 2
                        // still appends even if a refresh was started in the meantime.
                        if (page == 1) {
                            pageIndex = 1;
                            // Cleared only when page 1 arrives, so a failed refresh keeps the ids
                            // of the rows still shown.
                            announcements.clear();
                            adapter.setNewData(result.getList());
                            adapter.notifyDataSetChanged();
                            // The empty image follows the reported total, not the size of the
                            // returned list.
                            if (result.getTotal() == 0) {
                                imgEmptyData.setVisibility(View.VISIBLE);
                            } else {
                                imgEmptyData.setVisibility(View.GONE);
                            }
                        } else {
                            adapter.addData(result.getList());
                        }
                        // Runs in both branches, so after page 1 announcements holds exactly that
                        // page, and later pages are appended in order.
                        announcements.addAll(result.getList());
                        hasNext = result.isIsNext();
                        // Incremented after the reset above, so a successful refresh leaves it at
                        // 2.
                        pageIndex++;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
