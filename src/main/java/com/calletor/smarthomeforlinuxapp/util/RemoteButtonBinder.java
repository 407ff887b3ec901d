/*
 * Connects a GridView of remote-control keys to requests. Tapping a defined key sends its command,
 * and tapping an empty cell offers to create a key. Long-pressing a defined key offers rename or
 * delete, and in learn mode tapping a defined key starts learning. Each action shows the wait
 * dialog, builds a command and passes it to the inherited request method together with a Message
 * from resultHandler. resultHandler parses the JSON reply and hides the wait dialog. It then shows
 * the error text, opens the learn dialog, or tells the hosting activity, chosen by deviceType,
 * that the operation is finished.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.AircondLearnDialog;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.DVD;
import com.calletor.smarthomeforlinuxapp.eleactivity.Projector;
import com.calletor.smarthomeforlinuxapp.eleactivity.Remote;
import com.calletor.smarthomeforlinuxapp.eleactivity.TV;
import com.calletor.smarthomeforlinuxapp.model.BaseHelper;
import com.calletor.smarthomeforlinuxapp.model.CustomRemoteBtn;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 绑定遥控按键，并处理长按编辑以及定义按键
 */
public class RemoteButtonBinder extends BaseHelper {

    /**
     * Target of both listeners; when it is null, no listener is set and taps do nothing.
     */
    private GridView gridView;
    /**
     * Must be the activity class that matches deviceType, because finishOperation casts it to that
     * class.
     */
    private Context context;

    private AircondLearnDialog learnDialog;
    private AlertDialog editDialog;
    private AlertDialog operationDialog;
    /**
     * Shown before each request and dismissed in every reply case except 1204.
     */
    private SendDataDialog waitDialog;

    /**
     * Both are passed to IrCommandBuilder; eid also goes into every add, delete and rename query.
     */
    private int eid, deviceNum;//电器ID，设备ID
    private String deviceType,devId;
    /**
     * One entry per used grid cell; a cusIndex of -1 marks a cell with no defined key.
     */
    private ArrayList<CustomRemoteBtn> remoteBtns = new ArrayList<>();
    /**
     * A new key gets btnTotal + 1 as its index, so with 40 keys the next key is 41.
     */
    private int btnTotal = 40;//遥控面板总按键个数,默认40个
    /**
     * True means learn mode, switched through setEditMode.
     */
    private boolean selectMode = false;
    /**
     * Index of the last tapped key, kept so the 1056 reply can tell the learn dialog which key to
     * learn.
     */
    private int selectedIndex = 0;
    private IrCommandBuilder urlBuilder;


    /**
     * 遥控器按键消息处理
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject;
            int status = 0;
            String msgInfo = null;

            try {
                // If obj is not valid JSON or has no status, the exception is only printed and
                // status stays 0, so the cases below treat the reply as a failure with msgInfo
                // still null.
                jsonObject = new JSONObject(msg.obj.toString());
                status = jsonObject.getInt("status");
                if (!jsonObject.isNull("msg")) {
                    msgInfo = jsonObject.getString("msg");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                // Status is not checked here; any reply ends the operation.
                case 1204://退出学习模式

                    Log.i("退出学习返回", msg.obj.toString());
                    finishOperation();


                    break;
                case 1008://修改按键名称
                    if (waitDialog.isShowing()) {
                        waitDialog.dismissDialog();
                    }
                    if (status != 1) {
                        ToastUtil.showToast(context, msgInfo);
                    } else {
                        finishOperation();
                    }
                    break;
                case 10015://删除按键请求
                    if (waitDialog.isShowing()) {
                        waitDialog.dismissDialog();
                    }
                    if (status != 1) {
                        ToastUtil.showToast(context, msgInfo);
                    } else {
                        finishOperation();
                    }
                    break;
                case 1578://创建新按键请求
                    if (waitDialog.isShowing()) {
                        waitDialog.dismissDialog();
                    }
                    if (status != 1) {
                        ToastUtil.showToast(context, msgInfo);
                    } else {
                        finishOperation();
                    }
                    break;
                // A successful key press leaves the panel unchanged, so only failures are
                // reported.
                case 1840://操作按键请求
                    if (waitDialog.isShowing()) {
                        waitDialog.dismissDialog();
                    }
                    if (status != 1) {
                        ToastUtil.showToast(context, msgInfo);
                    }
                    break;
                case 1056://学习按键请求
                    if (waitDialog.isShowing()) {
                        waitDialog.dismissDialog();
                    }
                    if (status!=1){
                        ToastUtil.showToast(context, msgInfo);
                        // Returns early so the learn dialog does not open when learning is
                        // refused.
                        return;
                    }
                    learnDialog.setBtnIndex(selectedIndex);
                    learnDialog.show();
                    break;

            }
        }
    };

    /**
     * @param context       上下文
     * @param gridView      按键视图
     * @param eid           电器ID
     * @param pageNum       滑动到第几页
     * @param deviceType    设备类型：遥控：Remote/电视：tv/DVD：dvd/投影仪：projector
     * @param remoteBtns    按键数据
     * @param remoteBtnsNum 面板总按键个数
     * @param deviceNum     设备编号
     * @param devId         设备ID
     */
    public RemoteButtonBinder(Context context, GridView gridView, int eid, int pageNum, String deviceType,
                              ArrayList<CustomRemoteBtn> remoteBtns, int remoteBtnsNum,int deviceNum,String devId) {
        this.context = context;
        this.gridView = gridView;
        this.eid = eid;
        this.devId=devId;
        this.deviceType = deviceType;
        this.remoteBtns = remoteBtns;
        this.btnTotal = remoteBtnsNum;
        this.deviceNum=deviceNum;

        waitDialog = new SendDataDialog(context);
        // pageNum is used only by the command builder.
        urlBuilder = new IrCommandBuilder(deviceNum,eid,devId,pageNum,context);
        initDialog();
        // Dialogs and the builder exist before the listeners are attached, because a tap uses them
        // immediately.
        setListeners();
    }

