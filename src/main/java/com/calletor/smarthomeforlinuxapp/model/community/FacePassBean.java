/*
 * Holds a face image and a face feature value as two strings behind plain getters and setters,
 * with no validation or conversion.
 */
package com.calletor.smarthomeforlinuxapp.model.community;

public class FacePassBean {

    private String FACE_IMG;
    private String FACE_FEATURE;

    public String getFACE_IMG() {
        return FACE_IMG;
    }

    public void setFACE_IMG(String FACE_IMG) {
        this.FACE_IMG = FACE_IMG;
    }

    public String getFACE_FEATURE() {
        return FACE_FEATURE;
    }

    public void setFACE_FEATURE(String FACE_FEATURE) {
        this.FACE_FEATURE = FACE_FEATURE;
    }
}
