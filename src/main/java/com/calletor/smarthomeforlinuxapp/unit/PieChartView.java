package com.calletor.smarthomeforlinuxapp.unit;

import android.view.View;

public class PieChartView extends View {
}
