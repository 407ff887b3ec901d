// A replacement for Android-PickerView's IPickerViewData (wheel library), written for this project:
// an item that gives the text a picker wheel shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
