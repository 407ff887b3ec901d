// A stand-in for Espressif's BluFi BlufiConfigureParams, written for this project: the Wi-Fi settings
// sent to a device (its mode and the station network's name and password).
package blufi.espressif.params;

public class BlufiConfigureParams {

    private int opMode;
    private byte[] staSSIDBytes;
    private String staPassword;

    public void setOpMode(int opMode) {
        this.opMode = opMode;
    }

    public void setStaSSIDBytes(byte[] staSSIDBytes) {
        this.staSSIDBytes = staSSIDBytes;
    }

    public void setStaPassword(String staPassword) {
        this.staPassword = staPassword;
    }
}
