/*
 * Shows a bottom sheet numeric keypad (0 to 9 plus a special key) for custom infrared codes,
 * backed by a list of DiyInfraredCodeListBean. Each key is tied to a fixed name string. onCreate
 * inflates the layout, makes this dialog the click handler of all eleven keys, then gives a
 * highlight background to the keys whose name occurs in the list. A click maps the view id to its
 * name, and dispatchKey reports the code and remote id of the matching entries to the
 * DiyKeyListener.
 */
package com.calletor.smarthomeforlinuxapp.dialog.infrared;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredCodeListBean;

import java.util.List;

public class DiyNumeralKeyDialog extends BottomSheetDialog implements View.OnClickListener {

    private Context mContext;
    private TextView mKey1Text, mKey2Text, mKey3Text, mKey4Text, mKey5Text,
            mKey6Text, mKey7Text, mKey8Text, mKey9Text, mKey0Text, mSpecialKeyText;

    /**
     * Optional; it is read at each click, so it may be set before or after the dialog is shown.
     */
    private DiyKeyListener keyListener;
    /**
     * Entries are matched by getName() against the fixed key names, both when highlighting and
     * when dispatching; entries with other names are ignored.
     */
    private List<DiyInfraredCodeListBean> mList;

    public void setListener(DiyKeyListener listener) {
        keyListener = listener;
    }

    public DiyNumeralKeyDialog(Context context, List<DiyInfraredCodeListBean> list) {
        super(context, R.style.BottomSheetDialog);
        mContext = context;
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_diy_numeral_key);
        initViews();
        // Must follow initViews, because applyKeyBackgrounds sets backgrounds on the TextViews
        // that initViews looks up.
        applyKeyBackgrounds();
    }

    // Highlights the keys that have an entry in the code list
    private void applyKeyBackgrounds() {
        // Keys with no matching entry keep the background from the layout, so the highlight marks
        // the keys that can send something. Example: a list with the names sola_3 and sola_7
        // highlights only keys 3 and 7; a repeated name just sets the same drawable again.
        for(DiyInfraredCodeListBean bean : mList) {
            if(bean.getName().equals("sola_0")) {
                mKey0Text.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_tuya_numeral_key_style));
            } else if(bean.getName().equals("sola_1")) {
                mKey1Text.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_tuya_numeral_key_style));
            } else if(bean.getName().equals("sola_2")) {
                mKey2Text.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_tuya_numeral_key_style));
            } else if(bean.getName().equals("sola_3")) {
                mKey3Text.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_tuya_numeral_key_style));
            } else if(bean.getName().equals("sola_4")) {
                mKey4Text.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_tuya_numeral_key_style));
            } else if(bean.getName().equals("sola_5")) {
                mKey5Text.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_tuya_numeral_key_style));
            } else if(bean.getName().equals("sola_6")) {
                mKey6Text.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_tuya_numeral_key_style));
            } else if(bean.getName().equals("sola_7")) {
                mKey7Text.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_tuya_numeral_key_style));
            } else if(bean.getName().equals("sola_8")) {
                mKey8Text.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_tuya_numeral_key_style));
            } else if(bean.getName().equals("sola_9")) {
                mKey9Text.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_tuya_numeral_key_style));
            } else if(bean.getName().equals("sola_-/--")) {
                mSpecialKeyText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_tuya_numeral_key_style));
            }
        }
    }

    /**
     * Each view is found by its own id, so the order of these lookups does not matter. Every key
     * uses this dialog as its click handler, and onClick tells them apart by view id.
     */
    private void initViews() {
        mKey1Text = (TextView) findViewById(R.id.tv_1_key);
        mKey1Text.setOnClickListener(this);
        mKey2Text = (TextView) findViewById(R.id.tv_2_key);
        mKey2Text.setOnClickListener(this);
        mKey3Text = (TextView) findViewById(R.id.tv_3_key);
        mKey3Text.setOnClickListener(this);
        mKey4Text = (TextView) findViewById(R.id.tv_4_key);
        mKey4Text.setOnClickListener(this);
        mKey5Text = (TextView) findViewById(R.id.tv_5_key);
        mKey5Text.setOnClickListener(this);
        mKey6Text = (TextView) findViewById(R.id.tv_6_key);
        mKey6Text.setOnClickListener(this);
        mKey7Text = (TextView) findViewById(R.id.tv_7_key);
        mKey7Text.setOnClickListener(this);
        mKey8Text = (TextView) findViewById(R.id.tv_8_key);
        mKey8Text.setOnClickListener(this);
        mKey9Text = (TextView) findViewById(R.id.tv_9_key);
        mKey9Text.setOnClickListener(this);
        mSpecialKeyText = (TextView) findViewById(R.id.tv_special_key);
        mSpecialKeyText.setOnClickListener(this);
        mKey0Text = (TextView) findViewById(R.id.tv_0_key);
        mKey0Text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id maps to the same name that applyKeyBackgrounds matches, so a highlighted key is
        // one that dispatchKey can find. Ids not listed here fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.tv_1_key:
                dispatchKey("sola_1");
                break;
            case R.id.tv_2_key:
                dispatchKey("sola_2");
                break;
            case R.id.tv_3_key:
                dispatchKey("sola_3");
                break;
            case R.id.tv_4_key:
                dispatchKey("sola_4");
                break;
            case R.id.tv_5_key:
                dispatchKey("sola_5");
                break;
            case R.id.tv_6_key:
                dispatchKey("sola_6");
                break;
            case R.id.tv_7_key:
                dispatchKey("sola_7");
                break;
            case R.id.tv_8_key:
                dispatchKey("sola_8");
                break;
            case R.id.tv_9_key:
                dispatchKey("sola_9");
                break;
            case R.id.tv_special_key:
                dispatchKey("sola_-/--");
                break;
            case R.id.tv_0_key:
                dispatchKey("sola_0");
                break;
            default:
                break;

        }
    }

    /**
     * Walks the whole list without stopping, so every entry whose name equals key triggers one
     * listener call. Two entries named sola_5 give two calls for one tap, and none gives no call
     * at all. The listener check sits inside the loop, so with no listener the scan still runs but
     * reports nothing.
     */
    private void dispatchKey(String key) {
        for(DiyInfraredCodeListBean bean : mList) {
            if(bean.getName().equals(key)) {
                if(keyListener != null) {
                    keyListener.onKeySelected(bean.getCode(), bean.getRemoteId());
                }
            }
        }
    }

    /**
     * Receives the code and remote id of each matching entry; it is not called for keys that have
     * no entry.
     */
    public interface DiyKeyListener {
        void onKeySelected(String code, String remoteId);
    }
}
