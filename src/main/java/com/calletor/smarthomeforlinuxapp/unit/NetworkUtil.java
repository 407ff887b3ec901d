package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The phone's address on the local network, its subnet mask and its gateway, as dotted text
 * ("0.0.0.0" when not known).
 */
public class NetworkUtil {

    private static final String UNKNOWN = "0.0.0.0";

    /** The Wi-Fi address, or the first IPv4 address of an interface that is up. */
    public static String getIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getIpAddress() != 0) {
            return intToIp(wifi.getConnectionInfo().getIpAddress());
        }
        InterfaceAddress address = firstIpv4();
        return address == null ? UNKNOWN : address.getAddress().getHostAddress();
    }

    public static String getSubnetMask() {
        InterfaceAddress address = firstIpv4();
        if (address == null) {
            return UNKNOWN;
        }
        int prefix = address.getNetworkPrefixLength();
        int mask = prefix == 0 ? 0 : 0xFFFFFFFF << (32 - prefix);
        return ((mask >>> 24) & 0xFF) + "." + ((mask >>> 16) & 0xFF) + "." + ((mask >>> 8) & 0xFF) + "." + (mask & 0xFF);
    }

    /** The gateway of the default route, read from the kernel's routing table. */
    public static String getGateway() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/route"))) {
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length > 2 && "00000000".equals(fields[1])) {
                    // The gateway is little-endian hex.
                    return intToIp((int) Long.parseLong(fields[2], 16));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UNKNOWN;
    }

    private static InterfaceAddress firstIpv4() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    if (address.getAddress() instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** A little-endian address as Android gives it, in dotted form. */
    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }
}
