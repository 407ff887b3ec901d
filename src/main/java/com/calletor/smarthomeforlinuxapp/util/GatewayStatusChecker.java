package com.calletor.smarthomeforlinuxapp.util;

public class GatewayStatusChecker {
}
