package com.calletor.smarthomeforlinuxapp.eleactivity;

/**
 * Screen of a ZXT300 infrared controller ("zxt300", also spelt "ztx300"). Like the IR controller
 * screen it lists the remotes learned under this controller node and sends their on, off and power
 * commands, so it is that screen under the ZXT300's device type.
 */
public class Zxt300 extends IRController {
}
