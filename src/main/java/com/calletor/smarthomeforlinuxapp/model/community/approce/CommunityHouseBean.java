package com.calletor.smarthomeforlinuxapp.model.community.approce;

import java.util.List;

/**
 * The buildings of a community and their houses.
 */
public class CommunityHouseBean {

    private List<BuildingBean> building;

    public List<BuildingBean> getBuilding() {
        return building;
    }

    /**
     * A building and its houses.
     */
    public static class BuildingBean {

        private String bName;
        private List<HousesBean> houses;

        public String getBName() {
            return bName;
        }

        public List<HousesBean> getHouses() {
            return houses;
        }

        /**
         * A house of the building.
         */
        public static class HousesBean {

            private int houseId;
            private String houseName;

            public int getHouseId() {
                return houseId;
            }

            public String getHouseName() {
                return houseName;
            }
        }
    }
}
