package com.calletor.smarthomeforlinuxapp.unit.section;

import com.calletor.smarthomeforlinuxapp.model.community.access.AccessRecord;

import java.util.List;

/**
 * A section of the access records: its title (a date) and its records.
 */
public class Team {

    public String title;
    public List<AccessRecord> members;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMembers(List<AccessRecord> members) {
        this.members = members;
    }
}
