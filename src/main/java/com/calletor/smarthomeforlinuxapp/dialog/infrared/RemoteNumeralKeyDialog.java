/*
 * Shows a bottom sheet numeric keypad (0 to 9 plus a special key) for a remote's supported keys,
 * backed by a list of RemoteControlSupportKeyBean. onCreate inflates the layout and makes this
 * dialog the click handler of all eleven keys. onClick maps the tapped view to a fixed key string,
 * finds the first list entry whose getKey() equals it, and passes that entry's key id to the
 * RemoteNumeralKeyListener. Unlike DiyNumeralKeyDialog, keys are not highlighted, and a key with
 * no entry still reports, with id 0.
 */
package com.calletor.smarthomeforlinuxapp.dialog.infrared;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.RemoteControlSupportKeyBean;

import java.util.List;

public class RemoteNumeralKeyDialog extends BottomSheetDialog implements View.OnClickListener {

    private Context mContext;
    private TextView mKey1Text, mKey2Text, mKey3Text, mKey4Text, mKey5Text,
            mKey6Text, mKey7Text, mKey8Text, mKey9Text, mKey0Text, mSpecialKeyText;

    /**
     * Checked on each click, so it can be set at any time; while it is null, clicks skip the
     * lookup entirely.
     */
    private RemoteNumeralKeyListener mListener;
    /**
     * Searched on every tap, in list order; an entry is matched by getKey(), not by its name or
     * its position.
     */
    private List<RemoteControlSupportKeyBean> mList;

    public void setListener(RemoteNumeralKeyListener listener) {
        mListener = listener;
    }

    public RemoteNumeralKeyDialog(Context context, List<RemoteControlSupportKeyBean> list) {
        super(context, R.style.BottomSheetDialog);
        mContext = context;
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById calls search this layout. No background
        // pass follows, so the keys look as the layout defines them.
        setContentView(R.layout.dialog_numeral_key);
        initViews();
    }

    /**
     * All eleven keys share this dialog as their click handler, which tells them apart by view id,
     * so the order of the lookups here does not matter.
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

    // Each key reports the matching key id, or 0 when the list has no such key
    @Override
    public void onClick(View v) {
        // Every case runs the same steps with a different key string: set keyId to 0, scan mList,
        // and stop at the first entry whose getKey() equals the string. Example: entries for key 5
        // with ids 12 and then 40 give 12 for the 5 key. An entry whose real id is 0 and a key
        // missing from the list both reach the listener as 0.
        switch (v.getId()) {
            case R.id.tv_1_key:
                if(mListener!=null) {
                    int keyId = 0;
                    for(RemoteControlSupportKeyBean bean : mList) {
                        // The literal is the receiver of equals, so an entry whose getKey() is
                        // null just fails to match.
                        if("1".equals(bean.getKey())){
                            keyId = bean.getKeyId();
                            break;
                        }
                    }
                    // Called even when nothing matched, so the listener gets 0 rather than no
                    // call.
                    mListener.onKeySelected(keyId);
                }
                break;
            case R.id.tv_2_key:
                if(mListener!=null) {
                    int keyId = 0;
                    for(RemoteControlSupportKeyBean bean : mList) {
                        if("2".equals(bean.getKey())){
                            keyId = bean.getKeyId();
                            break;
                        }
                    }
                    mListener.onKeySelected(keyId);
                }
                break;
            case R.id.tv_3_key:
                if(mListener!=null) {
                    int keyId = 0;
                    for(RemoteControlSupportKeyBean bean : mList) {
                        if("3".equals(bean.getKey())){
                            keyId = bean.getKeyId();
                            break;
                        }
                    }
                    mListener.onKeySelected(keyId);
                }
                break;
            case R.id.tv_4_key:
                if(mListener!=null) {
                    int keyId = 0;
                    for(RemoteControlSupportKeyBean bean : mList) {
                        if("4".equals(bean.getKey())){
                            keyId = bean.getKeyId();
                            break;
                        }
                    }
                    mListener.onKeySelected(keyId);
                }
                break;
            case R.id.tv_5_key:
                if(mListener!=null) {
                    int keyId = 0;
                    for(RemoteControlSupportKeyBean bean : mList) {
                        if("5".equals(bean.getKey())){
                            keyId = bean.getKeyId();
                            break;
                        }
                    }
                    mListener.onKeySelected(keyId);
                }
                break;
            case R.id.tv_6_key:
                if(mListener!=null) {
                    int keyId = 0;
                    for(RemoteControlSupportKeyBean bean : mList) {
                        if("6".equals(bean.getKey())){
                            keyId = bean.getKeyId();
                            break;
                        }
                    }
                    mListener.onKeySelected(keyId);
                }
                break;
            case R.id.tv_7_key:
                if(mListener!=null) {
                    int keyId = 0;
                    for(RemoteControlSupportKeyBean bean : mList) {
                        if("7".equals(bean.getKey())){
                            keyId = bean.getKeyId();
                            break;
                        }
                    }
                    mListener.onKeySelected(keyId);
                }
                break;
            case R.id.tv_8_key:
                if(mListener!=null) {
                    int keyId = 0;
                    for(RemoteControlSupportKeyBean bean : mList) {
                        if("8".equals(bean.getKey())){
                            keyId = bean.getKeyId();
                            break;
                        }
                    }
                    mListener.onKeySelected(keyId);
                }
                break;
            case R.id.tv_9_key:
                if(mListener!=null) {
                    int keyId = 0;
                    for(RemoteControlSupportKeyBean bean : mList) {
                        if("9".equals(bean.getKey())){
                            keyId = bean.getKeyId();
                            break;
                        }
                    }
                    mListener.onKeySelected(keyId);
                }
                break;
            // Uses the same lookup as the digits; the string must equal getKey() exactly,
            // character for character.
            case R.id.tv_special_key:
                if(mListener!=null) {
                    int keyId = 0;
                    for(RemoteControlSupportKeyBean bean : mList) {
                        if("-/--".equals(bean.getKey())){
                            keyId = bean.getKeyId();
                            break;
                        }
                    }
                    mListener.onKeySelected(keyId);
                }
                break;
            case R.id.tv_0_key:
                if(mListener!=null) {
                    int keyId = 0;
                    for(RemoteControlSupportKeyBean bean : mList) {
                        if("0".equals(bean.getKey())){
                            keyId = bean.getKeyId();
                            break;
                        }
                    }
                    mListener.onKeySelected(keyId);
                }
                break;
            // Any other view id is ignored.
            default:
                break;

        }
    }

    /**
     * Gets one call per tap while it is set; keyId is the first matching entry's id, or 0.
     */
    public interface RemoteNumeralKeyListener {
        void onKeySelected(int keyId);
    }

}
