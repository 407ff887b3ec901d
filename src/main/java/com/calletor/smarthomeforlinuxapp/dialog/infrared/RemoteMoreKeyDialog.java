/*
 * Shows a bottom sheet with a three-column grid of the keys a remote supports, one cell per
 * RemoteControlSupportKeyBean, each labelled with its key name. It follows the same
 * show-and-listen flow as DiyMoreKeyDialog. A tap reports only the entry's integer key id, through
 * RemoteMoreKeyListener.
 */
package com.calletor.smarthomeforlinuxapp.dialog.infrared;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.RemoteControlSupportKeyBean;
import com.calletor.smarthomeforlinuxapp.unit.GridSpacingItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RemoteMoreKeyDialog extends BottomSheetDialog {

    private Context mContext;
    private List<RemoteControlSupportKeyBean> mList;
    private RecyclerView mRecyclerView;
    private RemoteKeyAdapter mAdapter;

    private RemoteMoreKeyListener mListener;

    public void setListener(RemoteMoreKeyListener listener) {
        mListener = listener;
    }

    public RemoteMoreKeyDialog(Context context, List<RemoteControlSupportKeyBean> list) {
        super(context, R.style.BottomSheetDialog);
        mContext = context;
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_key);

        initViews();
    }

    /**
     * Must run after setContentView so that findViewById sees the inflated grid. The item
     * decoration is given 3, matching the layout manager's column count.
     */
    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rcl_more_key);
        mAdapter = new RemoteKeyAdapter(R.layout.adapter_tuya_more_key, mList);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mList, the list the adapter shows, so the two must keep the
                // same order. With no listener set, the tap is ignored.
                if(mListener != null) {
                    mListener.onKeySelected2(mList.get(position).getKeyId());
                }
            }
        });
    }

    private static class RemoteKeyAdapter extends BaseQuickAdapter<RemoteControlSupportKeyBean, BaseViewHolder> {
        public RemoteKeyAdapter(int layoutResId, List<RemoteControlSupportKeyBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RemoteControlSupportKeyBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, RemoteControlSupportKeyBean item) {
            helper.setText(R.id.tv_key_name, item.getKeyName());
        }
    }

    /**
     * Receives the key id of the tapped entry; a value is only sent for an entry that exists in
     * the list, unlike on the numeric keypad.
     */
    public interface RemoteMoreKeyListener {
        void onKeySelected2(int keyId);
    }

}
