/*
 * Shows each KeyCode item as one button row labelled with its getKn() value.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import com.calletor.smarthomeforlinuxapp.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvirio.sdk.model.KeyCode;

import java.util.List;

public class RemoteControlExtraButtonAdapter extends BaseQuickAdapter {

    public RemoteControlExtraButtonAdapter(List data) {
        super(R.layout.adapter_remote_control_extra_button, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // The list is raw, so any item that is not a KeyCode fails this cast.
        KeyCode keyCode = (KeyCode) item;
        holder.setText(R.id.tv_extra_button_name, keyCode.getKn());
    }
}
