/*
 * Shows a plain list of strings, one per row, in the tv_auth_name view. The list is passed in at
 * construction, and convert delegates each item to convertFunctionName.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community;

import com.calletor.smarthomeforlinuxapp.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 授权功能适配器
 */
public class AuthorizationFunctionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public AuthorizationFunctionAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        convertFunctionName(helper, item);
    }

    /**
     * 转换功能名称
     *
     * @param helper 助手
     * @param item   项目
     */
    protected void convertFunctionName(BaseViewHolder helper, String item) {
        // Each string is shown as given, with no lookup or formatting.
        helper.setText(R.id.tv_auth_name, item);
    }
}
