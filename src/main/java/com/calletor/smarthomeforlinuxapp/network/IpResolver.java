package com.calletor.smarthomeforlinuxapp.network;

public class IpResolver {
}
