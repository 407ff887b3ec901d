package com.calletor.smarthomeforlinuxapp.unit;

public class IpInputField {
}
