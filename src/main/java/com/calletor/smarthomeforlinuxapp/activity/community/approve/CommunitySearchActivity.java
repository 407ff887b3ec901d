/*
 * Lets the user search communities by keyword, page through the results and pick one to log in to.
 * A search from the button or from the keyboard's search action stores the keyword and loads page
 * 1. The footer's load-more loads the page counter's page while the server reports more. Picking a
 * row sends a login request for that community; on success it saves the id and name in shared
 * preferences and posts the community on EventBus before closing, which is how
 * CommunityApproveActivity learns the choice.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.approve;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.approve.CommunitySearchAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.CommunityLoginBean;
import com.calletor.smarthomeforlinuxapp.model.community.approce.CommunitySearchBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class CommunitySearchActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edit_community_name)
    EditText editCommunityName;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.rcl_community)
    RecyclerView rclCommunity;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private Unbinder unbinder;
    //搜索
    private String searchKeyword;
    //分页/加载数据
    private CommunitySearchAdapter adapter;
    /**
     * Collects the rows loaded since the last search. A click reads its row from the adapter, not
     * from this list.
     */
    private List<CommunitySearchBean.CommunitiesBean> communities;
    /**
     * Number of the next page to load; each successful first page resets it to 1 and then advances
     * it to 2.
     */
    private int page = 1;
    /**
     * Taken from the last response; while false, load-more ends without a request.
     */
    private boolean hasNextPage = false;
    //rx
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.activity_community_search);
        unbinder = ButterKnife.bind(this);
        compositeDisposable = new CompositeDisposable();
        initViews();
        initList();
        initListeners();
    }

    private void initViews() {
        toolbarTitle.setText(R.string.community_choose_toolbar_title);
        // Only pull-up load-more is used: pull-down refresh is off, and the footer shows the
        // loading state.
        refreshLayout.setEnableRefresh(false);
        ClassicsFooter footer = new ClassicsFooter(CommunitySearchActivity.this);
        footer.setPrimaryColorId(R.color.color_F3F5F7);
        footer.setAccentColorId(R.color.color_999999);
        refreshLayout.setRefreshFooter(footer);
    }

    private void initList() {
        communities = new ArrayList<>();
        adapter = new CommunitySearchAdapter(R.layout.adapter_community_choose, communities);
        //加载动画
        adapter.openLoadAnimation(2);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rclCommunity.setAdapter(adapter);
        rclCommunity.setLayoutManager(manager);
    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a search always asks for page 1, whose result replaces the adapter's
                // data.
                searchKeyword = editCommunityName.getText().toString();
                communities.clear();
                loadCommunities(1);
                hideKeyboard(tvSearch);
            }
        });

        editCommunityName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = editCommunityName.getText().toString();
                    communities.clear();
                    loadCommunities(1);
                    hideKeyboard(editCommunityName);
                }
                // Returning false leaves the editor action unconsumed.
                return false;
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Once the last page has been reached, the footer is just closed.
                if (hasNextPage) {
                    loadCommunities(page);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectCommunity((CommunitySearchBean.CommunitiesBean) adapter.getItem(position));
            }
        });
    }

    /**
     * 搜索小区
     */
    private void loadCommunities(final int pageNum) {
        // An empty keyword sends no request; finishLoadMore still closes a footer load that
        // triggered this call.
        if (TextUtils.isEmpty(searchKeyword)) {
            Toast.makeText(this, R.string.community_choose_edit_null, Toast.LENGTH_SHORT).show();
            refreshLayout.finishLoadMore();
        } else {
            CommunityServiceFactory.getSearchService().searchCommunities(searchKeyword, pageNum, 15)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CommunitySearchBean>() {
                        @Override
                        public void requestSuccess(CommunitySearchBean bean) {
                            handleCommunities(bean);
                        }

                        @Override
                        public void showLoading(Disposable disposable) {
                            compositeDisposable.add(disposable);
                            // Only a first page shows the full progress bar; later pages rely on
                            // the footer's own loading state.
                            if (pageNum == 1) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }

                        private void handleCommunities(CommunitySearchBean bean) {
                            // A first page replaces the list and resets page, and a later page
                            // appends; either way page then advances, so a search leaves page at 2
                            // and loading page 2 moves it to 3.
                            if (pageNum == 1) {
                                page = 1;
                                adapter.setNewData(bean.getCommunities());
                                adapter.notifyDataSetChanged();
                                // A total of 0 means no match; the list is emptied and a toast
                                // says so.
                                if (bean.getTotal() == 0) {
                                    Toast.makeText(CommunitySearchActivity.this, R.string.community_null,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                adapter.addData(bean.getCommunities());
                            }
                            communities.addAll(bean.getCommunities());
                            hasNextPage = bean.isIsNext();
                            page++;
                        }

                        @Override
                        public void requestFailed(int errorCode, String errorMsg) {
                            Toast.makeText(CommunitySearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void hideLoading() {
                            if (pageNum == 1) {
                                progressBar.setVisibility(View.GONE);
                            }
                            // The footer is closed here for first and later pages alike, so a
                            // load-more does not stay open.
                            refreshLayout.finishLoadMore();
                        }
                    });
        }
    }

    /**
     * 选择小区
     */
    private void selectCommunity(final CommunitySearchBean.CommunitiesBean community) {
        // The body is a JSON object holding only the chosen community's id.
        Map<String, Object> params = new ArrayMap<>();
        params.put("communityId", community.getCommunityId());
        String body = GsonProvider.getGson().toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        CommunityServiceFactory.getLoginService().loginCommunity(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommunityLoginBean>() {
                    @Override
                    public void requestSuccess(CommunityLoginBean bean) {
                        handleSelectSuccess(bean);
                    }

                    @Override
                    public void showLoading(Disposable disposable) {
                        compositeDisposable.add(disposable);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    private void handleSelectSuccess(CommunityLoginBean bean) {
                        // Saving first lets a CommunityApproveActivity created later load this
                        // community in loadSavedCommunity; the post updates one already open,
                        // which registered in its onCreate.
                        SharedPrefsUtil.putPreference(CommunitySearchActivity.this,
                                "COMMUNITY_ID", Integer.valueOf(community.getCommunityId()));
                        SharedPrefsUtil.putPreference(CommunitySearchActivity.this,
                                "COMMUNITY_NAME", community.getName());
                        EventBus.getDefault().post(community);
                        // Closing returns to the screen that opened the search.
                        finish();
                    }

                    @Override
                    public void requestFailed(int errorCode, String errorMsg) {
                        Toast.makeText(CommunitySearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void hideLoading() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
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
        // This screen only posts on EventBus, so there is nothing to unregister; disposing stops
        // pending search or login callbacks from using views cleared by unbind.
        super.onDestroy();
        unbinder.unbind();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
