/*
 * Shows the caller's list of supported keys as a three-column grid inside a bottom sheet,
 * labelling each tile with the bean's description. Tapping a tile passes that bean's key string to
 * the registered OnKeySelectedListener. Nothing is sent from here; the listener decides what to do
 * with the key.
 */
package com.calletor.smarthomeforlinuxapp.dialog.infrared;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.BaseSupportKeyBean;
import com.calletor.smarthomeforlinuxapp.unit.GridSpacingItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MoreKeyDialog extends BottomSheetDialog {

    private Context context;
    /**
     * Supplied by the caller and handed to the adapter. Tap positions are looked up in this list,
     * so it must not change without the adapter being told.
     */
    private List<BaseSupportKeyBean> keys;
    private RecyclerView recyclerView;
    private MoreKeyAdapter adapter;

    private OnKeySelectedListener listener;
    public void setListener(OnKeySelectedListener listener){
        this.listener = listener;
    }

    public MoreKeyDialog(Context context, List<BaseSupportKeyBean> keys) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.keys = keys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_key);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rcl_more_key);
        adapter = new MoreKeyAdapter(R.layout.adapter_tuya_more_key, keys);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        // Three columns with 20 spacing; the span count matches the GridLayoutManager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null){
                    // The position indexes keys, the list the adapter was given, so the tapped
                    // tile and the reported bean match.
                    listener.onKeySelected3(keys.get(position).getKey());
                }
            }
        });
    }

    public interface OnKeySelectedListener{
        void onKeySelected3(String key);
    }

    /**
     * Static nested adapter that only binds text, so it keeps no reference to the dialog.
     */
    private static class MoreKeyAdapter extends BaseQuickAdapter<BaseSupportKeyBean, BaseViewHolder>{

        public MoreKeyAdapter(int layoutResId, List<BaseSupportKeyBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BaseSupportKeyBean item) {
            bindKey(helper, item);
        }

        protected void bindKey(BaseViewHolder helper, BaseSupportKeyBean item){
            // Shows getDesc as the label, while the tap reports getKey, so the displayed text and
            // the reported value can differ.
            helper.setText(R.id.tv_key_name, item.getDesc());
        }
    }
}
