/*
 * Shows the hosts in the current merge group with their summed getP counts, and lets the user
 * rename the group, remove a host after typing a password, or open ChooseToMergeActivity to add
 * one. Each request goes through sendDatatoServer with a Message whose what tags the reply: 10 for
 * the list, 20 for a removal and 30 for a rename. messageHandler parses the JSON status of each
 * reply. The list is fetched again on every resume and after each successful removal.
 */
package com.calletor.smarthomeforlinuxapp.set.merge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.MergedHostDetailAdapter;
import com.calletor.smarthomeforlinuxapp.control.ActionCallback;
import com.calletor.smarthomeforlinuxapp.dialog.PasswordDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.MergedHostDetailBean;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MergeDetailActivity extends BaseActivity {
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.rlv)
    RecyclerView rlv;
    @BindView(R.id.tv_online_person)
    TextView tvOnlinePerson;
    /**
     * Holds the typed name until the what 30 reply arrives, so the label changes only after the
     * server reports status 1.
     */
    private String newGroupName;
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Every reply dismisses the progress dialog, whatever its tag.
            dialog.dismissDialog();
            if (msg.what == 10) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    int status = obj.getInt("status");
                    if (status == 1) {
                        // Clearing first makes each fetch replace the list instead of adding to
                        // it.
                        mergedHosts.clear();
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // The TypeToken keeps the List element type for Gson, which generic
                        // erasure would otherwise lose.
                        List<MergedHostDetailBean> list = GsonProvider.getGson().fromJson(jsonArray.toString(), new TypeToken<List<MergedHostDetailBean>>() {
                        }.getType());
                        mergedHosts.addAll(list);
                        mergedHostAdapter.notifyDataSetChanged();
                        // Sums getP over all listed hosts; with values 2, 0 and 3 the label shows
                        // 5 after the online_person text.
                        int onlineCount = 0;
                        for (MergedHostDetailBean bean : mergedHosts) {
                            onlineCount += bean.getP();
                        }
                        tvOnlinePerson.setText(String.format("%s:\r\r%d", getString(R.string.online_person), onlineCount));
                    } else {
                        String msgStr = obj.getString("msg");
                        ToastUtil.show(context, msgStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 20) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    int status = obj.getInt("status");
                    if (status == 1) {
                        // A successful removal fetches the whole list again instead of editing it
                        // locally.
                        loadMergedHosts();
                    } else {
                        ToastUtil.show(context, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 30) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    int status = obj.getInt("status");
                    if (status == 1) {
                        tvGroupName.setText(newGroupName);
                    } else {
                        ToastUtil.show(context, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private MergedHostDetailAdapter mergedHostAdapter;
    /**
     * The adapter is built on this same list, so the clear and addAll in the handler show up after
     * notifyDataSetChanged.
     */
    private List<MergedHostDetailBean> mergedHosts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_detail);
        ButterKnife.bind(this);
        setupToolbar();

        // The name comes from the launching intent; if the extra is absent, the label is set to
        // null.
        String groupName = getIntent().getStringExtra("groupName");
        tvGroupName.setText(groupName);

        tvGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PasswordDialog passwordDialog = new PasswordDialog(context);
                // Password mode is off, so the new name is typed as visible text.
                passwordDialog.setTitleText(getString(R.string.ele_op_rename)).setHintText(getString(R.string.merge_rename)).setPasswordMode(false).setInputCallback(new DeviceCallbacks.InputCallback() {
                    @Override
                    public void onInput(String inputString) {
                        // Empty input sends nothing. Non-empty input is put into the query
                        // URL-encoded, without trimming.
                        if (!TextUtils.isEmpty(inputString)) {
                            newGroupName = inputString;
                            Message message = messageHandler.obtainMessage();
                            message.what = 30;
                            String msg = String.format("modGroupName?n=%s", Uri.encode(inputString));
                            sendDatatoServer(msg, message);
                        }
                    }
                }).show();
            }
        });

        mergedHostAdapter = new MergedHostDetailAdapter(this, mergedHosts);
        rlv.setAdapter(mergedHostAdapter);

        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);  //添加分隔线
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_rlv));
        rlv.addItemDecoration(divider);

        rlv.setLayoutManager(new LinearLayoutManager(this));
        mergedHostAdapter.setItemListener(new ActionCallback() {
            @Override
            public void onPrimaryAction(int position, Object item, View view) {
                final MergedHostDetailBean host = (MergedHostDetailBean) item;
                final PasswordDialog passwordDialog = new PasswordDialog(context);
                // The removal password is taken in password mode; empty input sends nothing.
                passwordDialog.setTitleText(getString(R.string.host_delete_merger)).setHintText(getString(R.string.please_enter_password)).setPasswordMode(true).setInputCallback(new DeviceCallbacks.InputCallback() {
                    @Override
                    public void onInput(String inputString) {
                        if (!TextUtils.isEmpty(inputString)) {
                            Message message = messageHandler.obtainMessage();
                            message.what = 20;
                            // Unlike the add request in ChooseToMergeActivity, the password is
                            // URL-encoded here without trimming. The device id is inserted as it
                            // is.
                            String msg = String.format("delAssHost?devId=%s&psw=%s", host.getDevId(), Uri.encode(inputString));
                            sendDatatoServer(msg, message);
                        }
                    }
                }).show();
            }

            @Override
            public void onSecondaryAction(int position, Object item, View view) {
                final MergedHostDetailBean hostBean = (MergedHostDetailBean) item;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also picks up hosts added in ChooseToMergeActivity once the user comes
        // back.
        loadMergedHosts();
    }

    private void loadMergedHosts() {
        Message message = messageHandler.obtainMessage();
        message.what = 10;
        sendDatatoServer("getAssHost", message);
    }

    private void setupToolbar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.host_merge_detail));
        // The toolbar's save slot is used as an add-gateway button that opens the host chooser.
        titleBar.setSaveAction(getString(R.string.add_gateway), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ChooseToMergeActivity.class));
            }
        });
    }
}
