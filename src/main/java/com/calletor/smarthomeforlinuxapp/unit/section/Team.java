package com.calletor.smarthomeforlinuxapp.unit.section;

public class Team {
}