    private void initDialog() {
        learnDialog = new AircondLearnDialog(context);
        //设置为不可点击区域以外取消对话框
        learnDialog.setCanceledOnTouchOutside(false);
        // Gives the learn dialog this binder's handler, so messages it posts reach the same
        // switch.
        learnDialog.setHandler(resultHandler);
        learnDialog.setEid(eid);
        learnDialog.setDevId(devId);
    }


    /**
     * 更换新面板时，重新为按键绑定数据同时重新绑定点击事件
     *
     * @param remoteBtns    最新面板数据
     * @param remoteBtnsNum 最新面板的总按键个数
     */
    public void updateButtons(ArrayList<CustomRemoteBtn> remoteBtns, int remoteBtnsNum) {
        // The listeners read these fields on every event, so later taps use the new panel data and
        // the new total.
        this.remoteBtns = remoteBtns;
        this.btnTotal = remoteBtnsNum;
        setListeners();
    }

    /**
     * True turns taps on defined keys into learn requests and disables the long-press menu.
     */
    public void setEditMode(boolean isLearn) {
        selectMode = isLearn;
    }

    /**
     * 初始化滑动面板界面
     */
    private void setListeners() {
        if (gridView != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i("单击=","pos="+position);
                    // The grid may hold more cells than data entries; taps past the end of the
                    // list are ignored.
                    if (position < remoteBtns.size()) {
                        CustomRemoteBtn remoteBtn = remoteBtns.get(position);
                        // Recorded before any request so the 1056 reply can pass it to the learn
                        // dialog.
                        selectedIndex = remoteBtn.getCusIndex();

                        if (!selectMode) {//非学习模式时
                            if (remoteBtn.getCusIndex() == -1) {//没定义按键
                                // Request type 1012 makes the edit dialog call addButton rather
                                // than renameButton.
                                showEditDialog(btnTotal + 1, null, 1012);//新按键编号为总按键数加1
                            } else {//已定义按键
                                //发送操作按键（工作模式）
                                waitDialog.showDialog();
                                sendOperateRequest(remoteBtn.getCusIndex());
                            }
                        } else {//学习模式
                            // Undefined keys are skipped in learn mode, because they have no index
                            // to learn.
                            if (remoteBtn.getCusIndex() != -1) {//按键已定义，同时进入学习
                                //发送学习按键(学习模式），弹窗显示
                                waitDialog.showDialog();
                                sendLearnRequest(remoteBtn.getCusIndex());

                            }
                        }
                    }
                }
            });

            //长按修改和删除按键
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    if (position < remoteBtns.size()) {
                        if (!selectMode) {//非学习模式时
                            int btnInfo = remoteBtns.get(position).getCusIndex();
                            String btnName = remoteBtns.get(position).getCusBtnValue();
                            Log.i("长按=","pos="+position+"/btnInfo="+btnInfo+"/"+btnName);
                            if (btnInfo != -1) {
                                showOperationDialog(btnInfo, btnName);
                            }
                        }

                    }

                    // Returning true consumes the long press, so the item click listener does not
                    // also fire.
                    return true;

                }
            });
        }
    }

    // 发送学习请求
    private void sendLearnRequest(int btnIndex) {
        Message message = resultHandler.obtainMessage();
        message.what = 1056;
        // The reply is handled as case 1056, which opens the learn dialog on success.
        request(context, urlBuilder.learnCommandUrl(btnIndex), message);
    }

    // 发送操作请求
    private void sendOperateRequest(int btnIndex) {
        Message message = resultHandler.obtainMessage();
        message.what = 1840;
        // The reply is handled as case 1840, which only reports failures.
        request(context, urlBuilder.sendCommandUrl(btnIndex), message);
    }

    /**
     * 显示操作选择界面
     */
    private void showOperationDialog(final int btnIndex, final String devName) {
        // The dialog is shown before setContentView so the custom layout replaces its window
        // content; its views are then looked up through getWindow().
        operationDialog = new AlertDialog.Builder(context, R.style.myNewsDialogStyle).create();
        operationDialog.show();
        operationDialog.setContentView(R.layout.layout_selector_operation);

        Window window = operationDialog.getWindow();

        window.findViewById(R.id.tv_edit_custom).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 1013 makes the edit dialog rename this key and close this menu once a name
                // is entered.
                showEditDialog(btnIndex, devName, 1013);
            }
        });
        window.findViewById(R.id.tv_del_custom).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                waitDialog.showDialog();
                operationDialog.dismiss();
                deleteButton(btnIndex);
            }
        });

    }

    /**
     * 编辑名称
     */
    private void showEditDialog(final int tableIndex, final String devName, final int reqType) {
        editDialog = new AlertDialog.Builder(context, R.style.myNewsDialogStyle).create();
        final EditText et = new EditText(context);
        editDialog.setView(et);
        editDialog.show();
        editDialog.setContentView(R.layout.dialog_remote_control_addbtn);

        Window window = editDialog.getWindow();
        final EditText valueEdit = (EditText) window.findViewById(R.id.et_btnValue);
        // Prefills the current name when renaming; for a new key devName is null and the field
        // stays empty.
        if (devName != null && !devName.equals("")) {
            valueEdit.setText(devName);
        }

        Button addNewBtn = (Button) window.findViewById(R.id.btn_addnewbtn);
        addNewBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String newValue = valueEdit.getText().toString().trim();
                Log.i("点击添加","value="+newValue);
                // A blank name just closes the dialog without sending any request.
                if (newValue != null && !newValue.equals("")) {

                    editDialog.dismiss();
                    waitDialog.showDialog();
                    if (reqType == 1013) {
                        // Rename is only reached from the operation menu, which is still open at
                        // this point and is closed here.
                        operationDialog.dismiss();
                        renameButton(tableIndex, newValue);

                    } else {
                        addButton(tableIndex, newValue);
                    }

                } else {
                    editDialog.dismiss();
                }
            }
        });

    }

    /**
     * 添加新建按键
     *
     * @param tableIndex 按键编号
     * @param iKeyValue 按键名称
     */
    private void addButton(int tableIndex, String iKeyValue) {

        Message msg = resultHandler.obtainMessage();
        msg.what = 1578;
        // The name is URL-encoded before it is placed into the query.
        String command = String.format("newIR2btn?eid=%d&btnIndex=%d&btnValue=%s&devId=%s",
                eid, tableIndex, Uri.encode(iKeyValue),devId);
        // The reply is handled as case 1578; on success the host activity's finishOP runs.
        request(context, command, msg);

    }


    /**
     * 删除按键
     *
     * @param tableIndex 按键编号
     */
    private void deleteButton(int tableIndex) {

        Message msg = resultHandler.obtainMessage();
        msg.what = 10015;
        String command = String.format("delIR2btn?eid=%d&btnIndex=%d&devId=%s",
                eid, tableIndex,devId);
        // The reply is handled as case 10015; on success the host activity's finishOP runs.
        request(context, command, msg);

    }



    /**
     * 修改按键名称
     *
     * @param tableIndex 按键编号
     * @param iKeyValue 按键名称
     */
    private void renameButton(int tableIndex, String iKeyValue) {

        Message msg = resultHandler.obtainMessage();
        msg.what = 1008;
        // Same query shape as addButton but sent to reBtnName; the reply comes back as case 1008.
        String command = String.format("reBtnName?eid=%d&btnIndex=%d&btnValue=%s&devId=%s",
                eid, tableIndex, Uri.encode(iKeyValue),devId);
        request(context, command, msg);

    }

    /**
     * 完成操作
     */
    private void finishOperation() {
        // Matches deviceType case-sensitively against Remote, tv, dvd and projector. Any other
        // value does nothing, and a context of a different class throws ClassCastException.
        if(deviceType.equals("Remote")){
            ((Remote) context).finishOP();
        }else if(deviceType.equals("tv")){
            ((TV) context).finishOP();
        }else if(deviceType.equals("dvd")){
            ((DVD) context).finishOP();
        }else if(deviceType.equals("projector")){
            ((Projector) context).finishOP();
        }
    }

}
