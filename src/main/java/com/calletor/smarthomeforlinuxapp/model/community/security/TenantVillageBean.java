/*
 * Serializable holder for one village's structure id and name, with a nested BulidingInfo type
 * describing a single structure by id, parent id, directory, attribute and name. All accessors
 * just store and return fields.
 */
package com.calletor.smarthomeforlinuxapp.model.community.security;

import java.io.Serializable;

public class TenantVillageBean implements Serializable {

    private int StructureID;
    private String VillageName;

    public int getStructureID() {
        return StructureID;
    }

    public void setStructureID(int structureID) {
        StructureID = structureID;
    }

    public String getVillageName() {
        return VillageName;
    }

    public void setVillageName(String villageName) {
        VillageName = villageName;
    }

    /**
     * Declared as a non-static inner class, so each instance holds a reference to an enclosing
     * TenantVillageBean and must be created through one (outer.new BulidingInfo()). Serializing it
     * also serializes that outer bean.
     */
    public class BulidingInfo implements Serializable{

        /**
         * These fields have package access, so code in this package can read them directly without
         * the getters.
         */
        int StructureID;
        int ParentStructureID;
        String StructureDirectory;
        int Attribute;
        String StructureName;

        public int getStructureID() {
            return StructureID;
        }

        public void setStructureID(int structureID) {
            StructureID = structureID;
        }

        public int getParentStructureID() {
            return ParentStructureID;
        }

        public void setParentStructureID(int parentStructureID) {
            ParentStructureID = parentStructureID;
        }

        public String getStructureDirectory() {
            return StructureDirectory;
        }

        public void setStructureDirectory(String structureDirectory) {
            StructureDirectory = structureDirectory;
        }

        public int getAttribute() {
            return Attribute;
        }

        public void setAttribute(int attribute) {
            Attribute = attribute;
        }

        public String getStructureName() {
            return StructureName;
        }

        public void setStructureName(String structureName) {
            StructureName = structureName;
        }
    }
}
