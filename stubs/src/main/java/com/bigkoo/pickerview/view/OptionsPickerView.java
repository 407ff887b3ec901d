// A replacement for Android-PickerView's OptionsPickerView, written for this project: up to three
// wheels of options, either linked (the second wheel's rows depend on the first's) or not; the rows
// picked go to the OnOptionsSelectListener on Confirm.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private List<T> nOptions2Items;
    private List<T> nOptions3Items;
    private boolean linked;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    private static String text(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    private static List<String> texts(List<?> items) {
        List<String> result = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                result.add(text(item));
            }
        }
        return result;
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** Linked wheels: the rows of each wheel depend on the rows picked on the wheels before it. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.linked = true;
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        buildWheels(options2Items != null, options3Items != null);
        refreshLinked();
        setSelectOptions(mPickerOptions.option1, mPickerOptions.option2, mPickerOptions.option3);
    }

    /** Wheels that do not depend on one another. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        this.linked = false;
        this.options1Items = options1Items;
        this.nOptions2Items = options2Items;
        this.nOptions3Items = options3Items;
        buildWheels(options2Items != null, options3Items != null);
        setWheelItems(wheel1, texts(options1Items));
        if (wheel2 != null) {
            setWheelItems(wheel2, texts(options2Items));
        }
        if (wheel3 != null) {
            setWheelItems(wheel3, texts(options3Items));
        }
        setSelectOptions(mPickerOptions.option1, mPickerOptions.option2, mPickerOptions.option3);
    }

    private void buildWheels(boolean second, boolean third) {
        wheelsContainer.removeAllViews();
        Runnable onChange1 = new Runnable() {
            @Override
            public void run() {
                if (linked) {
                    restore(wheel2);
                    restore(wheel3);
                    refreshLinked();
                }
            }
        };
        Runnable onChange2 = new Runnable() {
            @Override
            public void run() {
                if (linked) {
                    restore(wheel3);
                    refreshLinked();
                }
            }
        };
        wheel1 = newWheel(null, mPickerOptions.cyclic1, onChange1);
        wheel2 = second ? newWheel(null, mPickerOptions.cyclic2, onChange2) : null;
        // The third wheel gets no change callback, and this stub offers no options change
        // listener, which the library has for reporting rows as the wheels move.
        wheel3 = third ? newWheel(null, mPickerOptions.cyclic3, null) : null;
    }

    private void restore(NumberPicker wheel) {
        if (wheel != null && mPickerOptions.isRestoreItem) {
            wheel.setValue(0);
        }
    }

    private void refreshLinked() {
        setWheelItems(wheel1, texts(options1Items));
        if (wheel2 != null) {
            setWheelItems(wheel2, texts(at(options2Items, wheel1.getValue())));
        }
        if (wheel3 != null) {
            setWheelItems(wheel3, texts(at(at(options3Items, wheel1.getValue()), wheel2.getValue())));
        }
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        mPickerOptions.option3 = option3;
        if (wheel1 == null) {
            return;
        }
        wheel1.setValue(Math.max(0, Math.min(option1, wheel1.getMaxValue())));
        if (linked) {
            refreshLinked();
        }
        if (wheel2 != null) {
            wheel2.setValue(Math.max(0, Math.min(option2, wheel2.getMaxValue())));
            if (linked) {
                refreshLinked();
            }
        }
        if (wheel3 != null) {
            wheel3.setValue(Math.max(0, Math.min(option3, wheel3.getMaxValue())));
        }
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null && wheel1 != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    wheel2 == null ? 0 : wheel2.getValue(), wheel3 == null ? 0 : wheel3.getValue(), clickView);
        }
    }
}
