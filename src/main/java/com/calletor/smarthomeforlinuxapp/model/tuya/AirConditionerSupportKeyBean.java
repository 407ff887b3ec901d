/*
 * Mirrors the nested key-range reply so Gson can walk data and result down to a single flag and a
 * list of per-mode ranges, with @SerializedName mapping the snake_case keys onto camelCase fields.
 * The list is not keyed by mode, so a caller finds the ranges for a mode by scanning keyRange for
 * the entry whose m matches, then reads its t and f bounds. Each level is a plain holder with
 * getters and setters, and any level may be null when the reply omits it.
 */
package com.calletor.smarthomeforlinuxapp.model.tuya;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keys of an infrared air conditioner: {"data":{"result":{"single_air":false,"key_range":[
 * {"m":0,"t":{"min":16,"max":30},"f":{"min":0,"max":3}}]}}}. For each mode m, t is the
 * temperature range and f the wind range; a missing t or f means it can't be set in that mode.
 */
public class AirConditionerSupportKeyBean {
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
            /**
             * Without the annotation Gson would look for a key named singleAir, find none and
             * leave the field false.
             */
            @SerializedName("single_air")
            private boolean singleAir;
            @SerializedName("key_range")
            private List<KeyRangeBean> keyRange;

            public boolean isSingleAir() {
                return singleAir;
            }

            public void setSingleAir(boolean singleAir) {
                this.singleAir = singleAir;
            }

            public List<KeyRangeBean> getKeyRange() {
                return keyRange;
            }

            public void setKeyRange(List<KeyRangeBean> keyRange) {
                this.keyRange = keyRange;
            }

            public static class KeyRangeBean {
                /**
                 * An int, so an entry with no m key reads as 0, which cannot be told apart from a
                 * real mode 0.
                 */
                private int m;
                /**
                 * Null when the reply gives no temperature range for this mode, so check before
                 * reading min and max; f follows the same rule for wind.
                 */
                private RangeBean t;
                private RangeBean f;

                public int getM() {
                    return m;
                }

                public void setM(int m) {
                    this.m = m;
                }

                public RangeBean getT() {
                    return t;
                }

                public void setT(RangeBean t) {
                    this.t = t;
                }

                public RangeBean getF() {
                    return f;
                }

                public void setF(RangeBean f) {
                    this.f = f;
                }

                public static class RangeBean {
                    private int min;
                    private int max;

                    public int getMin() {
                        return min;
                    }

                    public void setMin(int min) {
                        this.min = min;
                    }

                    public int getMax() {
                        return max;
                    }

                    public void setMax(int max) {
                        this.max = max;
                    }
                }
            }
        }
    }
}
