/*
 * CloudStandIn: a stand-in for the app's cloud servers, written for this project. On loopback only
 * (127.0.0.1), over the JDK's HTTP server, it answers: the SOAP service of network.CloudSoapApi
 * (accounts, verify codes, gateway lists and binding, pointed at the running gateway, cameras, a community's
 * doors: temporary passwords and the access records of their openings, the communities' rooms and each
 * gateway's alarm binding to one, with its alarm state and alarm log, and the rest); the account calls of
 * util.UserApi (/scms/User/...: verify codes, captcha image, register, code login), of
 * dialog.ForgetPwdDialog (sendInfo, getPw), of IdentifyConfirmAct (password change by SMS code) and of
 * FeedbackRequest (/scms/Feedback/add, kept); the video intercom's SIP web server (/accessToken, for the intercom
 * account that a login gives, bound once registerBindFreeView verifies it with the signKey that the login gave; /openDoor, a key-case door's unlock, noted as an access record) and the call logs that the app pushes (pushCallHistory, kept); WeChat sign-in
 * as a plain sign-in service (access token for the code that authorizeWeChat gave, registered check, binding
 * to a phone number, token refresh); the air conditioner controller's family id (/villa/app/zw/getZwFamilyId);
 * room images (/RoomImg/..., /scms/File/...); and the plain pages (agreement, statement, privacy, help,
 * download). Accounts and codes live in memory. Plain JDK + Gson; no Android classes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * SOAP replies: the JSON answer in {@code <return xsi:type="xsd:string">}. Requests that CloudSoapApi
 * posts itself (postSoapRequest, getTuya) are answered encrypted with its cipher (WireCipher.cloud());
 * the ones it sends through the SDK's XmlHttpClient (OPS_PLAIN) are answered in plain JSON, because the
 * SDK's key for them (XmlHttpClient.aesKey) is not in the code; its AesUtils passes plain text through.
 * The app posts SOAP to port 9090 of its cloud address, so the start command runs this on 9090.
 */
public class CloudStandIn extends HttpStandIn {

    static final Set<String> OPS_PLAIN = new HashSet<String>(Arrays.asList(
            "addGwVoice", "userLoginOut", "appCloudLogin", "listGw", "getUpdateState", "addUpdApply", "gwCheck"));

    static {
        System.setProperty("java.awt.headless", "true"); // the captcha and room images are drawn off screen
    }

    private static final Pattern OPERATION = Pattern.compile("<ns1:(\\w+)>");
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    private final WireCipher cipher = WireCipher.cloud();
    private final Random random = new Random();
    /** Accounts by user name: pwd, UID, phone, email, nickname, and the gateways bound to it. */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
    /** The last code sent to a phone number or e-mail address. */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** Uploaded room images by room id. */
    private final Map<String, byte[]> roomImages = new ConcurrentHashMap<String, byte[]>();
    /** The songs uploaded for a gateway (/scms/File/upload with its devid, no room): devid, name (the file's), md5, size. */
    private final JsonArray songs = new JsonArray();
    /** The feedback sent (/scms/Feedback/add): type, content, version. */
    private final JsonArray feedback = new JsonArray();
    /** The call logs that the app pushed (pushCallHistory), oldest first. */
    private final JsonArray callHistory = new JsonArray();
    /** The account name of each password-change session (PHPSESSID). */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private volatile String captcha = "";
    /** WeChat identities (openid, unionid, nickname, headimgurl, expires_in) by their sign-in code. */
    private final Map<String, JsonObject> weChatCodes = new ConcurrentHashMap<String, JsonObject>();
    private String gatewayIp = GatewayStandIn.HOST;
    private int gatewayPort = 8899;
    private String gatewayDevId = "SA0000000001";
    private String gatewayHomeId = "H0001";
    private String gatewayName = "Home gateway";
    /** The home of the running gateway (withGateway), whose version and model the host list gives. */
    private Home gatewayHome;
    /**
     * The app's version code, which decides the form of a login reply (LoginResultHandler: data is an
     * array of hosts below 541, an object with "host" from 541 on). System property
     * standin.appVersionCode, default 580.
     */
    private int appVersionCode = Integer.getInteger("standin.appVersionCode", 580);
    /** The Tuya cloud's infrared service that getTuya and postTuya relay to. */
    public final TuyaInfrared tuya = new TuyaInfrared();
    /** The temporary door passwords set (setSecretCodeWithOpenDoor): door (directory), Password, RequestID, expires (ms). */
    private final JsonArray doorPasswords = new JsonArray();
    /** The doors' openings, oldest first, as the access records give them (doorOpened). */
    private final JsonArray accessRecords = new JsonArray();
    /** The infrared code library's account of each app user (getSolaeyesYkaninfo): ykan_name, password. */
    private final Map<String, JsonObject> ykanAccounts = new LinkedHashMap<String, JsonObject>();
    /**
     * The communities whose rooms a gateway's alarm is bound to (the security settings): each structure
     * StructureID, ParentStructureID (0: a community), StructureDirectory (its parent's and its place, two
     * digits), Attribute (0 community, 1 building, 2 unit, 3 floor, 4 room) and StructureName.
     */
    private final JsonArray structures = new JsonArray();
    /**
     * Each gateway's binding to a room (addDevidStructures), by its devid: host_devid, tenant_structures (the
     * room's directory), alarm_state (1 on), structure_name, and log, its alarms (ResponseCode: 200 passed on
     * to the community, 403 not, the alarm being off; AddTime; structure_name), newest first.
     */
    private final Map<String, JsonObject> alarmBindings = new LinkedHashMap<String, JsonObject>();

