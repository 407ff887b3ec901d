/*
 * Lists the stored floors and lets the user add, edit, delete and reorder them. initValue reloads
 * the floors from FloorDao on every resume, so changes made in AddFloorActivity or
 * EditFloorActivity show on return, and hands them to FloorListAdapter in a ListViewInterceptor. A
 * popup holds the add, sort and edit buttons; sort and edit each toggle a mode passed to the
 * adapter, and sort mode also installs a drop listener for drag reordering. Deletion asks for
 * confirmation and is refused for the floor currently logged into. onStop writes the list order
 * back to the database.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.FloorListAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.FloorDao;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.ListViewInterceptor;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 楼层列表界面
 *
 *
 */
public class FloorManagerActivity extends BaseActivity {


    private LinearLayout backLayout;
    private Button functionButton;
    private LinearLayout popupLayout;
    private View functionView;
    private Button addButton;
    private Button sortButton;
    private Button editButton;
    private ListViewInterceptor listView;

    /**
     * Working list of floors; onStop saves its order, and edit and delete index it by the position
     * read from the clicked view's tag.
     */
    private ArrayList<FloorInfo> floors;
    private FloorListAdapter adapter;
    private FloorDao floorDao;

    // true为有弹出框
    private boolean popupVisible = false;
    // true为排序模式
    private boolean sortMode = false;
    // true为编辑模式
    private boolean editMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_manager_floor);

        backLayout = (LinearLayout) findViewById(R.id.line_floor_backset);
        functionButton = (Button) findViewById(R.id.btn_floor_function);


        // Each button gets its own FloorButtonClickListener, but the listener keeps no state and
        // dispatches on the view id, so all of them share the activity's mode flags.
        backLayout.setOnClickListener(new FloorButtonClickListener());
        functionButton.setOnClickListener(new FloorButtonClickListener());
        listView = (ListViewInterceptor) findViewById(R.id.lv_floor_manager);
        // A row height of 70 dp, converted to pixels, is given to the drag-aware list.
        listView.setmItemHeightNormal(DensityUtil.dpToPx(this, 70));
        functionView = findViewById(R.id.include_floor_function);
        popupLayout = (LinearLayout) functionView.findViewById(R.id.line_floor_pop);

        addButton = (Button) functionView.findViewById(R.id.btn_floor_add);
        sortButton = (Button) functionView.findViewById(R.id.btn_floor_sort);
        editButton = (Button) functionView.findViewById(R.id.btn_floor_edit);

        addButton.setOnClickListener(new FloorButtonClickListener());
        sortButton.setOnClickListener(new FloorButtonClickListener());
        editButton.setOnClickListener(new FloorButtonClickListener());
        // The popup starts hidden, matching popupVisible = false.
        popupLayout.setVisibility(View.GONE);


    }

    /**
     * 保存楼层的排列顺序
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (floorDao == null) {
            floorDao = new FloorDao(FloorManagerActivity.this);
        }
        // Orders are stored 1-based: the first floor in the list gets 1, the second 2, and so on.
        for (int i = 0; i < floors.size(); i++) {
            floorDao.updateFloorOrder(floors.get(i).getId(), i + 1);
        }
    }

    @Override
    public void initValue() {
        //创建一个空列表
        if (floors == null) {
            floors = new ArrayList<FloorInfo>();
        }
        //如果没有创建就创建一个
        if (floorDao == null) {
            floorDao = new FloorDao(FloorManagerActivity.this);
        }
        //从数据库里获取到表里所有的楼层信息
        floors = floorDao.getAllFloors();

        //如果listView的适配器为空就重新创建new
        if (adapter == null) {
            // The adapter is created once; later resumes hand it the fresh list and close an open
            // popup instead.
            adapter = new FloorListAdapter(floors, FloorManagerActivity.this);
            listView.setAdapter(adapter);
        } else {
            //如果处在弹出状态,就马上隐藏掉
            if (popupVisible) {
                popupLayout.setVisibility(View.GONE);
                popupVisible = false;
            }
            //更新listview
            adapter.setFloors(floors);
        }
        // Both listeners are set again on every call, including after the adapter is first
        // created.
        adapter.setDeleteClickListener(createDeleteClickListener());
        adapter.setEditClickListener(createEditClickListener());
    }

    /**
     * 创建一个编辑点击事件
     */
    protected View.OnClickListener createEditClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag is cast to an Integer row position; the size check skips taps whose
                // position no longer exists in floors.
                int pos = (Integer) view.getTag();

                //位置小于所有楼层的容量
                if (pos < floors.size()) {
                    Intent intent = new Intent(FloorManagerActivity.this,
                            EditFloorActivity.class);
                    // The chosen FloorInfo is passed whole as the "floorInfo" extra.
                    intent.putExtra("floorInfo", (Serializable) floors.get(pos));
                    startActivity(intent);
                }
            }

        };

    }

    // 创建一个删除点击事件
    protected View.OnClickListener createDeleteClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (Integer) view.getTag();
                // 防止误点击的情况
                if (pos < floors.size()) {

                    //获取上一次登录信息
                    FloorInfo lastFloorInfo = AppPrefs.getLastLoginInfo(FloorManagerActivity.this);
                    //是否在登陆状态
                    boolean isLoginingFloor = false;
                    // When isLastLoginModel is true the floor is matched against the last login by
                    // IP, otherwise by getOut_account. A match marks it as the floor in use, which
                    // cannot be deleted.
                    if (AppPrefs.isLastLoginModel(FloorManagerActivity.this)) {
                        if (lastFloorInfo.getIp().equals(
                                floors.get(pos).getIp())) {
                            isLoginingFloor = true;
                        }
                    } else {
                        if (lastFloorInfo.getOut_account().equals(
                                floors.get(pos).getOut_account())) {
                            isLoginingFloor = true;
                        }
                    }
                    // 处于登陆状态时不允许删除
                    if (isLoginingFloor) {
                        ToastUtil.show(FloorManagerActivity.this, R.string.LOGINING_NO_DEL);
                    } else {
                        // 自定义窗口
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                FloorManagerActivity.this);

                        builder.setTitle(getString(R.string.IS_SURE_DEL)
                                + "(" + floors.get(pos).getName() + ")？");// 标题
                        // Android内置的信息icon图标
                        builder.setIcon(android.R.drawable.ic_dialog_info);

                        builder.setPositiveButton(getString(R.string.sure),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (floorDao == null) {
                                            floorDao = new FloorDao(
                                                    FloorManagerActivity.this);
                                        }
                                        // The floor leaves the list only when deleteFloor reports
                                        // success; it is removed by object rather than by index,
                                        // then the adapter is told to redraw.
                                        if (floorDao.deleteFloor(floors.get(pos)
                                                .getId())) {
                                            floors.remove(floors.get(pos));
                                            adapter.notifyDataSetChanged();
                                        }

                                    }
                                });
                        builder.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }

                                });
                        builder.show();
                    }

                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // 创建一个拖动被调用后要执行的事件
    protected ListViewInterceptor.DropListener dropListener = new ListViewInterceptor.DropListener() {
        @Override
        public void drop(int from, int to) {
            //获取被拖动的楼层
            FloorInfo floor = (FloorInfo) adapter.getItem(from);

            Log.i("floor", "-->--" + from + "-->>--" + to);

            // This listener is installed on listView only when sort mode is entered. The dragged
            // floor is taken out at from and put back at to through the adapter.
            adapter.removeFloor(floor);
            adapter.insertFloor(floor, to);
        }
    };


    // 点击事件
    public class FloorButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.line_floor_backset:
                    finish();
                    break;
                case R.id.btn_floor_function:
                    // Only toggles the popup; popupVisible mirrors its visibility.
                    if (popupVisible) {
                        popupLayout.setVisibility(View.GONE);
                        popupVisible = false;
                    } else {
                        popupLayout.setVisibility(View.VISIBLE);
                        popupVisible = true;
                    }
                    break;
                case R.id.btn_floor_add:
                    Intent intent = new Intent(FloorManagerActivity.this, AddFloorActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_floor_sort:
                    // Sort and edit act only while the popup is open. Each toggles its own mode,
                    // clears the other and hides the popup. Leaving sort mode passes 2 and removes
                    // the drop listener; entering it installs the listener and passes 3.
                    if (popupVisible) {
                        if (sortMode) {
                            adapter.setSortMode(2);
                            listView.setDropListener(null);
                            popupLayout.setVisibility(View.INVISIBLE);
                            popupVisible = false;
                            sortMode = false;
                            editMode = false;
                        } else {
                            listView.setDropListener(dropListener);
                            adapter.setSortMode(3);
                            popupLayout.setVisibility(View.INVISIBLE);
                            popupVisible = false;
                            sortMode = true;
                            editMode = false;
                        }
                    }
                    break;
                case R.id.btn_floor_edit:
                    // Leaving edit mode passes 0 to setSortMode and entering it passes 1.
                    if (popupVisible) {
                        if (editMode) {
                            adapter.setSortMode(0);
                            popupLayout.setVisibility(View.INVISIBLE);
                            popupVisible = false;
                            editMode = false;
                            sortMode = false;
                        } else {
                            adapter.setSortMode(1);
                            popupLayout.setVisibility(View.INVISIBLE);
                            popupVisible = false;
                            editMode = true;
                            sortMode = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        // initValue runs on every resume, including the first, which is where floors, floorDao and
        // the adapter are first created.
        initValue();
        super.onResume();
    }

}
