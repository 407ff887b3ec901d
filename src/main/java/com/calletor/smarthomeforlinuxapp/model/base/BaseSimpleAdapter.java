package com.calletor.smarthomeforlinuxapp.model.base;

import android.widget.BaseAdapter;

public abstract class BaseSimpleAdapter<T> extends BaseAdapter {
}
