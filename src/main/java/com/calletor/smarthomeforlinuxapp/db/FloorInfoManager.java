package com.calletor.smarthomeforlinuxapp.db;

public class FloorInfoManager {
}
