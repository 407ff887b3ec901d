package com.calletor.smarthomeforlinuxapp.util;

public class DateUtils2 {
}
