/*
 * Shows each DeviceType as a row with an icon and a name. The icon is looked up from the type's
 * tid through DeviceIconMapper.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.DeviceIconMapper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvirio.sdk.model.DeviceType;

import java.util.List;

public class RemoteControlTypeAdapter extends BaseQuickAdapter {

    public RemoteControlTypeAdapter(List data) {
        super(R.layout.adapter_remote_control_type, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        DeviceType deviceType = (DeviceType) item;
        // The drawable is picked by the tid value, so a type's icon depends only on that mapper.
        holder.setImageResource(R.id.img_remote_control_type, DeviceIconMapper.getIconRes(deviceType.getTid()));
        holder.setText(R.id.tv_remote_control_type, deviceType.getName());
    }
}
