/*
 * Serializable holder for one relation: an int type, a Scene, an operator string and a float
 * value, each read and written through a getter and setter pair that does no checking.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

public class AirdetectorRelationItem implements Serializable {

    private int mType;
    /**
     * Serializing an item also serializes this scene, so a non-null scene must itself be
     * Serializable or writing fails with NotSerializableException.
     */
    private Scene mScene;
    private String mOperatorString;
    private float mValue;

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public Scene getmScene() {
        return mScene;
    }

    public void setmScene(Scene mScene) {
        this.mScene = mScene;
    }

    public String getmOperatorString() {
        return mOperatorString;
    }

    public void setmOperatorString(String mOperatorString) {
        this.mOperatorString = mOperatorString;
    }

    public float getmValue() {
        return mValue;
    }

    public void setmValue(float mValue) {
        this.mValue = mValue;
    }
}
