package com.calletor.smarthomeforlinuxapp.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A delay step of a scene: the scene waits delayTime seconds before its next device. As a row of the
 * scene editor's delay wheel it shows its seconds.
 */
public class CardBean extends SceneAssEleItem implements IPickerViewData {

    /** The delay in seconds, as text. */
    public String delayTime;

    public CardBean(String delayTime) {
        this.delayTime = delayTime;
    }

    public String getDelayTime() {
        return delayTime;
    }

    @Override
    public String getPickerViewText() {
        return delayTime;
    }
}