    public CloudStandIn(int port) {
        super(port);
        JsonObject demo = account("demo", "demo123", "13800000000", "demo@example.com");
        bind(demo, gatewayDevId, gatewayHomeId, gatewayName, 1);
        community("Garden Court", new String[] {"Building 1", "Unit 1", "Floor 1"}, "Room 101", "Room 102");
        community("River Park", new String[] {"Block A", "Unit 1", "Floor 2"}, "Room 201", "Room 202");
    }

    /** A copy of the call logs that the app pushed, oldest first. */
    public JsonArray callHistory() {
        synchronized (callHistory) {
            return callHistory.deepCopy();
        }
    }

    /** A copy of the feedback sent. */
    public JsonArray feedback() {
        synchronized (feedback) {
            return feedback.deepCopy();
        }
    }

    /**
     * Points the host lists at a running gateway (its stand-in): every entry gets its address and port, the
     * entry of the default gateway its devId, homeId and name, and the list answers each entry of that
     * gateway with the version and model that the gateway then has.
     */
    public synchronized CloudStandIn withGateway(GatewayStandIn gateway) {
        gateway.cloud = this; // where it downloads the songs uploaded for it
        Home home = gateway.getHome();
        for (JsonObject a : accounts.values()) {
            for (JsonElement g : a.getAsJsonArray("gateways")) {
                JsonObject o = g.getAsJsonObject();
                o.addProperty("IP", GatewayStandIn.HOST);
                o.addProperty("Port", gateway.getPort());
                if (o.get("DevID").getAsString().equals(gatewayDevId)) {
                    o.addProperty("DevID", home.get("devId"));
                    o.addProperty("HomeID", home.get("homeId"));
                    o.addProperty("Gwname", home.get("name"));
                }
            }
        }
        gatewayIp = GatewayStandIn.HOST;
        gatewayPort = gateway.getPort();
        gatewayDevId = home.get("devId");
        gatewayHome = home;
        return this;
    }

    /** The songs uploaded for the gateway of this devId (devid, name, md5, size), oldest first. */
    public JsonArray songsFor(String devId) {
        JsonArray out = new JsonArray();
        synchronized (songs) {
            for (JsonElement e : songs) {
                if (e.getAsJsonObject().get("devid").getAsString().equals(devId)) {
                    out.add(e.deepCopy());
                }
            }
        }
        return out;
    }

    /** Sets the app's version code that the login replies are shaped for (see appVersionCode). */
    public CloudStandIn withAppVersionCode(int versionCode) {
        appVersionCode = versionCode;
        return this;
    }

    /** The last verify code "sent" to a phone number or e-mail address (the stand-in sends none). */
    public String getVerifyCode(String to) {
        return codes.get(to);
    }

    /**
     * A person agrees to sign in with WeChat as the given nickname: returns the code that WeChat hands
     * back to the app (the app exchanges it for the identity through getWeChatAccessToken).
     */
    public String authorizeWeChat(String nickname) {
        String code = "wx" + newCode();
        JsonObject who = new JsonObject();
        String id = Integer.toHexString(nickname.hashCode());
        who.addProperty("openid", "o" + id);
        who.addProperty("unionid", "u" + id);
        who.addProperty("nickname", nickname);
        who.addProperty("headimgurl", "");
        who.addProperty("expires_in", System.currentTimeMillis() / 1000 + 7200);
        weChatCodes.put(code, who);
        return code;
    }

    /** The text of the last captcha image. */
    public String getCaptcha() {
        return captcha;
    }

