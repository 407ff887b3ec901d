package com.calletor.smarthomeforlinuxapp.unit.section.adapter;

public interface OnChildClickListener {
}
