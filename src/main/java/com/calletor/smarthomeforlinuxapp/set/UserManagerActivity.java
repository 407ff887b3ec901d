/*
 * Lists the server's users, filters them by nickname, and opens the detail, operation and add
 * screens. The list is fetched with "getUserList" on every onResume, after the add screen returns
 * RESULT_OK, from the operation dialog's refresh callback, and when the "UserList" cache id is
 * refreshed. The handler parses the reply into userList, the list the adapter was built on. The
 * search box switches the adapter between userList and searchResults, and the add button is shown
 * and acts only when SysApplication.errorCode is 1.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.UserListAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.UserOpDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.AddressUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户管理
 */
public class UserManagerActivity extends BaseActivity {
    /**
     * 自己
     */
    private UserManagerActivity self;

    /**
     * Shows "online/total" after a successful load, for example "3/10".
     */
    @BindView(R.id.tv_onLinePerson)
    TextView tvOnLinePerson;

    @BindView(R.id.et_search)
    EditText etSearch;

    /**
     * 用户展示列表
     */
    private ListView listView;
    /**
     * 用户列表
     */
    private ArrayList<UserModel> userList;
    /**
     * 搜索用户列表
     */
    ArrayList<UserModel> searchResults = new ArrayList<UserModel>();
    /**
     * 用户列表适配器
     */
    private UserListAdapter adapter;

    /**
     * Reset and recounted by each parseUserList call that receives a non-empty array.
     */
    private int onlineCount;

    private UserOpDialog userDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_manager);
        ButterKnife.bind(this);
        userList = new ArrayList<>();
        self = this;
        initViews();
        // Servers below 620 trigger a version tip, but the screen still loads.
        if (SysApplication.serverVersion < 620) {//服务器版本低于6.2.0
            ToastUtil.showToast(context, AddressUtil.getVersionTip(context, "6.2.0"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen returns to the front, for example
        // after the detail screen closes.
        requestUserList();
    }

    /**
     * 初始化控件数据
     */
    private void initViews() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(getString(R.string.back), getString(R.string.user_set));
        listView = (ListView) findViewById(R.id.lvUser);
        // The adapter gets userList itself; parseUserList fills that same list and then notifies
        // the adapter.
        adapter = new UserListAdapter(self, userList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped item is sent as the "userModel" extra that UserDetailAct reads.
                UserModel item = (UserModel) adapter.getItem(i);
                Intent intent = new Intent(context, UserDetailAct.class);
                intent.putExtra("userModel", item);
                context.startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so the ordinary item click does not also
                // open the detail screen.
                UserModel item = (UserModel) adapter.getItem(i);
                userDialog = new UserOpDialog(self);
                userDialog.setUser(item);
                userDialog.setListener(new UserOpDialog.RefreshCallback() {
                    @Override
                    public void onRefresh() {
                        requestUserList();
                    }
                });
                userDialog.show();
                return true;
            }
        });
        Button buttonRight = (Button) findViewById(R.id.btn_function);
        buttonRight.setText(R.string.add);
        // INVISIBLE hides the button but keeps its space in the title bar.
        if (SysApplication.errorCode != 1) {//非管理员
            buttonRight.setVisibility(View.INVISIBLE);
        } else {
            buttonRight.setVisibility(View.VISIBLE);
        }
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The role is checked again at click time, not only when the button was shown.
                if (SysApplication.errorCode == 1) {
                    Intent intent = new Intent(self, UserAddActivity.class);
                    intent.putExtra("kindType", 1001);
                    // Request code 1004 is one of the codes onActivityResult reloads on; the extra
                    // puts UserAddActivity in add mode.
                    startActivityForResult(intent, 1004);
                }
            }
        });

       etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query restores the full list. Otherwise matching is a case-sensitive
                // substring test on nickname, so "li" finds "Julia" but not "Lily". Users without
                // a nickname are skipped.
                String search = s.toString();
                if (search.length() == 0) {
                    adapter.setUsers(userList);
                } else {
                    // 清空之前的结果
                    searchResults.clear();
                    // 遍历查询
                    for (UserModel user : userList) {
                        String nickname = user.getNickName();
                        if (nickname != null) {
                            if (nickname.contains(search)) {
                                // 如果找到名称包含查询文本且未重复的元素，将其添加到结果集中
                                boolean isExist = false;
                                for (UserModel userModel : searchResults) {
                                    // isExist gathers over every earlier result, so a user whose
                                    // name is already present is not added twice.
                                    isExist = userModel.getName().equals(user.getName()) || isExist;
                                }
                                if (!isExist) {
                                    searchResults.add(user);
                                }
                            }
                        } else {
                            continue;
                        }
                    }
                    adapter.setUsers(searchResults);
                }
            }
        });
    }

    /**
     * what = 1001 routes the reply to the list branch of the handler.
     */
    private void requestUserList() {
        Message msg = handler.obtainMessage();
        msg.what = 1001;
        sendDatatoServer("getUserList", msg);
    }

    private Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The shared dialog is dismissed for every reply, whatever its what.
            dialog.dismissDialog();
            switch (msg.what) {
                case 1001:
                    if (resultCode == 1) {
                        try {
                            JSONArray array = resultJson.getJSONArray("data");
                            parseUserList(array);
                            // With no online users the label is not updated, so it keeps its
                            // earlier text.
                            if (onlineCount > 0) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(onlineCount).append("/").append(userList.size());
                                tvOnLinePerson.setText(sb.toString());
                            }
                        } catch (JSONException e) {
                            // On a parse error the exception is only logged and no toast is shown.
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(self, resultMsg);
                    }
                    break;
            }
        }
    };


    /**
     * 解析获取到的用户列表数据
     *
     * @param array 用户数据
     * @throws JSONException
     */
    private void parseUserList(JSONArray array) throws JSONException {
        // A null or empty array leaves the current list and count unchanged. A missing required
        // key throws JSONException to the handler; by then userList has been cleared and holds
        // only the entries read so far, and the adapter is not notified.
        if (array != null && array.length() > 0) {
            userList.clear();
            onlineCount = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                UserModel model = new UserModel();
                model.setName(jsonObject.getString("Name"));
                model.setAuth(jsonObject.getString("Authority"));
                model.setIp(jsonObject.getString("IP"));
                model.setDevice(jsonObject.getString("Device"));
                model.setLastLoginIP(jsonObject.getString("LastLoginIP"));
                model.setLastLoginDevice(jsonObject.getString("LastLoginDevice"));
                model.setLock(jsonObject.getInt("Lock"));
                // Uid, IsOnline, NickName and PicUrl are optional and are set only when present
                // and not null.
                if (!jsonObject.isNull("Uid")) {
                    model.setUid(jsonObject.getInt("Uid"));
                }
                if (!jsonObject.isNull("IsOnline")) {
                    model.setIsOnline(jsonObject.getInt("IsOnline"));
                    if (model.getIsOnline() == 1) {
                        onlineCount++;
                    }
                }

                if (!jsonObject.isNull("NickName")) {
                    model.setNickName(jsonObject.getString("NickName"));
                }
                if (!jsonObject.isNull("PicUrl")) {
                    model.setPicUrl(jsonObject.getString("PicUrl"));
                }
                userList.add(model);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1004 and 1002 with RESULT_OK close any open dialog and reload the list.
        if (requestCode == 1004 || requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                requestUserList();
            }
        }
    }

    @Override
    public void refreshCacheData(String id) {
        super.refreshCacheData(id);
        // Only the "UserList" id triggers a reload here.
        if ("UserList".equals(id)) {
            requestUserList();
        }
    }
}