    /**
     * A door of the community (its directory number and name) opens for someone: an access record of
     * the door, at this time. way: 1 a key case's unlock, 2 a temporary password.
     */
    public synchronized void doorOpened(String directory, String doorName, String who, int way) {
        JsonObject o = new JsonObject();
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date());
        o.addProperty("AccessRecordID", accessRecords.size() + 1);
        o.addProperty("AccessWay", way);
        o.addProperty("PersonnelName", who);
        o.addProperty("DeviceName", doorName);
        o.addProperty("AccessType", 1);
        o.addProperty("Direction", 1);
        o.addProperty("AccessResult", true);
        o.addProperty("AccessTime", now);
        o.addProperty("OpenDoorTime", now);
        o.addProperty("DeviceLocalDirectory", directory);
        accessRecords.add(o);
    }

    /**
     * A visitor types a code at a door: the door opens (and the opening is recorded for the one who
     * asked for the password) when a temporary password of that door, not expired, matches.
     */
    public synchronized boolean typeAtDoor(String directory, String doorName, String code) {
        for (JsonElement e : doorPasswords) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("door").getAsString().equals(directory) && p.get("Password").getAsString().equals(code)
                    && p.get("expires").getAsLong() > System.currentTimeMillis()) {
                doorOpened(directory, doorName, p.get("RequestID").getAsString(), 2);
                return true;
            }
        }
        return false;
    }

    /**
     * The gateway of this devid raises an alarm (its test alarm, testAlarmMessage): the alarm log of its room
     * notes it, passed on to the community (200) when its alarm is on, else not (403). False when it is bound
     * to no room.
     */
    public synchronized boolean alarm(String devId) {
        JsonObject b = alarmBindings.get(devId);
        if (b == null) {
            return false;
        }
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", b.get("alarm_state").getAsInt() == 1 ? 200 : 403);
        o.addProperty("AddTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        o.add("structure_name", b.get("structure_name"));
        JsonArray log = new JsonArray();
        log.add(o);
        log.addAll(b.getAsJsonArray("log"));
        b.add("log", log);
        return true;
    }

    // ---------------------------------------------------------------- routing

    @Override
    protected void serve(HttpExchange ex, String path) throws Exception {
        if (path.endsWith(".php") || path.contains("servicev2")) {
            soap(ex);
        } else if (path.startsWith("/scms/User/")) {
            user(ex, path.substring("/scms/User/".length()));
        } else if (path.equals("/accessToken")) { // the SIP web server's token, for an intercom account only
            Map<String, String> p = params(ex);
            JsonObject a;
            synchronized (this) {
                a = byField("intercomUuid", p.get("uuid"));
            }
            boolean known = a != null && a.get("intercomUser").getAsString().equals(p.get("userName"));
            reply(ex, known ? 200 : 401, "text/plain", known ? Long.toHexString(random.nextLong()) : "Unauthorized");
        } else if (path.equals("/openDoor")) { // the SIP web server's unlock of a key-case door: an access record
            Map<String, String> p = params(ex);
            doorOpened(String.valueOf(p.get("directory")), String.valueOf(p.get("name")), String.valueOf(p.get("userName")), 1);
            reply(ex, 200, "text/plain", "unlocked " + p.get("directory"));
        } else if (path.equals("/scms/Feedback/add")) {
            Map<String, String> p = params(ex);
            JsonObject f = new JsonObject();
            for (String k : new String[] {"type", "content", "version"}) {
                f.addProperty(k, p.get(k));
            }
            synchronized (feedback) {
                feedback.add(f);
            }
            json(ex, info(1, "Thank you for your feedback").toString());
        } else if (path.equals("/villa/app/zw/getZwFamilyId")) {
            zwFamily(ex);
        } else if (path.startsWith("/scms/File/")) {
            file(ex, path.substring("/scms/File/".length()));
        } else if (path.startsWith("/RoomImg/")) {
            Matcher m = Pattern.compile("-(\\d+)\\.png$").matcher(path);
            reply(ex, 200, "image/png", roomImage(m.find() ? m.group(1) : "0"));
        } else if (path.contains("statement")) {
            html(ex, "Service agreement", "<p>The terms of use of the smart home service.</p>");
        } else if (path.contains("secret") || path.contains("privacy")) {
            html(ex, "Privacy statement", "<p>How the smart home service keeps and uses your data.</p>");
        } else if (path.contains("agreement")) {
            html(ex, "User agreement", "<p>The agreement between you and the smart home service.</p>");
        } else if (path.startsWith("/helphome")) {
            html(ex, "Help", "<p>Questions and answers about the app.</p>");
        } else if (path.startsWith("/apphome")) {
            html(ex, "Download", "<p>The app's download page.</p>");
        } else {
            notFound(ex);
        }
    }

    // ---------------------------------------------------------------- SOAP

    private void soap(HttpExchange ex) throws IOException {
        String xml = new String(body(ex), StandardCharsets.UTF_8);
        Matcher op = OPERATION.matcher(xml);
        if (!op.find()) {
            reply(ex, 400, "text/plain", "no operation");
            return;
        }
        String operation = op.group(1);
        Map<String, String> f = new LinkedHashMap<String, String>();
        Matcher m = FIELD.matcher(xml);
        while (m.find()) {
            String plain = cipher.decrypt(m.group(2));
            f.put(m.group(1), plain != null ? plain : m.group(2));
        }
        if (f.containsKey("param")) {
            try { // the JSON requests (cameras, Tuya): their fields as fields
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(f.get("param")).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        f.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (Exception ignored) {
                // not an object
            }
        }
        String answer = answer(operation, f).toString();
        String ret = OPS_PLAIN.contains(operation) ? answer : cipher.encrypt(answer);
        reply(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<SOAP-ENV:Body><ns1:" + operation + "Response>"
                + "<return xsi:type=\"xsd:string\">" + ret + "</return>"
                + "</ns1:" + operation + "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>");
    }

    private synchronized JsonObject answer(String op, Map<String, String> f) {
        if (op.equals("appCloudLogin")) {
            JsonObject a = accounts.get(f.get("username"));
            if (a == null || !a.get("pwd").getAsString().equals(f.get("password"))) {
                return status(0, "Wrong account or password");
            }
            return loginReply(a);
        }
        if (op.equals("appPhoneLogin") || op.equals("phoneLogin")) {
            JsonObject a = byPhone(f.get("phone"));
            String code = f.get("code");
            if (a == null || !(code != null && (code.equals(codes.get(f.get("phone"))) || code.equals(a.get("pwd").getAsString())))) {
                return status(0, "Wrong phone number or code");
            }
            return loginReply(a);
        }
        if (op.equals("isPhoneCode")) {
            String code = codes.get(f.get("phone"));
            return code != null && code.equals(f.get("code")) ? status(1, "Code accepted") : status(0, "Wrong code");
        }
        if (op.equals("appPhoneCodeReg") || op.equals("phoneCodeReg")) {
            String code = codes.get(f.get("phone"));
            if (code == null || !code.equals(f.get("code"))) {
                return status(0, "Wrong code");
            }
            JsonObject a = byPhone(f.get("phone"));
            if (a == null) {
                a = account(f.get("phone"), f.get("pass"), f.get("phone"), "");
            } else {
                a.addProperty("pwd", f.get("pass"));
            }
            return loginReply(a);
        }
        if (op.equals("getWeChatAccessToken")) {
            JsonObject who = weChatCodes.remove(String.valueOf(f.get("code")));
            if (who == null) {
                return status(0, "Invalid code");
            }
            JsonObject r = status(1, "ok");
            r.add("data", who);
            return r;
        }
        if (op.equals("weChatLoginIsRegister")) {
            JsonObject a = byField("unionid", f.get("unionid"));
            return a == null ? status(2, "Bind a phone number first") : loginReply(a);
        }
        if (op.equals("getWeChatRefreshToken")) {
            if (byField("unionid", f.get("unionid")) == null) {
                return status(2, "The WeChat login has expired");
            }
            JsonObject d = new JsonObject();
            d.addProperty("expires_in", System.currentTimeMillis() / 1000 + 7200);
            JsonObject r = status(1, "ok");
            r.add("data", d);
            return r;
        }
        if (op.equals("weChatRegister")) {
            String code = codes.get(String.valueOf(f.get("phone")));
            if (code == null || !code.equals(f.get("code"))) {
                return status(0, "Wrong code");
            }
            JsonObject a = byPhone(f.get("phone"));
            if (a == null) {
                a = account(f.get("phone"), "", f.get("phone"), "");
            }
            for (String k : new String[] {"unionid", "openid", "nickname", "headimgurl"}) {
                a.addProperty(k, f.get(k) == null ? "" : f.get(k));
            }
            return loginReply(a);
        }
        if (op.equals("userLoginOut")) {
            return status(1, "Logged out");
        }
        JsonObject a = byUid(f.get("uid"));
        if (op.equals("listGw")) {
            if (a == null) {
                return status(0, "No such user");
            }
            JsonArray list = a.getAsJsonArray("gateways").deepCopy();
            for (JsonElement g : list) {
                if (gatewayHome != null && g.getAsJsonObject().get("DevID").getAsString().equals(gatewayHome.get("devId"))) {
                    g.getAsJsonObject().addProperty("gwVersion", gatewayHome.get("version"));
                    g.getAsJsonObject().addProperty("model", gatewayHome.get("hostModel"));
                }
            }
            return data(list, 1); // an empty list too: the host lists refresh on 1 only
        }
        if (op.equals("addGw") || op.equals("addGwVoice")) {
            if (a == null) {
                return status(0, "No such user");
            }
            if (find(a, f.get("devid")) != null) {
                return status(0, "您已添加此主机"); // "already added": the text the scan login recognises
            }
            bind(a, f.get("devid"), f.get("homeid"), f.get("gwname"), Home.parseInt(f.get("sort"), 1));
            return status(1, "Gateway added");
        }
        if (op.equals("updateGw")) {
            JsonObject g = a == null ? null : find(a, f.get("devid"));
            if (g == null) {
                return status(0, "No such gateway");
            }
            g.addProperty("Gwname", f.get("gwname"));
            g.addProperty("sort", Home.parseInt(f.get("sort"), 1));
            return status(1, "Gateway saved");
        }
        if (op.equals("deleteGw")) {
            JsonObject g = a == null ? null : find(a, f.get("devid"));
            if (g == null) {
                return status(0, "No such gateway");
            }
            a.getAsJsonArray("gateways").remove(g);
            return status(1, "Gateway deleted");
        }
        if (op.equals("gwCheck")) {
            return a != null && find(a, f.get("devid")) != null ? status(1, "ok") : status(0, "The gateway is not bound to this user");
        }
        if (op.equals("updateNickName")) {
            JsonObject u = byUid(f.get("uid"));
            if (u == null) {
                return status(0, "No such user");
            }
            u.addProperty("nickname", f.get("nickname"));
            return status(1, "Saved");
        }
        if (op.equals("setSecretCodeWithOpenDoor")) { // a temporary password of the doors named, for a day
            for (String door : String.valueOf(f.get("DeviceLocalDirectoryArray")).split(",")) {
                JsonObject code = new JsonObject();
                code.addProperty("door", door.trim());
                code.addProperty("Password", String.valueOf(f.get("Password")));
                code.addProperty("RequestID", String.valueOf(f.get("RequestID")));
                code.addProperty("expires", System.currentTimeMillis() + 24 * 3600 * 1000L);
                doorPasswords.add(code);
            }
            return status(1, "Password set");
        }
        if (op.equals("getAccessrecords")) { // a door's access records in a time range, newest first, 15 a page
            String start = String.valueOf(f.get("AccessTimeStart"));
            String end = String.valueOf(f.get("AccessTimeEnd"));
            JsonArray found = new JsonArray();
            for (int i = accessRecords.size() - 1; i >= 0; i--) {
                JsonObject o = accessRecords.get(i).getAsJsonObject();
                String time = o.get("AccessTime").getAsString().replace('T', ' ');
                if (o.get("DeviceLocalDirectory").getAsString().equals(f.get("DeviceLocalDirectory"))
                        && time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                    found.add(o);
                }
            }
            JsonArray page = new JsonArray();
            int first = (Math.max(Home.parseInt(f.get("PageNum"), 1), 1) - 1) * 15;
            for (int i = first; i < found.size() && i < first + 15; i++) {
                page.add(found.get(i));
            }
            JsonObject msg = new JsonObject(); // msg is an object here
            msg.addProperty("info", "ok");
            msg.addProperty("RecordCount", found.size());
            JsonObject r = new JsonObject();
            r.addProperty("status", 1);
            r.add("msg", msg);
            r.add("data", page);
            return r;
        }
        if (op.equals("registerBindFreeView")) { // the intercom account verified: later logins give it as bound
            JsonObject account = byField("intercomUser", f.get("devUserName"));
            if (account == null) {
                return status(0, "No such intercom account");
            }
            if (!account.get("signKey").getAsString().equals(f.get("signKey"))) {
                return status(0, "Wrong sign key"); // not the signKey that the account's login gave
            }
            account.addProperty("is_bind", 1);
            return status(1, "Verified");
        }
        if (op.equals("pushCallHistory")) {
            JsonObject c = new JsonObject();
            for (String k : new String[] {"callDuration", "callID", "direction", "status", "calleeName", "callerName", "startDate", "timeStamp"}) {
                c.addProperty(k, f.get(k));
            }
            synchronized (callHistory) {
                callHistory.add(c);
            }
            return status(1, "Saved");
        }
        if (op.equals("getUpdateState") || op.equals("checkAppVersion")) {
            return status(0, "No update");
        }
        if (op.equals("getTuya") || op.equals("postTuya")) {
            return tuya.answer(f.get("url"), f.get("param"), op.equals("getTuya") ? -1 : Home.parseInt(f.get("type"), 0));
        }
        if (op.equals("getSolaeyesYkaninfo")) { // the user's code library account, made on first asking
            JsonObject yk = ykanAccounts.get(f.get("username"));
            if (yk == null) {
                yk = new JsonObject();
                yk.addProperty("ykan_name", "yk" + f.get("username"));
                yk.addProperty("password", newCode());
                ykanAccounts.put(f.get("username"), yk);
            }
            JsonObject d = new JsonObject();
            d.addProperty("ykan", yk.toString());
            JsonObject r = status(1, "ok");
            r.add("data", d);
            return r;
        }
        if (op.equals("getTenantVillages")) { // the communities whose name holds the text
            JsonArray found = new JsonArray();
            for (JsonElement e : structures) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("Attribute").getAsInt() == 0 && c.get("StructureName").getAsString().toLowerCase()
                        .contains(String.valueOf(f.get("villageName")).trim().toLowerCase())) {
                    JsonObject v = new JsonObject();
                    v.add("StructureID", c.get("StructureID"));
                    v.add("VillageName", c.get("StructureName"));
                    found.add(v);
                }
            }
            return found.size() > 0 ? data(found, 1) : status(0, "No such community");
        }
        if (op.equals("getTenantStructures")) { // the buildings, units, floors or rooms in a structure
            JsonArray found = new JsonArray();
            for (JsonElement e : structures) {
                if (e.getAsJsonObject().get("ParentStructureID").getAsString().equals(f.get("structureID"))) {
                    found.add(e);
                }
            }
            return data(found, 1);
        }
        if (op.equals("addDevidStructures")) {
            JsonObject room = null;
            for (JsonElement e : structures) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("Attribute").getAsInt() == 4 && o.get("StructureDirectory").getAsString().equals(f.get("structureDirectory"))) {
                    room = o;
                }
            }
            if (room == null || f.get("devid") == null) {
                return status(0, "No such room");
            }
            JsonObject b = new JsonObject();
            b.addProperty("host_devid", f.get("devid"));
            b.addProperty("tenant_structures", f.get("structureDirectory"));
            b.addProperty("alarm_state", Home.parseInt(f.get("alarmState"), 0) == 1 ? 1 : 0);
            b.addProperty("structure_name", f.get("structureName") != null ? f.get("structureName") : room.get("StructureName").getAsString());
            b.add("log", new JsonArray());
            alarmBindings.put(f.get("devid"), b);
            return status(1, "Bound to " + b.get("structure_name").getAsString());
        }
        if (op.equals("getAppDevidStructures")) {
            JsonObject b = alarmBindings.get(f.get("devid"));
            if (b == null) {
                return status(0, "The gateway is bound to no room");
            }
            JsonObject r = status(1, "ok");
            JsonObject d = b.deepCopy();
            d.remove("log");
            r.add("data", d);
            return r;
        }
        if (op.equals("editAlarmState") || op.equals("delDevidStructures") || op.equals("getAlaramUserLog") || op.equals("delAlaramUserLog")) {
            JsonObject bound = alarmBindings.get(f.get("devid"));
            if (bound == null || !bound.get("tenant_structures").getAsString().equals(f.get("structureDirectory"))) {
                return status(0, "The gateway is not bound to this room");
            }
            if (op.equals("editAlarmState")) {
                bound.addProperty("alarm_state", Home.parseInt(f.get("alarmState"), 0) == 1 ? 1 : 0);
                return status(1, bound.get("alarm_state").getAsInt() == 1 ? "The alarm is on" : "The alarm is off");
            }
            if (op.equals("delDevidStructures")) {
                alarmBindings.remove(f.get("devid"));
                return status(1, "Unbound");
            }
            if (op.equals("delAlaramUserLog")) {
                bound.add("log", new JsonArray());
                return status(1, "The alarm log is cleared");
            }
            JsonArray log = bound.getAsJsonArray("log"); // getAlaramUserLog: 10 a page, status 2 past the last
            int page = Math.max(Home.parseInt(f.get("pageNum"), 1), 1);
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * 10; i < log.size() && i < page * 10; i++) {
                rows.add(log.get(i));
            }
            return page > 1 && rows.size() == 0 ? data(rows, 2) : data(rows, 1);
        }
        if (op.startsWith("get")) {
            return data(new JsonArray(), 1); // a list this cloud keeps nothing in
        }
        return status(1, "Done");
    }

    private JsonObject loginReply(JsonObject a) {
        JsonObject host = new JsonObject();
        host.addProperty("UID", a.get("UID").getAsInt());
        host.addProperty("UserName", a.get("name").getAsString());
        JsonArray hosts = new JsonArray();
        hosts.add(host);
        JsonObject freeview = new JsonObject(); // the account's video intercom (SIP) account; this host is its web server
        if (!a.has("intercomUser")) {
            a.addProperty("intercomUser", a.get("phone").getAsString().isEmpty() ? a.get("name").getAsString() : a.get("phone").getAsString());
            a.addProperty("intercomUuid", UUID.randomUUID().toString());
            a.addProperty("signKey", Long.toHexString(random.nextLong()));
        }
        freeview.addProperty("DevUserName", a.get("intercomUser").getAsString());
        freeview.addProperty("signKey", a.get("signKey").getAsString());
        freeview.addProperty("tenantCode", "T" + a.get("UID").getAsInt());
        freeview.addProperty("Address", GatewayStandIn.HOST + ":" + getPort());
        freeview.addProperty("UUID", a.get("intercomUuid").getAsString());
        freeview.addProperty("is_bind", a.has("is_bind") ? a.get("is_bind").getAsInt() : 0);
        JsonObject wx = new JsonObject();
        wx.addProperty("nickname", a.get("nickname").getAsString());
        wx.addProperty("headimgurl", a.has("headimgurl") ? a.get("headimgurl").getAsString() : "");
        wx.addProperty("phone", a.get("phone").getAsString());
        wx.addProperty("openid", a.has("openid") ? a.get("openid").getAsString() : "");
        wx.addProperty("unionid", a.has("unionid") ? a.get("unionid").getAsString() : "");
        JsonObject d = new JsonObject();
        d.add("host", hosts);
        d.add("freeview", freeview);
        d.add("wxInfo", wx);
        d.addProperty("UID", a.get("UID").getAsInt());
        JsonObject r = status(1, "Login succeeded");
        r.add("data", appVersionCode < 541 ? hosts : d);
        return r;
    }

    // ---------------------------------------------------------------- /scms/User, /scms/File

    private void user(HttpExchange ex, String call) throws IOException {
        Map<String, String> p = params(ex);
        JsonObject r;
        synchronized (this) {
            if (call.equals("getVerifyCode")) {
                String to = p.get("info");
                if (to == null || to.isEmpty()) {
                    r = info(0, "No phone number or e-mail address");
                } else {
                    codes.put(to, newCode());
                    System.out.println("[cloud stand-in] verify code for " + to + ": " + codes.get(to));
                    r = info(1, "The code has been sent");
                    r.addProperty("data", "");
                }
            } else if (call.equals("getCodeLogin")) {
                String phone = p.get("user");
                codes.put(phone, newCode());
                System.out.println("[cloud stand-in] login code for " + phone + ": " + codes.get(phone));
                r = info(1, "The code has been sent");
                JsonObject d = new JsonObject();
                d.addProperty("type", byPhone(phone) != null ? 1 : 2); // 1: account exists, 2: to register
                r.add("data", d);
            } else if (call.equals("register")) {
                r = register(p);
            } else if (call.equals("sendInfo")) {
                r = byEmail(p.get("email")) != null ? info(1, "The mail has been sent") : info(0, "No account has this e-mail address");
                r.addProperty("data", "");
            } else if (call.equals("getPw")) {
                r = accounts.containsKey(p.get("un")) ? info(1, "The mail has been sent") : info(0, "No such user");
                r.addProperty("data", "");
            } else if (call.equals("sendSmsPwdVcode")) { // a code to change the password, tied to a session
                JsonObject a = accounts.containsKey(p.get("user")) ? accounts.get(p.get("user")) : byPhone(p.get("user"));
                if (a == null) {
                    r = info(0, "No such user");
                } else {
                    String session = Long.toHexString(random.nextLong());
                    sessions.put(session, a.get("name").getAsString());
                    codes.put(a.get("name").getAsString(), newCode());
                    System.out.println("[cloud stand-in] password code for " + a.get("name").getAsString() + ": " + codes.get(a.get("name").getAsString()));
                    ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; Path=/");
                    r = info(1, "The code has been sent");
                }
            } else if (call.equals("changePwdBySms")) {
                String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
                Matcher m = Pattern.compile("PHPSESSID=([0-9a-f]+)").matcher(cookie);
                String name = m.find() ? sessions.get(m.group(1)) : null;
                if (name == null || !String.valueOf(codes.get(name)).equals(p.get("vcode"))) {
                    r = info(0, "Wrong code");
                } else if (p.get("pwd") == null || !p.get("pwd").equals(p.get("repwd"))) {
                    r = info(0, "The passwords differ");
                } else {
                    accounts.get(name).addProperty("pwd", p.get("pwd"));
                    r = info(1, "Password changed");
                }
            } else if (call.equals("verifyImg")) {
                captcha = String.valueOf(1000 + random.nextInt(9000));
                reply(ex, 200, "image/png", png(new Color(0xDDE6F0), captcha));
                return;
            } else {
                notFound(ex);
                return;
            }
        }
        json(ex, r.toString());
    }

    private JsonObject register(Map<String, String> p) {
        String pwd = p.get("pwd");
        if ("email".equals(p.get("from"))) {
            String email = p.get("email");
            if (captcha.isEmpty() || !captcha.equals(p.get("vcode"))) {
                return info(0, "Wrong captcha");
            }
            if (byEmail(email) != null) {
                return info(0, "This e-mail address is already registered");
            }
            account(email, pwd, "", email);
            return info(1, "Registered: a mail has been sent to confirm the address");
        }
        String vcode = p.get("vcode");
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (e.getValue().equals(vcode)) {
                if (byPhone(e.getKey()) != null) {
                    return info(0, "This phone number is already registered");
                }
                account(e.getKey(), pwd, e.getKey(), "");
                return info(1, "Registered");
            }
        }
        return info(0, "Wrong code");
    }

    private void file(HttpExchange ex, String call) throws IOException {
        byte[] raw = body(ex);
        Map<String, String> p = params(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = null;
        if (type != null && type.startsWith("multipart/form-data")) {
            file = multipart(raw, type.substring(type.indexOf("boundary=") + "boundary=".length()), p);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(GatewayStandIn.parseQuery(new String(raw, StandardCharsets.ISO_8859_1).replace("+", "%20")));
        }
        JsonObject r;
        if (call.equals("getFileMd5")) {
            r = status(1, "ok");
            r.addProperty("data", md5(roomImage(p.get("roomid"))));
        } else if (call.equals("uploadImg") || call.equals("upload")) {
            if (file == null) {
                r = status(0, "No file");
            } else {
                String room = p.containsKey("roomid") ? p.get("roomid") : p.get("rid");
                if (room != null) {
                    roomImages.put(room, file);
                } else if (p.get("devid") != null) { // a song of the phone, for the gateway to download
                    JsonObject song = new JsonObject();
                    song.addProperty("devid", p.get("devid"));
                    song.addProperty("name", p.get("filename"));
                    song.addProperty("md5", md5(file));
                    song.addProperty("size", file.length);
                    synchronized (songs) {
                        songs.add(song);
                    }
                }
                r = status(1, "Uploaded");
                r.addProperty("data", md5(file));
            }
        } else {
            notFound(ex);
            return;
        }
        json(ex, r.toString());
    }

    /**
     * The family id of an air conditioner controller's master device (the air conditioner controller
     * screen's call): request {"param": encrypted JSON with masterDeviceId}, reply {"status":"1",
     * "data": encrypted {"zwFamilyId"}}, both in the cipher that screen names (WireCipher.zw()).
     */
    private void zwFamily(HttpExchange ex) throws IOException {
        WireCipher zw = WireCipher.zw();
        JsonObject r = new JsonObject();
        try {
            JsonObject in = new JsonParser().parse(new String(body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
            String master = new JsonParser().parse(zw.decrypt(in.get("param").getAsString()))
                    .getAsJsonObject().get("masterDeviceId").getAsString();
            JsonObject d = new JsonObject();
            d.addProperty("zwFamilyId", "ZF" + Math.abs(master.hashCode()));
            r.addProperty("status", "1");
            r.addProperty("data", zw.encrypt(d.toString()));
        } catch (Exception e) {
            r.addProperty("status", "0");
            r.addProperty("msg", "Bad request");
        }
        json(ex, r.toString());
    }

    /** The file part of a multipart body (the last, when several); the other parts go into params. */
    static byte[] multipart(byte[] raw, String boundary, Map<String, String> params) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            String content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (head.contains("filename=")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                params.put("filename", filename.find() ? new String(filename.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "");
            } else if (name.find()) {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    // ---------------------------------------------------------------- data

    private JsonObject account(String name, String pwd, String phone, String email) {
        JsonObject a = new JsonObject();
        a.addProperty("name", name);
        a.addProperty("pwd", pwd == null ? "" : pwd);
        a.addProperty("UID", 1001 + accounts.size());
        a.addProperty("phone", phone);
        a.addProperty("email", email);
        a.addProperty("nickname", name);
        a.add("gateways", new JsonArray());
        accounts.put(name, a);
        return a;
    }

    /** A community with the building, unit and floor of the path, and these rooms on that floor. */
    private void community(String name, String[] path, String... rooms) {
        JsonObject parent = structure(null, name);
        for (String level : path) {
            parent = structure(parent, level);
        }
        for (String room : rooms) {
            structure(parent, room);
        }
    }

    private JsonObject structure(JsonObject parent, String name) {
        int parentId = parent == null ? 0 : parent.get("StructureID").getAsInt();
        int place = 1;
        for (JsonElement e : structures) {
            place += e.getAsJsonObject().get("ParentStructureID").getAsInt() == parentId ? 1 : 0;
        }
        JsonObject s = new JsonObject();
        s.addProperty("StructureID", structures.size() + 1);
        s.addProperty("ParentStructureID", parentId);
        s.addProperty("StructureDirectory", (parent == null ? "" : parent.get("StructureDirectory").getAsString()) + String.format("%02d", place));
        s.addProperty("Attribute", parent == null ? 0 : parent.get("Attribute").getAsInt() + 1);
        s.addProperty("StructureName", name);
        structures.add(s);
        return s;
    }

    private void bind(JsonObject a, String devId, String homeId, String name, int sort) {
        JsonArray list = a.getAsJsonArray("gateways");
        JsonObject g = new JsonObject();
        g.addProperty("Gwname", name);
        g.addProperty("IP", gatewayIp);
        g.addProperty("Port", gatewayPort);
        g.addProperty("remoteModel", 1);
        g.addProperty("DevID", devId);
        g.addProperty("HomeID", homeId == null ? "" : homeId);
        g.addProperty("sort", sort);
        g.addProperty("groupID", 20170808);
        g.addProperty("id", list.size() + 1);
        list.add(g);
    }

    private static JsonObject find(JsonObject a, String devId) {
        for (JsonElement g : a.getAsJsonArray("gateways")) {
            if (g.getAsJsonObject().get("DevID").getAsString().equals(devId)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject byUid(String uid) {
        for (JsonObject a : accounts.values()) {
            if (a.get("UID").getAsString().equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject a : accounts.values()) {
            if (phone != null && !phone.isEmpty() && a.get("phone").getAsString().equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject byField(String name, String value) {
        for (JsonObject a : accounts.values()) {
            if (value != null && !value.isEmpty() && a.has(name) && a.get(name).getAsString().equals(value)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject byEmail(String email) {
        for (JsonObject a : accounts.values()) {
            if (email != null && !email.isEmpty() && a.get("email").getAsString().equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    private String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private byte[] roomImage(String roomId) {
        byte[] img = roomId == null ? null : roomImages.get(roomId);
        if (img == null) {
            img = png(new Color(0x7FA7CF), null);
        }
        return img;
    }

    /** A small solid PNG, with the text drawn on it when there is one (the captcha). */
    static byte[] png(Color color, String text) {
        BufferedImage image = new BufferedImage(text == null ? 64 : 120, text == null ? 64 : 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        if (text != null) {
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
            g.drawString(text, 20, 30);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject status(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    /** The /scms replies: their callers read the text as "info" or as "msg". */
    private static JsonObject info(int status, String info) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("info", info);
        r.addProperty("msg", info);
        return r;
    }

    private static JsonObject data(JsonArray data, int status) {
        JsonObject r = status(status, status == 1 ? "ok" : "No data");
        r.add("data", data);
        return r;
    }
}
