/*
 * Binding object that ButterKnife.bind creates for OneClickMatchFragment. The constructor looks up
 * both views by id and casts them to the field types. unbind clears them and can run only once; a
 * second call throws.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class OneClickMatchFragment_ViewBinding implements Unbinder {
    private OneClickMatchFragment target;

    public OneClickMatchFragment_ViewBinding(OneClickMatchFragment target, View source) {
        this.target = target;

        // The description string is used in the error if the view is missing or of the wrong type.
        target.tvMatchKey = Utils.findRequiredViewAsType(source, R.id.tv_match_key, "field 'tvMatchKey'", TextView.class);
        target.llMatchResult = Utils.findRequiredViewAsType(source, R.id.ll_match_result, "field 'llMatchResult'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        OneClickMatchFragment target = this.target;
        // target is null only after an earlier unbind, so this rejects a second call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMatchKey = null;
        target.llMatchResult = null;
    }
}
