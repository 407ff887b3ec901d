/*
 * Returns AlertDialog builders already set up with a title and one or two buttons. Because callers
 * receive the builder, they can still add content and must call create or show themselves.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

public class DialogUtils {

    /**
     * Static holders for dialog widgets; they start null and nothing in this class assigns them.
     */
    public static Spinner spinner = null;
    public static EditText editTextFirst = null;
    public static EditText editTextSecond = null;

    /**
     * The first button is set as the positive button and the second as the negative one. Their
     * on-screen order therefore follows the platform dialog layout rather than the argument order.
     */
    public static AlertDialog.Builder buildTwoButtonDialog(Context context, String dialogTitle,
                                                           String firstButtonText,DialogInterface.OnClickListener firstButtonClickEvent,
                                                           String secondButtonText,DialogInterface.OnClickListener secondButtonClickEvent){

        return new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setPositiveButton(firstButtonText,firstButtonClickEvent)
                .setNegativeButton(secondButtonText,secondButtonClickEvent);
    }

    public static AlertDialog.Builder buildOneButtonDialog(Context context, String dialogTitle,
                                                           String firstButtonText,DialogInterface.OnClickListener firstButtonClickEvent){

        return new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setPositiveButton(firstButtonText,firstButtonClickEvent);
    }
}
