/*
 * Stand-in support, written for this project: the in-memory home (floors, rooms, devices, scenes, users)
 * that GatewayStandIn, the stand-in for the home gateway, keeps and changes. Plain JDK + Gson; no
 * Android classes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home a gateway holds, in the field names that the app reads (RoomFragment, ElectricActivity,
 * SceneFragment, the discovery reply). It starts from a small seed (SEED, or a JSON text of the same
 * form) and changes only through the commands that the app sends. Thread-safe by synchronisation.
 */
public class Home {

    /**
     * The seed: one gateway, one floor, two rooms, a few lights, a switch panel, a dimmer, a curtain and
     * a socket, two scenes, two security modes, the gateway's users and the table of device commands. "actions" names, for
     * each command, which parameter carries the new value ("bit" commands set one gang given by bit,
     * "on"/"off" set 255/0, "none" changes nothing). A scene's "do" lists the commands it runs. The home
     * screen (desktop) shows the rooms with IsHp 1 and the devices and scenes with OnDesktop 1.
     */
    public static final String SEED = "{"
            + "'devId':'SA0000000001','homeId':'H0001','name':'Home gateway','version':'5.1.0',"
            + "'gid':0,'groupName':'','hostModel':'GW-1',"
            + "'users':[{'ID':1,'name':'admin','psw':'admin','auth':1},{'ID':2,'name':'demo','psw':'demo123','auth':0}],"
            + "'floors':[{'id':1,'name':'Ground floor'}],"
            + "'rooms':["
            + "{'RoomID':1,'RoomName':'Living room','RoomIcon':'room_living.png','Order':1,'FloorID':1,'IsHp':1,'RoomType':'0','authority':1},"
            + "{'RoomID':2,'RoomName':'Bedroom','RoomIcon':'room_bedroom.png','Order':2,'FloorID':1,'IsHp':0,'RoomType':'0','authority':1}],"
            + "'electrics':["
            + "{'ElectricID':1,'RoomID':1,'ElectricName':'Ceiling light','ElectricIcon':'light','ElectricType':'multilamp','NodeId':2,'ZWavePort':1,'Order':1,'IsFailed':0,'Status':0,'authority':1,'OnDesktop':1},"
            + "{'ElectricID':2,'RoomID':1,'ElectricName':'Wall switch','ElectricIcon':'switch','ElectricType':'multilamp2','NodeId':3,'Order':2,'IsFailed':0,'Status':0,'authority':1,"
            + "'MultiElectrics':[{'ElectricName':'Left','ZWavePort':1,'Status':0},{'ElectricName':'Right','ZWavePort':2,'Status':0}]},"
            + "{'ElectricID':3,'RoomID':1,'ElectricName':'Dimmer','ElectricIcon':'dimmer','ElectricType':'multidimmer','NodeId':4,'Order':3,'IsFailed':0,'Status':0,'Level':'0','authority':1},"
            + "{'ElectricID':4,'RoomID':1,'ElectricName':'Curtain','ElectricIcon':'curtain','ElectricType':'curtain','NodeId':5,'Order':4,'IsFailed':0,'Status':0,'authority':1},"
            + "{'ElectricID':5,'RoomID':2,'ElectricName':'Bedside lamp','ElectricIcon':'light','ElectricType':'multilamp','NodeId':6,'ZWavePort':1,'Order':1,'IsFailed':0,'Status':0,'authority':1},"
            + "{'ElectricID':6,'RoomID':2,'ElectricName':'Socket','ElectricIcon':'socket','ElectricType':'switchSocket','NodeId':7,'Order':2,'IsFailed':0,'Status':0,'authority':1}],"
            + "'scenes':["
            + "{'ID':1,'Name':'All off','ExecTime':'now','Sort':1,'Status':1,'Icon':'scene_off','IsRepeat':0,'Lastest':0,'authority':1,'OnDesktop':1,"
            + "'do':['setSwitch?nid=2&bit=0&value=0','setSwitch?nid=3&bit=0&value=0','setLightness?nid=4&value=0','setSwitch?nid=6&bit=0&value=0','setOff?nid=7']},"
            + "{'ID':2,'Name':'Welcome home','ExecTime':'now','Sort':2,'Status':1,'Icon':'scene_home','IsRepeat':0,'Lastest':0,'authority':1,"
            + "'do':['setSwitch?nid=2&bit=0&value=255','setPosition?nid=5&value=99']}],"
            + "'security':[{'ID':1,'Name':'Away','IsArm':'0','authority':1,'SecurityEle':[{'ElectricName':'Front door sensor'}]},"
            + "{'ID':2,'Name':'Night','IsArm':'0','authority':1,'SecurityEle':[]}],"
            + "'actions':{'setSwitch':'bit','SetDCP':'bit','setBitLightness':'bit','switchAllSet':'bit',"
            + "'setLightness':'value','setPosition':'value','curtainPos':'val','setSoundVolume':'sv',"
            + "'setOn':'on','basicOn':'on','switchOn':'on','conjoinedOpen':'on','alarmOpen':'on','airBoxOpen':'on','daikinOpen':'on','zxt110Open':'on',"
            + "'setOff':'off','basicOff':'off','switchOff':'off','conjoinedClose':'off','alarmClose':'off','airBoxClose':'off','daikinClose':'off','zxt110Close':'off',"
            + "'openCurtain':'on','closeCurtain':'off','setStopRun':'none','setCurtainStopRun':'none','setReversal':'none'}"
            + "}";

