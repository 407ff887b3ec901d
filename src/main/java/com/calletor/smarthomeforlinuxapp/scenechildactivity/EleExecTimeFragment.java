/*
 * Keeps an editable list of start–end time periods for a scene's device action, shows them in a
 * list, and turns them into a JSON array. The add button opens SceneAssEleTimeSetActivity. A
 * callback registered with that activity when the view is created checks the start and end strings
 * it reports and appends valid ones. A long press removes a period after confirmation. execTimes
 * is shared by the adapter, the callback, setExecTimes and toJsonString, and it is emptied when
 * the view is destroyed.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.BaseListAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.EleExecTimeBean;
import com.calletor.smarthomeforlinuxapp.unit.NoScrollerListView;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.AddressUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EleExecTimeFragment extends Fragment {
    private TextView addTimeView;
    private NoScrollerListView timeListView;
    public BaseListAdapter<EleExecTimeBean> timeAdapter;
    /**
     * getView reads this same list object, so it is changed in place with clear, addAll, add and
     * remove rather than reassigned.
     */
    public List<EleExecTimeBean> execTimes = new ArrayList<>();


    /**
     * Builds an array of {start, end} objects; one period 08:00 to 12:00 gives
     * [{"start":"08:00","end":"12:00"}]. It returns null both for an empty list and when a
     * JSONException is thrown.
     */
    public String toJsonString(){
        if(execTimes.size()>0) {
            JSONArray array = new JSONArray();
            try {
                for (EleExecTimeBean bean : execTimes) {
                    JSONObject obj = new JSONObject();
                    obj.put("start", bean.getStartTime());
                    obj.put("end", bean.getEndTime());
                    array.put(obj);
                }

                return array.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Replaces the contents with the given periods, and null or empty input leaves the list empty.
     * It does not notify timeAdapter, so a caller that needs the rows redrawn must do that.
     */
    public void setExecTimes(List<EleExecTimeBean> times){
        execTimes.clear();
        if(times!=null&&times.size()>0){
            execTimes.addAll(times);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_scene_assele_exec_time,null);
        timeListView = (NoScrollerListView)view.findViewById(R.id.lvw_ele_exec_time);
        addTimeView = (TextView)view.findViewById(R.id.tv_add_exec_time);
        TextView errorView = (TextView)view.findViewById(R.id.tv_error);
        errorView.setText(AddressUtil.getVersionRequiredText(getActivity(), "5.7.3"));
        addTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),SceneAssEleTimeSetActivity.class);
                getActivity().startActivity(i);
            }
        });

        // Execution time periods need server version 573 or later
        if(SysApplication.serverVersion<573){
            addTimeView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }else{
            addTimeView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        timeAdapter = new BaseListAdapter<EleExecTimeBean>(execTimes) {
            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {
                view = View.inflate(getActivity(), R.layout.item_single_text,null);
                TextView txtTime = (TextView)view.findViewById(R.id.tv_exec_time);
                // Row text is the start, "--", the end, two carriage returns and then the
                // localized execute label, e.g. 08:00--12:00 followed by that label.
                StringBuilder sb = new StringBuilder(execTimes.get(position).getStartTime());
                sb.append("--").append(execTimes.get(position).getEndTime()).append("\r\r").append(getString(R.string.execute));
                txtTime.setText(sb.toString());
                return view;
            }
        };

        timeListView.setAdapter(timeAdapter);
        timeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new ConfirmDialog2(getActivity()).builder()
                        .setTitle(getString(R.string.ele_op_del))
                        .setMsg(getString(R.string.sure_to_delete_time_period))
                        .setNegativeButton(getActivity().getString(R.string.cancel),null)
                        .setPositiveButton(getActivity().getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position is the row captured when the long press happened;
                                // removing and then notifying keeps the rows in step with the
                                // list.
                                execTimes.remove(position);
                                timeAdapter.notifyDataSetChanged();
                            }
                        }).show();
                return true;
            }
        });

        // A new callback is registered through this static method each time the view is created,
        // and it appends to this fragment's list.
        SceneAssEleTimeSetActivity.setCallback(new SceneAssEleTimeSetActivity.TimeSetCallback() {
            @Override
            public void onTimeSet(String startTime, String endTime) {
                if(TextUtils.isEmpty(startTime)||TextUtils.isEmpty(endTime)){
                    ToastUtil.show(getActivity(),getString(R.string.select_start_end_time));
                }else{
                    // Times are compared as integers after removing colons: 08:30 becomes 830 and
                    // 17:00 becomes 1700, so 830 > 1700 is false and the period is accepted. Equal
                    // start and end also pass, while text that is not digits after removing colons
                    // makes parseInt throw.
                    if(Integer.parseInt(startTime.replace(":","").toString())>Integer.parseInt(endTime.replace(":","").toString())){
                        ToastUtil.show(getActivity(),getString(R.string.select_start_end_time_wrong));
                    }else{
                        EleExecTimeBean bean = new EleExecTimeBean();
                        bean.setStartTime(startTime);
                        bean.setEndTime(endTime);
                        execTimes.add(bean);
                        timeAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this a call to toJsonString returns null until setExecTimes or the callback fills
        // the list again.
        execTimes.clear();
    }
}
