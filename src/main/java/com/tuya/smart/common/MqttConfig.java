/*
 * Holds fixed settings for an MQTT client: quality of service, keep-alive, reconnect and timeout
 * timing, ports, session and reconnect flags, a will topic, topic prefixes and protocol version
 * constants.
 */
package com.tuya.smart.common;

public class MqttConfig {

    public static final int QOS_LEVEL = 1;

    /**
     * The keep-alive is in seconds, like HEARTBEAT_SECONDS, while the reconnect and request values
     * are in milliseconds.
     */
    public static final int KEEP_ALIVE_INTERVAL = 15;

    public static final int RECONNECT_INTERVAL_MS = 1500;

    public static final int CONNECTION_TIMEOUT_SECONDS = 60;

    public static final int REQUEST_TIMEOUT_MS = 30000;

    public static final boolean CLEAN_SESSION = false;

    public static final String USERNAME = "";

    public static final String PASSWORD = "";

    /**
     * 1883 is the standard plain MQTT port and SECURE_PORT 8883 the standard TLS one, which
     * matches SSL_ENABLED being off.
     */
    public static final int PORT = 1883;

    public static final boolean SSL_ENABLED = false;

    public static final boolean AUTO_RECONNECT = true;

    public static final String WILL_TOPIC = "tuya/smart/will";

    /**
     * Equal to VERSION_2_2.
     */
    public final static float PROTOCOL_VERSION = 2.2f;

    public static final String PUBLISH_PREFIX = "m/w/";

    public static final String SMART_OUT_TOPIC_PREFIX = "smart/mb/out/";

    public static final float VERSION_2_0 = 2.0f;

    public static final float VERSION_2_1 = 2.1f;

    public static final float VERSION_1_1 = 1.1f;

    public static final float VERSION_2_2 = 2.2f;

    public static final String VERSION_STRING = "1.1";

    public static int SECURE_PORT = 8883;

    public static int HEARTBEAT_SECONDS = 30;

}
