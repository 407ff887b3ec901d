/*
 * Holds one snapshot of an air conditioner's state in eight fields: seven AirKey values (power,
 * mode, speed, temperature, up-down swing, left-right swing and sleep) and the name of the key
 * last sent. The getters and setters pass values in and out with no checks, so any field may be
 * null. equals, hashCode and toString all cover the same eight fields. Two snapshots therefore
 * compare equal only when every field, keyValue included, is equal or is null on both sides.
 */
package com.calvirio.sdk.model;

/**
 * 空调对象(当前空调设备的总体状态)
 * <p>
 * 1.开关状态<br>
 * 2.模式<br>
 * 3.温度段<br>
 * 4.风速段<br>
 * 5.扫风状态<br>
 * 6.睡眠状态<br>
 *
 */
public class AirStatus {

    /**
     * 开关状态
     */
    private AirKey power;
    /**
     * 当前模式下的模式状态
     */
    private AirKey mode;
    /**
     * 当前模式下的风速段状态
     */
    private AirKey speed;
    /**
     * 温度段状态
     */
    private AirKey temp;
    /**
     * 上下扫风状态
     */
    private AirKey windUp;
    /**
     * 左右扫风状态
     */
    private AirKey windLeft;
    /**
     * 睡眠模式状态
     */
    private AirKey sleep;
    /**
     * 当前发送key
     */
    private String keyValue;

    public AirKey getPower() {
        return power;
    }

    public void setPower(AirKey power) {
        this.power = power;
    }

    public AirKey getMode() {
        return mode;
    }

    public void setMode(AirKey mode) {
        this.mode = mode;
    }

    public AirKey getSpeed() {
        return speed;
    }

    public void setSpeed(AirKey speed) {
        this.speed = speed;
    }

    public AirKey getTemp() {
        return temp;
    }

    public void setTemp(AirKey temp) {
        this.temp = temp;
    }

    public AirKey getWindUp() {
        return windUp;
    }

    public void setWindUp(AirKey windUp) {
        this.windUp = windUp;
    }

    public AirKey getWindLeft() {
        return windLeft;
    }

    public void setWindLeft(AirKey windLeft) {
        this.windLeft = windLeft;
    }

    public AirKey getSleep() {
        return sleep;
    }

    public void setSleep(AirKey sleep) {
        this.sleep = sleep;
    }

    /**
     * Holds whatever key name the producer stored; AirV1Command fills it with the lookup key it
     * used last.
     */
    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    @Override
    public int hashCode() {
        // Folds the eight fields in a fixed order with multiplier 31, and a null field counts as
        // 0. It uses exactly the fields that equals checks, so equal objects get equal hashes.
        final int prime = 31;
        int result = 1;
        // Example: if only keyValue is set and its hash is h, the seven later steps each multiply
        // by 31, giving (31 + h) * 31^7, with int overflow wrapping around.
        result = prime * result + ((keyValue == null) ? 0 : keyValue.hashCode());
        result = prime * result + ((mode == null) ? 0 : mode.hashCode());
        result = prime * result + ((power == null) ? 0 : power.hashCode());
        result = prime * result + ((sleep == null) ? 0 : sleep.hashCode());
        result = prime * result + ((speed == null) ? 0 : speed.hashCode());
        result = prime * result + ((temp == null) ? 0 : temp.hashCode());
        result = prime * result + ((windLeft == null) ? 0 : windLeft.hashCode());
        result = prime * result + ((windUp == null) ? 0 : windUp.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match is required, so an instance of a subclass is never equal to a plain
        // AirStatus.
        if (getClass() != obj.getClass())
            return false;
        AirStatus other = (AirStatus) obj;
        // The same pattern repeats for every field: both null counts as a match, one null does
        // not, and otherwise the field's own equals decides. The first mismatch returns false.
        if (keyValue == null) {
            if (other.keyValue != null)
                return false;
        } else if (!keyValue.equals(other.keyValue))
            return false;
        if (mode == null) {
            if (other.mode != null)
                return false;
        } else if (!mode.equals(other.mode))
            return false;
        if (power == null) {
            if (other.power != null)
                return false;
        } else if (!power.equals(other.power))
            return false;
        if (sleep == null) {
            if (other.sleep != null)
                return false;
        } else if (!sleep.equals(other.sleep))
            return false;
        if (speed == null) {
            if (other.speed != null)
                return false;
        } else if (!speed.equals(other.speed))
            return false;
        if (temp == null) {
            if (other.temp != null)
                return false;
        } else if (!temp.equals(other.temp))
            return false;
        if (windLeft == null) {
            if (other.windLeft != null)
                return false;
        } else if (!windLeft.equals(other.windLeft))
            return false;
        if (windUp == null) {
            if (other.windUp != null)
                return false;
        } else if (!windUp.equals(other.windUp))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Each AirKey is printed through its own toString, and a null field shows as null.
        return "AirStatus [power=" + power + ", mode=" + mode + ", speed=" + speed + ", temp=" + temp + ", windUp="
                + windUp + ", windLeft=" + windLeft + ", sleep=" + sleep + ", keyValue=" + keyValue + "]";
    }

}
