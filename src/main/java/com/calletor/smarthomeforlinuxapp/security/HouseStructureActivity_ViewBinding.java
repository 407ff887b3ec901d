/*
 * Binds the search box, the five lists and the three dividers of HouseStructureActivity from a
 * layout view, and clears them again. The constructor looks up each id in the given source view
 * and assigns it straight to the activity's package-private fields. It fails if a view is missing
 * or of another type. unbind nulls the same fields and may run only once.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class HouseStructureActivity_ViewBinding implements Unbinder {
    private HouseStructureActivity activity;
    public HouseStructureActivity_ViewBinding(HouseStructureActivity activity, View source) {
        this.activity = activity;

        // The description string only names the field in the error raised when the view is absent
        // or of the wrong type.
        activity.etHouseSearch = Utils.findRequiredViewAsType(source, R.id.et_house_search, "field 'etHouseSearch'", EditText.class);
        activity.lsvCommunity = Utils.findRequiredViewAsType(source, R.id.lsv_community, "field 'lsvCommunity'", ListView.class);
        activity.lsv1 = Utils.findRequiredViewAsType(source, R.id.lsv1, "field 'lsv1'", ListView.class);
        activity.lsv2 = Utils.findRequiredViewAsType(source, R.id.lsv2, "field 'lsv2'", ListView.class);
        activity.lsv3 = Utils.findRequiredViewAsType(source, R.id.lsv3, "field 'lsv3'", ListView.class);
        activity.lsv4 = Utils.findRequiredViewAsType(source, R.id.lsv4, "field 'lsv4'", ListView.class);
        activity.split1 = Utils.findRequiredView(source, R.id.split1, "field 'split1'");
        activity.split2 = Utils.findRequiredView(source, R.id.split2, "field 'split2'");
        activity.split3 = Utils.findRequiredView(source, R.id.split3, "field 'split3'");
    }

    @Override
    public void unbind() {
        HouseStructureActivity target = activity;
        // A second unbind finds the activity reference already null and throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.etHouseSearch = null;
        target.lsvCommunity = null;
        target.lsv1 = null;
        target.lsv2 = null;
        target.lsv3 = null;
        target.lsv4 = null;
        target.split1 = null;
        target.split2 = null;
        target.split3 = null;
    }
}
