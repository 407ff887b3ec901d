/*
 * Mirrors the nested reply in the class comment so a JSON reader can walk from data through result
 * down to four text fields. Callers reach a value through getData().getResult(), and either level
 * may be null when the reply lacks it, so each step needs a check. Setters let the same objects be
 * built or changed by hand as well as filled by parsing.
 */
package com.calletor.smarthomeforlinuxapp.model.tuya;

/**
 * Current state of an infrared air conditioner:
 * {"data":{"result":{"power":"1","mode":"0","wind":"2","temp":"25"}}}. The values are text.
 */
public class AirConditionerStatusBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean {
            private String power;
            private String mode;
            private String wind;
            /**
             * All four stay strings as the reply sends them; compare with equals on a text value,
             * or parse with Integer.parseInt, which throws NumberFormatException on null, empty or
             * non-numeric text.
             */
            private String temp;

            public String getPower() {
                return power;
            }

            public void setPower(String power) {
                this.power = power;
            }

            public String getMode() {
                return mode;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }

            public String getWind() {
                return wind;
            }

            public void setWind(String wind) {
                this.wind = wind;
            }

            public String getTemp() {
                return temp;
            }

            public void setTemp(String temp) {
                this.temp = temp;
            }
        }
    }
}
