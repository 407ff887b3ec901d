/*
 * Maps the appliance type string of an ElectricBean to one of seven dialog classes, each returned
 * as a BaseBottomSheetDialog, and passes the context and bean to the chosen constructor. Matching
 * follows String switch rules, which are exact and case-sensitive, so "Multilamp" does not match
 * "multilamp". An unlisted type falls to default and the method returns null, which callers must
 * check before showing anything.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.dialog.electric.BaseBottomSheetDialog;
import com.calletor.smarthomeforlinuxapp.dialog.electric.ConjoinedDialog;
import com.calletor.smarthomeforlinuxapp.dialog.electric.ElectricPowerDialog;
import com.calletor.smarthomeforlinuxapp.dialog.electric.ElectricSeekBarDialog;
import com.calletor.smarthomeforlinuxapp.dialog.electric.ElectricVrvAirDialog;
import com.calletor.smarthomeforlinuxapp.dialog.electric.LampControlDialog;
import com.calletor.smarthomeforlinuxapp.dialog.electric.MultiDimmerDialog;
import com.calletor.smarthomeforlinuxapp.dialog.electric.MultiLampDialog;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.ElectricBean;

public class ElectricDialogFactory {
    /**
     * Switching on a String calls its hashCode, so a null type string throws NullPointerException.
     * A null bean fails the same way at getElectricType.
     */
    public static BaseBottomSheetDialog createControlDialog(Context context, ElectricBean electricBean) {
        BaseBottomSheetDialog baseBottomSheetDialog = null;
        switch (electricBean.getElectricType()) {
            // Every label in this run, down to Genaircond, falls through to LampControlDialog;
            // adding a type here needs only one more case line.
            case "multilamp":
            case "daikinPPanel":
            case "faucet":
            case "alarm":
            case "switchSocket":
            case "smartLock":
            case "DoublePanel":
            case "autodoor":
            case "JTB100806":
            case "standardswitchpanel":
            case "watervalve":
            case "FT145k19":
            case "86TypeSocket":
            case "curtain":
            case "cagelifter":
            case "rollershutterWXC":
            case "window1g":
            case "strongelemachine":
            case "weakelemachine":
            case "strongelemachine1":
            case "rangehood":
            case "microwaveoven":
            case "dcabinet":
            case "e-cooker":
            case "inductioncooker":
            case "waterheater":
            case "dirtCollector":
            case "SLMWA-W001F":
            case "aircond":
            case "Remote":
            case "Genaircond":
                baseBottomSheetDialog = new LampControlDialog(context, electricBean);
                break;

            // Numbered variants go to MultiLampDialog, while plain multilamp and DoublePanel stay
            // with LampControlDialog above. For example, "multilamp2" opens MultiLampDialog but
            // "multilamp" does not.
            case "multilamp2":
            case "multilamp3":
            case "multilamp4":
            case "DoublePanel2":
            case "DoublePanel3":
            case "TriplePanel3":
                baseBottomSheetDialog = new MultiLampDialog(context, electricBean);
                break;
            // Plain multidimmer uses ElectricSeekBarDialog, while its numbered variants just below
            // use MultiDimmerDialog.
            case "multidimmer":
            case "DoubleControlDimmer1":
            case "curtain2g":
            case "rollershutter":
            case "eleTurndoor":
            case "autowindow":
            case "hanger":
            case "SLMWA-S002F":
                baseBottomSheetDialog = new ElectricSeekBarDialog(context, electricBean);
                break;
            case "multidimmer2":
            case "multidimmer3":
            case "multidimmer4":
                baseBottomSheetDialog = new MultiDimmerDialog(context, electricBean);
                break;
            case "doorlock":
            case "tv":
            case "dvd":
            case "projector":
            case "fan":
            case "BRCIH611":
                baseBottomSheetDialog = new ElectricPowerDialog(context, electricBean);
                break;

            // These three type strings differ only in their middle digit and all open
            // ConjoinedDialog.
            case "SLLTC-201F":
            case "SLLTC-301F":
            case "SLLTC-401F":
                baseBottomSheetDialog = new ConjoinedDialog(context, electricBean);
                break;
            //vrv mutil air-conditioner
            case "VRVAircond":
                baseBottomSheetDialog = new ElectricVrvAirDialog(context, electricBean);
                break;
            // Any type not listed, including spelling or case variants of a listed one, leaves the
            // dialog null.
            default:
                break;
        }
        return baseBottomSheetDialog;
    }
}
