/*
 * Describes one device that can be offered to a Wi-Fi voice panel, with every scalar kept as a
 * String except the selected flag. A single device lists its channels in multiElectrics, while a
 * conjoined panel set lists its panels in conjoinedPanelsBeans, each panel again holding its own
 * channels. The class and its nested types implement Serializable so the whole tree can be written
 * with Java serialization, which also requires every list and list element to be serializable.
 */
package com.calletor.smarthomeforlinuxapp.model.wifivoice;

import java.io.Serializable;
import java.util.List;

/**
 * A device offered to a Wi-Fi voice panel, with its channels or the panels it is conjoined with.
 */
public class ElectricBean implements Serializable {

    /**
     * Ids and flags alike are strings, so compare with equals and parse numbers with
     * Integer.parseInt, which throws NumberFormatException on null or non-digit text.
     */
    private String electricId;
    private String electricName;
    private String electricIcon;
    private String electricType;
    /**
     * Set-only like order, controlType, zWaveType, status, authority, authorized and level; the
     * values still travel when the object is serialized, since Java serialization writes private
     * fields too.
     */
    private String isFailed;
    private String nodeId;
    private String order;
    private String controlType;
    private String zWaveType;
    private String status;
    private String authority;
    private String authorized;
    private String devId;
    private String level;
    /**
     * Each channel and each panel has its own zWavePort; the top-level value and the nested ones
     * are stored separately and nothing here keeps them in step.
     */
    private String zWavePort;
    /**
     * Starts false, the default for a Java boolean field, and only the setter changes it.
     */
    private boolean selected;
    /**
     * Both lists start null until set, so code that loops over them must check for null as well as
     * for an empty list.
     */
    private List<MultiElectricsBean> multiElectrics;
    /**
     * Holds ConjoinedPanelsBean entries whose channels are ConjoinedPanelsBean.MultiElectricsBean,
     * a different class from the top-level MultiElectricsBean despite the same name and fields; an
     * element of one list cannot go into the other.
     */
    private List<ConjoinedPanelsBean> conjoinedPanelsBeans;

    public String getElectricId() {
        return electricId;
    }

    public void setElectricId(String electricId) {
        this.electricId = electricId;
    }

    public String getElectricName() {
        return electricName;
    }

    public void setElectricName(String electricName) {
        this.electricName = electricName;
    }

    public String getElectricIcon() {
        return electricIcon;
    }

    public void setElectricIcon(String electricIcon) {
        this.electricIcon = electricIcon;
    }

    public String getElectricType() {
        return electricType;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    public void setIsFailed(String isFailed) {
        this.isFailed = isFailed;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public void setzWaveType(String zWaveType) {
        this.zWaveType = zWaveType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setAuthorized(String authorized) {
        this.authorized = authorized;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getzWavePort() {
        return zWavePort;
    }

    public void setzWavePort(String zWavePort) {
        this.zWavePort = zWavePort;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<MultiElectricsBean> getMultiElectrics() {
        return multiElectrics;
    }

    public void setMultiElectrics(List<MultiElectricsBean> multiElectrics) {
        this.multiElectrics = multiElectrics;
    }

    public List<ConjoinedPanelsBean> getConjoinedPanelsBeans() {
        return conjoinedPanelsBeans;
    }

    public void setConjoinedPanelsBeans(List<ConjoinedPanelsBean> conjoinedPanelsBeans) {
        this.conjoinedPanelsBeans = conjoinedPanelsBeans;
    }

    /** A channel of a multi-channel device. */
    public static class MultiElectricsBean implements Serializable {

        /**
         * Has no id field of its own; only name, icon, port and status are kept per channel.
         */
        private String electricName;
        private String electricIcon;
        private String zWavePort;
        private String status;

        public String getElectricName() {
            return electricName;
        }

        public void setElectricName(String electricName) {
            this.electricName = electricName;
        }

        public void setElectricIcon(String electricIcon) {
            this.electricIcon = electricIcon;
        }

        public String getzWavePort() {
            return zWavePort;
        }

        public void setzWavePort(String zWavePort) {
            this.zWavePort = zWavePort;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /** A panel of a conjoined panel set, with its channels. */
    public static class ConjoinedPanelsBean implements Serializable {

        /**
         * A panel repeats electricType but, unlike the top-level device, carries no electricId,
         * nodeId or devId.
         */
        private String electricName;
        private String electricIcon;
        private String electricType;
        private String zWavePort;
        private String status;
        /**
         * Null until set; inside this class the name MultiElectricsBean resolves to the nested
         * class declared below, not the top-level one.
         */
        private List<MultiElectricsBean> multiElectricsBeans;

        public String getElectricName() {
            return electricName;
        }

        public void setElectricName(String electricName) {
            this.electricName = electricName;
        }

        public void setElectricIcon(String electricIcon) {
            this.electricIcon = electricIcon;
        }

        public String getElectricType() {
            return electricType;
        }

        public void setElectricType(String electricType) {
            this.electricType = electricType;
        }

        public String getzWavePort() {
            return zWavePort;
        }

        public void setzWavePort(String zWavePort) {
            this.zWavePort = zWavePort;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<MultiElectricsBean> getMultiElectricsBeans() {
            return multiElectricsBeans;
        }

        public void setMultiElectricsBeans(List<MultiElectricsBean> multiElectricsBeans) {
            this.multiElectricsBeans = multiElectricsBeans;
        }

        /** A channel of the panel. */
        public static class MultiElectricsBean implements Serializable {

            /**
             * Same four fields as the top-level MultiElectricsBean, but a separate class, so
             * moving a channel between the two lists means copying each field into a new object.
             */
            private String electricName;
            private String electricIcon;
            private String zWavePort;
            private String status;

            public String getElectricName() {
                return electricName;
            }

            public void setElectricName(String electricName) {
                this.electricName = electricName;
            }

            public void setElectricIcon(String electricIcon) {
                this.electricIcon = electricIcon;
            }

            public String getzWavePort() {
                return zWavePort;
            }

            public void setzWavePort(String zWavePort) {
                this.zWavePort = zWavePort;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
