// A stand-in for Espressif's BluFi BlufiStatusResponse, written for this project: a device's answer
// to a status request.
package blufi.espressif.response;

public class BlufiStatusResponse {

    private final boolean staConnectWifi;

    public BlufiStatusResponse(boolean staConnectWifi) {
        this.staConnectWifi = staConnectWifi;
    }

    /** Whether the device has joined the Wi-Fi network it was given. */
    public boolean isStaConnectWifi() {
        return staConnectWifi;
    }

    /** A readable summary of the status, as shown to the user. */
    public String generateValidInfo() {
        return "Station connected to Wi-Fi: " + (staConnectWifi ? "yes" : "no");
    }
}
