/*
 * Models a response with two top-level integers and a list of houses. Gson maps the upper-case
 * keys onto the fields and builds one HousesBean for each element of the houses array. Each
 * HousesBean also implements IPickerViewData, so a contrarywind picker can list these houses and
 * use each house name as its row label.
 */
package com.calletor.smarthomeforlinuxapp.model.community.estate;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityEstateBean {

    @SerializedName("ALL_DISTURBING")
    private int allDisturbing;
    @SerializedName("DEF_HOUSE_ID")
    private int defHouseId;
    private List<HousesBean> houses;

    public int getAllDisturbing() {
        return allDisturbing;
    }

    public void setAllDisturbing(int allDisturbing) {
        this.allDisturbing = allDisturbing;
    }

    public int getDefHouseId() {
        return defHouseId;
    }

    public void setDefHouseId(int defHouseId) {
        this.defHouseId = defHouseId;
    }

    public List<HousesBean> getHouses() {
        return houses;
    }

    public void setHouses(List<HousesBean> houses) {
        this.houses = houses;
    }

    /**
     * Being a static nested class lets Gson create each house without an enclosing
     * CommunityEstateBean instance.
     */
    public static class HousesBean implements IPickerViewData {

        @SerializedName("DISTURBING")
        private int disturbing;
        @SerializedName("HOUSE_ID")
        private int houseId;
        @SerializedName("HOUSE_NAME")
        private String houseName;
        @SerializedName("CITY_NAME")
        private String cityName;
        @SerializedName("REQ_COUNT")
        private int reqCount;
        @SerializedName("VIL_NAME")
        private String vilName;
        /**
         * SELECT is held as a String rather than a boolean, so its value stays whatever text the
         * JSON carries.
         */
        @SerializedName("SELECT")
        private String select;
        @SerializedName("AUTH_TYPE")
        private int authType;

        public int getDisturbing() {
            return disturbing;
        }

        public void setDisturbing(int disturbing) {
            this.disturbing = disturbing;
        }

        public int getHouseId() {
            return houseId;
        }

        public void setHouseId(int houseId) {
            this.houseId = houseId;
        }

        public String getHouseName() {
            return houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getReqCount() {
            return reqCount;
        }

        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }

        public String getVilName() {
            return vilName;
        }

        public void setVilName(String vilName) {
            this.vilName = vilName;
        }

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }

        public int getAuthType() {
            return authType;
        }

        public void setAuthType(int authType) {
            this.authType = authType;
        }

        /**
         * The picker shows houseName as the row text, so a house without HOUSE_NAME passes null as
         * its label.
         */
        @Override
        public String getPickerViewText() {
            return houseName;
        }
    }
}
