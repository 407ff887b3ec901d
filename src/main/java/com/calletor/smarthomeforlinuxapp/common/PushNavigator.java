package com.calletor.smarthomeforlinuxapp.common;

public class PushNavigator {
}
