/*
 * Shows a numeric keypad (0–9 and "-/--") in a bottom sheet and translates a tap into a key string
 * from the caller's list of supported keys. Each key view has a fixed label, and onClick searches
 * the list for a bean whose key name equals that label. It then passes that bean's key to the
 * registered OnNumeralKeyClickListener. No request is made here; the listener acts on the result.
 */
package com.calletor.smarthomeforlinuxapp.dialog.infrared;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.BaseSupportKeyBean;

import java.util.List;

public class NumeralKeyDialog extends BottomSheetDialog implements View.OnClickListener {

    private Context context;
    /**
     * Read on every tap rather than copied, so changes the caller makes to this list object are
     * seen by later taps.
     */
    private List<BaseSupportKeyBean> keys;
    private TextView key1View;
    private TextView key2View;
    private TextView key3View;
    private TextView key4View;
    private TextView key5View;
    private TextView key6View;
    private TextView key7View;
    private TextView key8View;
    private TextView key9View;
    private TextView key0View;
    private TextView specialKeyView;

    /**
     * When it is unset, taps do nothing: each case skips the search entirely.
     */
    private OnNumeralKeyClickListener listener;

    /**
     * Receives the key string of the matched bean, or "" when no bean carries the tapped label.
     */
    public interface OnNumeralKeyClickListener{
        void onKeySelected(String keyName);
    }

    public void setListener(OnNumeralKeyClickListener listener){
        this.listener = listener;
    }

    public NumeralKeyDialog(Context context, List<BaseSupportKeyBean> keys) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.keys = keys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define all eleven ids used in initViews, because each view is
        // dereferenced right after lookup.
        setContentView(R.layout.dialog_numeral_key);
        initViews();
    }

    private void initViews() {
        // Each key view gets only a click listener; unlike the learnable keypad, long presses are
        // not handled here.
        key1View = findViewById(R.id.tv_1_key);
        key1View.setOnClickListener(this);
        key2View = findViewById(R.id.tv_2_key);
        key2View.setOnClickListener(this);
        key3View = findViewById(R.id.tv_3_key);
        key3View.setOnClickListener(this);
        key4View = findViewById(R.id.tv_4_key);
        key4View.setOnClickListener(this);
        key5View = findViewById(R.id.tv_5_key);
        key5View.setOnClickListener(this);
        key6View = findViewById(R.id.tv_6_key);
        key6View.setOnClickListener(this);
        key7View = findViewById(R.id.tv_7_key);
        key7View.setOnClickListener(this);
        key8View = findViewById(R.id.tv_8_key);
        key8View.setOnClickListener(this);
        key9View = findViewById(R.id.tv_9_key);
        key9View.setOnClickListener(this);
        specialKeyView = findViewById(R.id.tv_special_key);
        specialKeyView.setOnClickListener(this);
        key0View = findViewById(R.id.tv_0_key);
        key0View.setOnClickListener(this);
    }

    // Each key reports the key of the first bean whose key name matches it, or "" if none does.
    @Override
    public void onClick(View v) {
        // All cases follow the same pattern and differ only in the label they search for.
        switch (v.getId()){
            case R.id.tv_1_key:
                // The null check comes first, so without a listener the list is never scanned.
                if (listener != null){
                    String key1 = "";
                    for (BaseSupportKeyBean b : keys){
                        // Calling equals on the constant means a bean with a null key name simply
                        // fails to match instead of throwing.
                        if ("1".equals(b.getKeyName())){
                            // break stops at the first match, so a duplicate label later in the
                            // list is never reported.
                            key1 = b.getKey();
                            break;
                        }
                    }
                    // If keys has no bean labelled "1", the listener still fires, with "".
                    listener.onKeySelected(key1);
                }
                break;
            case R.id.tv_2_key:
                if (listener != null){
                    String key2 = "";
                    for (BaseSupportKeyBean b : keys){
                        if ("2".equals(b.getKeyName())){
                            key2 = b.getKey();
                            break;
                        }
                    }
                    listener.onKeySelected(key2);
                }
                break;
            case R.id.tv_3_key:
                if (listener != null){
                    String key3 = "";
                    for (BaseSupportKeyBean b : keys){
                        if ("3".equals(b.getKeyName())){
                            key3 = b.getKey();
                            break;
                        }
                    }
                    listener.onKeySelected(key3);
                }
                break;
            case R.id.tv_4_key:
                if (listener != null){
                    String key4 = "";
                    for (BaseSupportKeyBean b : keys){
                        if ("4".equals(b.getKeyName())){
                            key4 = b.getKey();
                            break;
                        }
                    }
                    listener.onKeySelected(key4);
                }
                break;
            case R.id.tv_5_key:
                if (listener != null){
                    String key5 = "";
                    for (BaseSupportKeyBean b : keys){
                        if ("5".equals(b.getKeyName())){
                            key5 = b.getKey();
                            break;
                        }
                    }
                    listener.onKeySelected(key5);
                }
                break;
            case R.id.tv_6_key:
                if (listener != null){
                    String key6 = "";
                    for (BaseSupportKeyBean b : keys){
                        if ("6".equals(b.getKeyName())){
                            key6 = b.getKey();
                            break;
                        }
                    }
                    listener.onKeySelected(key6);
                }
                break;
            case R.id.tv_7_key:
                if (listener != null){
                    String key7 = "";
                    for (BaseSupportKeyBean b : keys){
                        if ("7".equals(b.getKeyName())){
                            key7 = b.getKey();
                            break;
                        }
                    }
                    listener.onKeySelected(key7);
                }
                break;
            case R.id.tv_8_key:
                if (listener != null){
                    String key8 = "";
                    for (BaseSupportKeyBean b : keys){
                        if ("8".equals(b.getKeyName())){
                            key8 = b.getKey();
                            break;
                        }
                    }
                    listener.onKeySelected(key8);
                }
                break;
            case R.id.tv_9_key:
                if (listener != null){
                    String key9 = "";
                    for (BaseSupportKeyBean b : keys){
                        if ("9".equals(b.getKeyName())){
                            key9 = b.getKey();
                            break;
                        }
                    }
                    listener.onKeySelected(key9);
                }
                break;
            case R.id.tv_special_key:
                if (listener != null){
                    String keySpecial = "";
                    for (BaseSupportKeyBean b : keys){
                        // The special key matches the literal label "-/--", the same text the
                        // learnable keypad stores as a key name.
                        if ("-/--".equals(b.getKeyName())){
                            keySpecial = b.getKey();
                            break;
                        }
                    }
                    listener.onKeySelected(keySpecial);
                }
                break;
            case R.id.tv_0_key:
                if (listener != null){
                    String key0 = "";
                    for (BaseSupportKeyBean b : keys){
                        if ("0".equals(b.getKeyName())){
                            key0 = b.getKey();
                            break;
                        }
                    }
                    // Reported even when nothing matched, so the listener must treat "" as an
                    // unsupported key.
                    listener.onKeySelected(key0);
                }
                break;
        }
    }
}
