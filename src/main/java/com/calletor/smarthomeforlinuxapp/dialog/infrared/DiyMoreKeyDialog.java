/*
 * Shows a bottom sheet with a three-column grid of custom infrared keys, one cell per
 * DiyInfraredCodeListBean in the list given to the constructor, each cell labelled with its key
 * name. The caller builds the dialog with that list, sets a MoreKeyListener and shows it. onCreate
 * inflates the layout and wires the grid, and a tapped cell hands that entry's code and remote id
 * to the listener.
 */
package com.calletor.smarthomeforlinuxapp.dialog.infrared;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredCodeListBean;
import com.calletor.smarthomeforlinuxapp.unit.GridSpacingItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DiyMoreKeyDialog extends BottomSheetDialog {

    private Context mContext;
    private List<DiyInfraredCodeListBean> mList;
    private RecyclerView mRecyclerView;
    private MoreKeyAdapter mAdapter;

    private MoreKeyListener mListener;

    public void setListener(MoreKeyListener listener) {
        mListener = listener;
    }

    public DiyMoreKeyDialog(Context context, List<DiyInfraredCodeListBean> list) {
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
     * Must run after setContentView, because findViewById searches the inflated content. The
     * decoration is given the same column count, 3, as the layout manager.
     */
    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rcl_more_key);
        mAdapter = new MoreKeyAdapter(R.layout.adapter_tuya_more_key, mList);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is read at click time, so it may be set after the dialog is shown;
                // with none set, taps do nothing. The position indexes mList, the same list the
                // adapter shows, so position 4 maps to mList.get(4).
                if(mListener != null) {
                    mListener.onKeySelected(mList.get(position).getCode(), mList.get(position).getRemoteId());
                }
            }
        });
    }

    private static class MoreKeyAdapter extends BaseQuickAdapter<DiyInfraredCodeListBean, BaseViewHolder> {
        public MoreKeyAdapter(int layoutResId, List<DiyInfraredCodeListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DiyInfraredCodeListBean item) {
            bindItem(helper, item);
        }

        /**
         * Puts only the key name on the cell; the code and remote id are read from mList on click,
         * not from the view.
         */
        protected void bindItem(BaseViewHolder helper, DiyInfraredCodeListBean item) {
            helper.setText(R.id.tv_key_name, item.getKeyName());
        }
    }

    public interface MoreKeyListener {
        void onKeySelected(String code, String remoteId);
    }
}