    /** A state change of one device node, in the form of the gateway's status-5 push. */
    public static class Change {
        public final int nid;
        public final int bit;
        public final int value;

        Change(int nid, int bit, int value) {
            this.nid = nid;
            this.bit = bit;
            this.value = value;
        }
    }

    private final JsonObject home;

    public Home() {
        this(SEED);
    }

    public Home(String json) {
        home = new JsonParser().parse(json).getAsJsonObject();
    }

    public synchronized String get(String field) {
        return home.get(field).getAsString();
    }

    public synchronized int getInt(String field) {
        return home.get(field).getAsInt();
    }

    // ---------------------------------------------------------------- users

    /** The password of the user, or null when the gateway has no such user. */
    public synchronized String password(String name) {
        JsonObject u = find("users", "name", name);
        return u == null ? null : u.get("psw").getAsString();
    }

    public synchronized void putUser(String name, String psw, int auth) {
        JsonObject u = find("users", "name", name);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("ID", nextId("users", "ID"));
            u.addProperty("name", name);
            home.getAsJsonArray("users").add(u);
        }
        u.addProperty("psw", psw);
        u.addProperty("auth", auth);
    }

    public synchronized void setPassword(String name, String psw) {
        JsonObject u = find("users", "name", name);
        if (u != null) {
            u.addProperty("psw", psw);
        }
    }

    public synchronized boolean removeUser(String name) {
        JsonObject u = find("users", "name", name);
        return u != null && home.getAsJsonArray("users").remove(u);
    }

    /** Notes where a user last logged in from. */
    public synchronized void loggedIn(String name, String ip, String device) {
        JsonObject u = find("users", "name", name);
        if (u != null) {
            u.addProperty("ip", ip);
            u.addProperty("device", device == null ? "" : device);
        }
    }

    /** The users as AuthorizeDialog reads them (no passwords). */
    public synchronized JsonArray users() {
        JsonArray out = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("ID", u.get("ID"));
            o.add("Name", u.get("name"));
            o.addProperty("Authority", u.get("auth").getAsString());
            o.addProperty("IP", u.has("ip") ? u.get("ip").getAsString() : "");
            o.addProperty("Device", u.has("device") ? u.get("device").getAsString() : "");
            o.add("LastLoginIP", o.get("IP"));
            o.add("LastLoginDevice", o.get("Device"));
            o.addProperty("Lock", u.has("lock") ? u.get("lock").getAsInt() : 0);
            out.add(o);
        }
        return out;
    }

    /** The security modes as SecurityFragment2 reads them. */
    public synchronized JsonArray securityModes() {
        JsonArray out = home.getAsJsonArray("security").deepCopy();
        for (JsonElement e : out) {
            e.getAsJsonObject().addProperty("devId", get("devId"));
        }
        return out;
    }

    /** Arms or disarms a security mode; false when there is no such mode. */
    public synchronized boolean arm(int id, boolean on) {
        JsonObject m = find("security", "ID", String.valueOf(id));
        if (m == null) {
            return false;
        }
        m.addProperty("IsArm", on ? "1" : "0");
        return true;
    }

    // ---------------------------------------------------------------- rooms, devices, scenes

    /** The rooms as the app reads them, each with its device count and the gateway's devId. */
    public synchronized JsonArray rooms() {
        JsonArray out = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("rooms")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement d : home.getAsJsonArray("electrics")) {
                if (d.getAsJsonObject().get("RoomID").getAsInt() == r.get("RoomID").getAsInt()) {
                    count++;
                }
            }
            r.addProperty("eleCount", count);
            r.addProperty("devId", get("devId"));
            out.add(r);
        }
        return out;
    }

    public synchronized JsonArray floors() {
        return home.getAsJsonArray("floors").deepCopy();
    }

    /** The devices of one room (roomId below 0: of every room). */
    public synchronized JsonArray electrics(int roomId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("electrics")) {
            JsonObject d = e.getAsJsonObject();
            if (roomId < 0 || d.get("RoomID").getAsInt() == roomId) {
                JsonObject c = d.deepCopy();
                c.addProperty("devId", get("devId"));
                out.add(c);
            }
        }
        return out;
    }

    public synchronized JsonArray scenes() {
        JsonArray out = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("scenes")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.remove("do");
            s.addProperty("devId", get("devId"));
            out.add(s);
        }
        return out;
    }

    public synchronized int addRoom(String name, String icon, String type) {
        int id = nextId("rooms", "RoomID");
        JsonObject r = new JsonObject();
        r.addProperty("RoomID", id);
        r.addProperty("RoomName", name);
        r.addProperty("RoomIcon", icon == null ? "" : icon);
        r.addProperty("Order", id);
        r.addProperty("FloorID", 1);
        r.addProperty("IsHp", 0);
        r.addProperty("RoomType", type == null ? "0" : type);
        r.addProperty("authority", 1);
        home.getAsJsonArray("rooms").add(r);
        return id;
    }

    public synchronized boolean editRoom(int id, String name, String type) {
        JsonObject r = find("rooms", "RoomID", String.valueOf(id));
        if (r == null) {
            return false;
        }
        if (name != null) {
            r.addProperty("RoomName", name);
        }
        if (type != null) {
            r.addProperty("RoomType", type);
        }
        return true;
    }

    /**
     * Puts an item on the home screen or takes it off: type 0 a room, 1 a device, 2 a scene (the keys of
     * the desktop list). False when there is no such item.
     */
    public synchronized boolean setOnDesktop(int type, int id, boolean on) {
        String[][] kinds = {{"rooms", "RoomID", "IsHp"}, {"electrics", "ElectricID", "OnDesktop"}, {"scenes", "ID", "OnDesktop"}};
        if (type < 0 || type >= kinds.length) {
            return false;
        }
        JsonObject o = find(kinds[type][0], kinds[type][1], String.valueOf(id));
        if (o == null) {
            return false;
        }
        o.addProperty(kinds[type][2], on ? 1 : 0);
        return true;
    }

    /**
     * The home screen as DesktopFragment3 reads it: "0" the home rooms, "1" the devices (DeviceType, ID,
     * NodeID, Icon, Name, Port, IsFailed, and their gangs in "data"), "2" the scenes.
     */
    public synchronized JsonObject desktop() {
        JsonArray rooms = new JsonArray();
        for (JsonElement r : rooms()) {
            if (r.getAsJsonObject().get("IsHp").getAsInt() == 1) {
                rooms.add(r);
            }
        }
        JsonArray devices = new JsonArray();
        for (JsonElement e : electrics(-1)) {
            JsonObject d = e.getAsJsonObject();
            if (!d.has("OnDesktop") || d.get("OnDesktop").getAsInt() != 1) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("DeviceType", d.get("ElectricType"));
            item.add("Order", d.get("Order"));
            item.add("ID", d.get("ElectricID"));
            item.add("NodeID", d.get("NodeId"));
            item.add("Icon", d.get("ElectricIcon"));
            item.add("Name", d.get("ElectricName"));
            item.addProperty("ExecTime", "");
            item.add("devId", d.get("devId"));
            item.add("Status", d.get("Status"));
            item.addProperty("Port", d.has("ZWavePort") ? d.get("ZWavePort").getAsInt() : 0);
            item.add("IsFailed", d.get("IsFailed"));
            JsonArray gangs = new JsonArray();
            if (d.has("MultiElectrics")) {
                gangs = d.getAsJsonArray("MultiElectrics");
            } else {
                JsonObject g = new JsonObject();
                g.add("ElectricName", d.get("ElectricName"));
                g.addProperty("ZWavePort", d.has("ZWavePort") ? d.get("ZWavePort").getAsInt() : 0);
                g.add("Status", d.get("Status"));
                gangs.add(g);
            }
            item.add("data", gangs);
            devices.add(item);
        }
        JsonArray scenes = new JsonArray();
        for (JsonElement e : scenes()) {
            JsonObject sc = e.getAsJsonObject();
            if (!sc.has("OnDesktop") || sc.get("OnDesktop").getAsInt() != 1) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("DeviceType", "Sight");
            item.add("Order", sc.get("Sort"));
            item.add("ID", sc.get("ID"));
            item.addProperty("NodeID", 0);
            item.add("Icon", sc.get("Icon"));
            item.add("Name", sc.get("Name"));
            item.add("ExecTime", sc.get("ExecTime"));
            item.add("devId", sc.get("devId"));
            item.add("SightLastest", sc.get("Lastest"));
            scenes.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("0", rooms);
        out.add("1", devices);
        out.add("2", scenes);
        return out;
    }

    /** Removes an empty room; false when it is missing or still holds devices. */
    public synchronized boolean removeRoom(int id) {
        JsonObject r = find("rooms", "RoomID", String.valueOf(id));
        if (r == null || electrics(id).size() > 0) {
            return false;
        }
        return home.getAsJsonArray("rooms").remove(r);
    }

    public synchronized boolean renameElectric(int eid, String name, String port) {
        JsonObject d = find("electrics", "ElectricID", String.valueOf(eid));
        if (d == null || name == null) {
            return false;
        }
        JsonObject gang = port == null ? null : gang(d, parseInt(port, -1));
        (gang != null ? gang : d).addProperty("ElectricName", name);
        return true;
    }

    /** True when the command names a device action of the table. */
    public synchronized boolean isAction(String command) {
        return home.getAsJsonObject("actions").has(command);
    }

    /**
     * Applies one device command (name and parameters) and gives the node changes it made; null when
     * the device it names does not exist.
     */
    public synchronized List<Change> apply(String command, Map<String, String> params) {
        String kind = home.getAsJsonObject("actions").get(command).getAsString();
        JsonObject d = params.containsKey("nid")
                ? find("electrics", "NodeId", params.get("nid"))
                : find("electrics", "ElectricID", params.get("eid"));
        if (d == null) {
            return null;
        }
        List<Change> changes = new ArrayList<Change>();
        int nid = d.get("NodeId").getAsInt();
        if (kind.equals("none")) {
            return changes;
        }
        int value;
        int bit = 0;
        if (kind.equals("on")) {
            value = 255;
        } else if (kind.equals("off")) {
            value = 0;
        } else if (kind.equals("bit")) {
            value = parseInt(params.get("value"), 0);
            bit = parseInt(params.get("bit"), 0);
        } else {
            value = parseInt(params.get(kind), 0);
        }
        JsonArray gangs = d.has("MultiElectrics") ? d.getAsJsonArray("MultiElectrics") : null;
        JsonObject gang = gang(d, bit);
        if (bit > 0 && gang != null) {
            gang.addProperty("Status", value);
            int any = 0;
            for (JsonElement g : gangs) {
                any = Math.max(any, g.getAsJsonObject().get("Status").getAsInt());
            }
            d.addProperty("Status", any);
        } else {
            bit = 0;
            d.addProperty("Status", value);
            if (d.has("Level")) {
                d.addProperty("Level", String.valueOf(value));
            }
            if (gangs != null) {
                for (JsonElement g : gangs) {
                    g.getAsJsonObject().addProperty("Status", value);
                }
            }
        }
        d.addProperty("IsFailed", 0);
        changes.add(new Change(nid, bit, value));
        return changes;
    }

    /** The commands of a scene, or null when there is no such scene. Marks it as the latest run. */
    public synchronized List<String> sceneCommands(int sid) {
        JsonObject s = find("scenes", "ID", String.valueOf(sid));
        if (s == null) {
            return null;
        }
        for (JsonElement e : home.getAsJsonArray("scenes")) {
            e.getAsJsonObject().addProperty("Lastest", 0);
        }
        s.addProperty("Lastest", 1);
        List<String> out = new ArrayList<String>();
        for (JsonElement c : s.getAsJsonArray("do")) {
            out.add(c.getAsString());
        }
        return out;
    }

    public synchronized String sceneName(int sid) {
        JsonObject s = find("scenes", "ID", String.valueOf(sid));
        return s == null ? null : s.get("Name").getAsString();
    }

    public synchronized boolean removeScene(int sid) {
        JsonObject s = find("scenes", "ID", String.valueOf(sid));
        return s != null && home.getAsJsonArray("scenes").remove(s);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject gang(JsonObject d, int port) {
        if (!d.has("MultiElectrics")) {
            return null;
        }
        for (JsonElement g : d.getAsJsonArray("MultiElectrics")) {
            if (g.getAsJsonObject().get("ZWavePort").getAsInt() == port) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject find(String list, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : home.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private int nextId(String list, String field) {
        int max = 0;
        for (JsonElement e : home.getAsJsonArray(list)) {
            max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
