package com.calletor.smarthomeforlinuxapp;

import android.content.Context;
import android.os.Looper;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;

import org.robolectric.Shadows;

import java.io.Closeable;
import java.util.concurrent.Callable;

import standin.CloudStandIn;
import standin.CommunityStandIn;
import standin.GatewayStandIn;
import standin.Home;
import standin.IndoorUnitStandIn;
import standin.IrLibraryStandIn;

/**
 * The hosts of a run on this machine: starts the stand-ins of stubs/ on loopback and points the app's
 * settings at them, as a person would set them up for the app.
 */
public final class Hosts implements Closeable {

    public final GatewayStandIn gateway;
    public final CloudStandIn cloud;
    public final CommunityStandIn community;
    public final IrLibraryStandIn irLibrary;
    public final IndoorUnitStandIn indoorUnit;

    private Hosts(Context context, Home home) throws Exception {
        // the app finds gateways on UDP 7777 and posts SOAP to port 9090 of its cloud address
        gateway = new GatewayStandIn(0, 7777, home).start();
        cloud = new CloudStandIn(9090).<CloudStandIn>start().withGateway(gateway);
        // a fixed port: CommunityServiceFactory reads its address once, so every run's community has the same one
        community = new CommunityStandIn(18008).start();
        irLibrary = new IrLibraryStandIn(0).start();
        // an indoor unit's music server: the app calls port 8081 of the address that the gateway's TabletUserList names
        indoorUnit = new IndoorUnitStandIn(8081).start();
        AppPrefs.saveCloudIp(context, GatewayStandIn.HOST);
        AppPrefs.saveCloudAddress(context, "fileServerIp", GatewayStandIn.HOST + ":9090");
        AppPrefs.saveCloudAddress(context, "userServerIp", GatewayStandIn.HOST + ":9090");
        AppPrefs.saveCloudAddress(context, "searchAddress", GatewayStandIn.HOST);
        SharedPrefsUtil.putPreference(context, "COMMUNITY_BASE_URL", community.getBaseUrl());
        AppPrefs.saveCloudAddress(context, "irLibraryUrl", irLibrary.getBaseUrl() + "yrc/m2.php?");
    }

    public static Hosts start(Context context) throws Exception {
        return new Hosts(context, new Home());
    }

    /** As start(context), with the gateway holding the given home (a run's own seed). */
    public static Hosts start(Context context, Home home) throws Exception {
        return new Hosts(context, home);
    }

    /** Runs the main looper until the condition holds, as the app's threads answer; fails after 15 s. */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    @Override
    public void close() {
        gateway.close();
        cloud.close();
        community.close();
        irLibrary.close();
        indoorUnit.close();
        // the screens of this run are not destroyed: their handlers leave the gateway list's static list, as onDestroy does
        com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog.getHandlers().clear();
        // the app's socket threads may still hand on what they read: let it reach this run's looper, not the next one's
        try {
            Thread.sleep(300);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception ignored) {
        }
    }
}
