package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

final class ElectricActivity$10
  implements View.OnClickListener
{
  final ElectricActivity this$0;

  ElectricActivity$10(ElectricActivity activity)
  {
    this.this$0 = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The tag must hold the row index as decimal text, or parseInt throws NumberFormatException.
    int position = Integer.parseInt(view.getTag().toString());
    this.this$0.onElectricClick(position);
  }
}
