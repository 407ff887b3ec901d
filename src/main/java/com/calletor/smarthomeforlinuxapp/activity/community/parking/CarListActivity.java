/*
 * Lists the user's bound cars and opens payment for one that has not expired. A pull-to-refresh
 * layout wraps a RecyclerView whose adapter shares the cars list with this activity. loadCarList
 * fetches from the parking API, replaces the list contents in place, notifies the adapter and
 * toggles an empty-state view. It runs on a pull, on the initial autoRefresh and on every
 * onResume, so returning from BindCarActivity reloads the list. Tapping the bind row opens
 * BindCarActivity.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.parking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.parking.CarListAdapter;
import com.calletor.smarthomeforlinuxapp.control.ActionCallback;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.parking.Car;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.unit.SpacingItemDecoration;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CarListActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_bind_empty)
    LinearLayout llBindEmpty;

    /**
     * Passed to CarListAdapter by reference, so it is changed in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<Car> cars = new ArrayList<>();
    private CarListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_list);
        ButterKnife.bind(this);
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(getResources().getString(R.string.back), getString(R.string.my_car));

        // FixedBehind keeps the header still behind the content while the list is pulled down.
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind)
                .setPrimaryColor(getResources().getColor(R.color.color_common_page_background)).setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setPrimaryColor(getResources().getColor(R.color.color_common_page_background)).setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Only pull-down refresh is used; the whole list comes from one request with no paging.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, DensityUtil.dpToPx(context, 20.0F)));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadCarList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarListAdapter(cars, this);
        // The adapter reports two actions: the primary one goes to an empty long-click handler and
        // the secondary one to onCarItemClick, so only the secondary one has an effect.
        adapter.setListener(new ActionCallback() {
            @Override
            public void onPrimaryAction(int position, Object object, View view) {
                Car item = (Car) object;
                onCarItemLongClick(position, item, view);
            }

            @Override
            public void onSecondaryAction(int position, Object object, View view) {
                Car item = (Car) object;
                onCarItemClick(position, item, view);
            }

            public void onCarItemClick(int position, Car car, View view) {
                // Cars whose isExpire equals 1 are not opened; any other value, including 0, opens
                // CarPayActivity with the Car passed as an extra.
                if (car.getIsExpire() != 1) {
                    Intent intent = new Intent(context, CarPayActivity.class);
                    intent.putExtra("car", car);
                    startActivity(intent);
                }
            }

            public void onCarItemLongClick(int position, Car car, View view) {

            }
        });
        recyclerView.setAdapter(adapter);
        // autoRefresh fires the refresh listener. Together with onResume, the list can be
        // requested twice when the screen first opens, and each response replaces the contents.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs whenever the screen returns to the front, e.g. after BindCarActivity finishes, so a
        // new car shows without a manual pull.
        loadCarList();
    }

    private void loadCarList() {
        CommunityServiceFactory.createParkingApi().getCarList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver() {
            @Override
            public void requestSuccess(Object o) {
                // Unchecked cast: the success payload is taken to be a List of Car.
                onCarsLoaded((List<Car>) o);
            }

            @Override
            public void showLoading(Disposable d) {

            }

            @Override
            public void requestFailed(int code, String msg) {
                // A failure shows the empty view but leaves any previously loaded cars in the
                // list.
                llBindEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideLoading() {
                // Ends the refresh animation started by a pull or by autoRefresh.
                refreshLayout.finishRefresh();
            }


            public void onCarsLoaded(List<Car> list) {
                System.out.println("success:" + list.size());
                // Cleared and refilled rather than replaced, because the adapter holds this same
                // list object.
                cars.clear();
                cars.addAll(list);
                adapter.notifyDataSetChanged();
                // The empty view follows the list size, e.g. 0 cars shows it and 3 cars hide it.
                if (list.size() == 0) {
                    llBindEmpty.setVisibility(View.VISIBLE);
                } else {
                    llBindEmpty.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.rl_bind)
    public void onViewClicked() {
        startActivity(new Intent(context, BindCarActivity.class));
    }

}
