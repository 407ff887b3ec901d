/*
 * Lets the user pick any combination of four wind speeds in a bottom sheet and returns the choice
 * through WindSelectListener. The list passed to the constructor sets the starting state: initView
 * turns each recognised label into one of four boolean flags and shows a checked or unchecked icon
 * for each. Tapping a row toggles its flag and its icon together, and Cancel closes without
 * reporting. Save runs submit, which builds a label list from the flags and closes only if at
 * least one flag is set.
 */
package com.calletor.smarthomeforlinuxapp.dialog.infrared;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WindSelectDialog extends BottomSheetDialog {

    private Context mContext;
    private List<String> mList;

    private TextView mCancel, mSave;
    private RelativeLayout mAutoRlt, mLowRlt, mMidRlt, mHighRlt;
    private ImageView mAutoImg, mLowImg, mMidImg, mHighImg;

    /**
     * One flag per row. These flags are the only selection state, and submit reads nothing else,
     * so the icons must stay in step with them.
     */
    private boolean mAutoChecked = false;
    private boolean mLowChecked = false;
    private boolean mMidChecked = false;
    private boolean mHighChecked = false;

    private WindSelectListener mListener;
    public void setListener(WindSelectListener listener) {
        mListener = listener;
    }

    public WindSelectDialog(Context context, List<String> list) {
        super(context, R.style.BottomSheetDialog);
        mContext = context;
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_diy_air_conditioner_wind);

        // initView must come first, because initListener attaches handlers to the views it looks
        // up.
        initView();
        initListener();
    }

    private void initView() {
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        mSave = (TextView) findViewById(R.id.tv_save);
        mAutoRlt = (RelativeLayout) findViewById(R.id.layout_auto);
        mAutoImg = (ImageView) findViewById(R.id.image_auto);
        mLowRlt = (RelativeLayout) findViewById(R.id.layout_low);
        mLowImg = (ImageView) findViewById(R.id.image_low);
        mMidRlt = (RelativeLayout) findViewById(R.id.layout_mid);
        mMidImg = (ImageView) findViewById(R.id.image_mid);
        mHighRlt = (RelativeLayout) findViewById(R.id.layout_high);
        mHighImg = (ImageView) findViewById(R.id.image_high);

        // Labels other than the four are ignored, and a repeated label just sets the same flag
        // again. Example: a list holding the low and high labels checks only those two rows.
        for(String wind : mList) {
            if("自动".equals(wind)) {
                mAutoChecked = true;
            } else if("低".equals(wind)) {
                mLowChecked = true;
            } else if("中".equals(wind)) {
                mMidChecked = true;
            } else if("高".equals(wind)) {
                mHighChecked = true;
            }
        }
        // Every icon is set explicitly, checked or unchecked, so the starting look does not depend
        // on the layout.
        if(mAutoChecked) {
            mAutoImg.setImageResource(R.drawable.ic_check);
        } else {
            mAutoImg.setImageResource(R.drawable.ic_check_nor);
        }
        if(mLowChecked) {
            mLowImg.setImageResource(R.drawable.ic_check);
        } else {
            mLowImg.setImageResource(R.drawable.ic_check_nor);
        }
        if(mMidChecked) {
            mMidImg.setImageResource(R.drawable.ic_check);
        } else {
            mMidImg.setImageResource(R.drawable.ic_check_nor);
        }
        if(mHighChecked) {
            mHighImg.setImageResource(R.drawable.ic_check);
        } else {
            mHighImg.setImageResource(R.drawable.ic_check_nor);
        }
    }

    private void initListener() {
        // Closes without calling the listener, so any flag changes made so far are not reported.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Each row handler flips its flag and swaps its icon in the same branch, keeping the two
        // in step; tapping a row twice restores its first state.
        mAutoRlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAutoChecked) {
                    mAutoChecked = false;
                    mAutoImg.setImageResource(R.drawable.ic_check_nor);
                } else {
                    mAutoChecked = true;
                    mAutoImg.setImageResource(R.drawable.ic_check);
                }
            }
        });

        mLowRlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLowChecked) {
                    mLowChecked = false;
                    mLowImg.setImageResource(R.drawable.ic_check_nor);
                } else {
                    mLowChecked = true;
                    mLowImg.setImageResource(R.drawable.ic_check);
                }
            }
        });

        mMidRlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMidChecked) {
                    mMidChecked = false;
                    mMidImg.setImageResource(R.drawable.ic_check_nor);
                } else {
                    mMidChecked = true;
                    mMidImg.setImageResource(R.drawable.ic_check);
                }
            }
        });

        mHighRlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHighChecked) {
                    mHighChecked = false;
                    mHighImg.setImageResource(R.drawable.ic_check_nor);
                } else {
                    mHighChecked = true;
                    mHighImg.setImageResource(R.drawable.ic_check);
                }
            }
        });
    }

    private void submit() {
        // With every flag cleared, the else branch shows a toast, leaves the dialog open and sends
        // nothing.
        if(mAutoChecked || mLowChecked || mMidChecked || mHighChecked) {
            // Labels are added in the fixed order auto, low, mid, high, whatever order the rows
            // were tapped in. For example, tapping high and then mid still puts the mid label
            // before the high one.
            List<String> list = new ArrayList<>();
            if(mAutoChecked) {
                list.add("自动");
            }
            if(mLowChecked) {
                list.add("低");
            }
            if(mMidChecked) {
                list.add("中");
            }
            if(mHighChecked) {
                list.add("高");
            }
            if(mListener!=null) {
                mListener.onSelected(list);
            }
            // Dismisses even when no listener is set, so a save without a listener closes the
            // dialog and the result is lost.
            dismiss();
        } else {
            // At least one wind speed must be selected
            ToastUtil.showToast(mContext, mContext.getString(R.string.tuya_select_wind_tip));
        }
    }

    /**
     * Receives a new list on each successful save, holding between one and four labels.
     */
    public interface WindSelectListener {
        void onSelected(List<String> list);
    }
}
