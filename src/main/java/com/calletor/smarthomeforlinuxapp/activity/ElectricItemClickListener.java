/*
 * Forwards a row click to ElectricActivity.onElectricClick, using the index stored in the view's
 * tag.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

final class ElectricItemClickListener
  implements View.OnClickListener
{
  final ElectricActivity activity;

  ElectricItemClickListener(ElectricActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The tag must hold a decimal integer, or parseInt throws an uncaught NumberFormatException.
    int position = Integer.parseInt(view.getTag().toString());
    this.activity.onElectricClick(position);
  }
}
