package com.calletor.smarthomeforlinuxapp.unit;

import android.widget.PopupWindow;

public class FilterPopupWindow extends PopupWindow {
}
