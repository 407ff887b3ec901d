/*
 * Checks the command lines that CommandFormatter.buildCommand makes from a control Bundle for
 * several device types. In these cases actionKeyWord 1 switches on and 2 switches off. Only the
 * parts of each line that the type decides are asserted.
 */
package com.norratra.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandFormatterTest {

    /**
     * Every case shares electricID 12 and eleZWavePort 2, so the asserted values can be traced
     * back to these keys.
     */
    private static Bundle control(String type, int actionKeyWord) {
        Bundle b = new Bundle();
        b.putInt("electricID", 12);
        b.putString("electricType", type);
        b.putInt("eleZWavePort", 2);
        b.putInt("actionKeyWord", actionKeyWord);
        return b;
    }

    @Test
    public void multiSwitchSetsItsBitFullOnOrOff() {
        // bit=2 comes from eleZWavePort, not from the 3 in multilamp3. On gives value 255 and off
        // gives 0.
        assertTrue(CommandFormatter.buildCommand(control("multilamp3", 1)).matches("setSwitch\\?nid=\\d+&bit=2&value=255&devId=.*"));
        assertTrue(CommandFormatter.buildCommand(control("multilamp3", 2)).contains("&bit=2&value=0&"));
    }

    @Test
    public void vrvAirConditionerIsAddressedByItsElectricId() {
        // The VRV line uses eid=12 taken from electricID; off gives Onoff=0.
        assertTrue(CommandFormatter.buildCommand(control("VRVAircond", 2)).startsWith("VRVairPower?eid=12&Onoff=0&"));
    }

    @Test
    public void rollerShutterClosesToFullPositionAndWindowOpensToIt() {
        // Off maps the opposite way for the two types: a shutter goes to position 100 and a window
        // to 0.
        assertTrue(CommandFormatter.buildCommand(control("rollershutter", 2)).contains("setPosition?nid=0&value=100&"));
        assertTrue(CommandFormatter.buildCommand(control("autowindow", 2)).contains("setPosition?nid=0&value=0&"));
    }

    @Test
    public void dimmerWithBitsSetsLightnessOfItsBit() {
        // The bundle sets no device id, and the line ends in devId=null.
        assertEquals("setBitLightness?nid=0&bit=2&value=100&devId=null",
                CommandFormatter.buildCommand(control("multidimmer2", 1)));
    }

    @Test
    public void unknownTypeIsSwitchedOffPlainly() {
        // A type matched by no rule falls back to a plain setOff line.
        assertTrue(CommandFormatter.buildCommand(control("someswitch", 2)).startsWith("setOff?nid=0&devId="));
    }
}
