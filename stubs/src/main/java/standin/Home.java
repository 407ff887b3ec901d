/*
 * Stand-in support, written for this project: the in-memory home that GatewayStandIn, the stand-in for
 * the home gateway, keeps and changes: its settings and its named lists (floors, rooms, devices, scenes,
 * security modes, cameras, users, ...). Plain JDK + Gson; no Android classes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The home a gateway holds, in the field names that the app reads. It is one JSON object: settings
 * (devId, version, name, ...) and named lists (JSON arrays of objects) that the commands add to, edit,
 * delete from and read. It starts from SEED; a run's own JSON (new Home(json)) gives the fields and
 * lists it names in place of the seed's. Thread-safe by synchronisation.
 */
public class Home {

    /**
     * The seed: one gateway, one floor, two rooms, a few lights, a switch panel, a dimmer, a curtain and
     * a socket, a door sensor (Security 1: a security device), two scenes, two security modes (jsonNid: the
     * triggers {nid, sid, cmd}; ele: the linked devices {nid}), the gateway's users (auth 0: the
     * administrator), the templates of the devices that can be added (panelTemplates: those that a
     * conjoined-panel controller's panels can be), the gateway's settings (flat fields
     * that the settings commands read and set) and the table of device commands. "actions" names, for
     * each command, which parameter carries the new value ("bit" commands set one gang given by bit,
     * "on"/"off" set 255/0, "none" changes nothing). A scene's "do" lists the commands it runs. The home
     * screen (desktop) shows the rooms with IsHp 1 and the devices, scenes and cameras with OnDesktop 1.
     * "pressed" is the NodeId of the device whose button the user presses while the gateway waits for
     * one (0: none). "vrvUnit" is the state (power, mode, wind, temperature, the modes and winds it supports)
     * that an indoor unit reports when it is added at an address of a VRV gateway. The other lists, empty unless a run's JSON gives them, in the form the commands keep:
     * cameras {ID, Name, Pid, HomeAddress, PublicAddress, Account, Password, Reversal, OnDesktop};
     * cameraLinks {cid, eid}; music {ID, Name, FileName, Artist, FileSize:{SizeStr}, TotalTime:{TotalSeconds,
     * Minutes, Seconds}}; userMusic [song ID]; tablets {ip, mac}; robots {ID, Name, AddTime, Config};
     * irKeys {ElectricID, BtnIndex, BtnValue, Channel (-1: not learned)}; lockRecords {nid, ID, Time, Uid,
     * UserName, Event, ResultState}; healthNotes {nid, UserName, Value, Status, Addtime}; airRelations {nid,
     * type, sid, compare, value}; panelScenes {pid, bit, sid}; panelLinks {nid, bit, nid2, bit2, type};
     * tripleLinks {.., nid3, bit3}; voiceBindings {mac, bit, sid or ele}; syncs {platform, sid};
     * platformStates {platform, state}; dbBackups {version, creatime} (dbCopies: each one's copy of the lists);
     * assHosts {name, devId, homeId}; history {ElectricID} (the devices the app last controlled, newest first);
     * operationLog (see record).
     * A device may carry "readings" [{type, value}] (an air detector), "Security" 1 (a security sensor),
     * ControlNid / ControlEid (the controller it is bound to), "CheckTime" (its self check's duration in ms).
     */
    public static final String SEED = "{"
            + "'devId':'SA0000000001','homeId':'H0001','name':'Home gateway','version':'6.5.1',"
            + "'gid':0,'groupName':'','hostModel':'GW-1','pressed':0,'svn':651,'mac':'00:11:22:33:44:55','listenPort':8899,"
            + "'vrvUnit':{'IsOpen':0,'Model':2,'Wind':0,'Temp':26,'SupportModel':{'0':'No','1':'Support','2':'Support','3':'Support','4':'No','5':'No',"
            + "'6':'Support','7':'No','8':'Support','9':'No','10':'No','11':'No','12':'No'},"
            + "'SupportWind':{'0':'Support','1':'Support','2':'No','3':'Support','4':'No','5':'Support','6':'No','7':'No','8':'No','9':'No'}},"
            + "'cacheData':1,'cloudStatus':0,'network':'The gateway is connected to the internet','voice':50,"
            + "'upgradeTime':'03:00','upgradeType':2,'upgrade':'','backupFrom':0,'backupTo':0,'backupTime':'',"
            + "'system':{'cpu':{'os':12,'sm':3},'disk':{'total':{'mb':4096},'free':{'mb':2048}},'mem':{'os':{'total':{'mb':512},'free':{'mb':256}},'sm':{'mb':40}}},"
            + "'objectTypes':[{'type':1,'name':'Devices'},{'type':2,'name':'Scenes'}],"
            + "'events':[{'event':'All','cmd':'ALL'},{'event':'Switch','cmd':'setSwitch'},{'event':'On','cmd':'setOn'},{'event':'Off','cmd':'setOff'},{'event':'Scene','cmd':'executeSight'}],"
            + "'operationLog':[],'dbBackups':[],'userMusic':[],'tablets':[],'tabletMusic':[],"
            + "'users':[{'Uid':1,'name':'admin','psw':'admin','auth':0},{'Uid':2,'name':'demo','psw':'demo123','auth':1}],"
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
            + "{'ElectricID':6,'RoomID':2,'ElectricName':'Socket','ElectricIcon':'socket','ElectricType':'switchSocket','NodeId':7,'Order':2,'IsFailed':0,'Status':0,'authority':1},"
            + "{'ElectricID':7,'RoomID':1,'ElectricName':'Front door sensor','ElectricIcon':'ZWdoormagnetic','ElectricType':'ZWdoormagnetic','NodeId':8,'Order':5,'IsFailed':0,'Status':0,'authority':1,'Security':1}],"
            + "'templates':["
            + "{'Type':'multilamp','TemplateName':'Light','TemplateIcon':'multilamp.png','TemplateCategory':1,'Order':1},"
            + "{'Type':'multilamp2','TemplateName':'Two-gang switch','TemplateIcon':'multilamp2.png','TemplateCategory':1,'Order':2},"
            + "{'Type':'multidimmer','TemplateName':'Dimmer','TemplateIcon':'multidimmer.png','TemplateCategory':1,'Order':3},"
            + "{'Type':'switchSocket','TemplateName':'Socket','TemplateIcon':'switchSocket.png','TemplateCategory':2,'Order':4},"
            + "{'Type':'curtain','TemplateName':'Curtain','TemplateIcon':'curtain.png','TemplateCategory':5,'Order':5},"
            + "{'Type':'TV','TemplateName':'TV','TemplateIcon':'TV.png','TemplateCategory':3,'Order':6},"
            + "{'Type':'SLLTC-201F','TemplateName':'Two-panel controller','TemplateIcon':'SLLTC-201F.png','TemplateCategory':1,'Order':7}],"
            + "'panelTemplates':["
            + "{'Type':'multilamp','TemplateName':'Light','TemplateIcon':'multilamp.png'},"
            + "{'Type':'multilamp2','TemplateName':'Two-gang switch','TemplateIcon':'multilamp2.png'},"
            + "{'Type':'multidimmer2','TemplateName':'Two-gang dimmer','TemplateIcon':'multidimmer2.png'},"
            + "{'Type':'curtain','TemplateName':'Curtain','TemplateIcon':'curtain.png'}],"
            + "'scenes':["
            + "{'ID':1,'Name':'All off','ExecTime':'now','Sort':1,'Status':1,'Icon':'scene_off','IsRepeat':0,'Lastest':0,'authority':1,'OnDesktop':1,"
            + "'do':['setSwitch?nid=2&bit=0&value=0','setSwitch?nid=3&bit=0&value=0','setLightness?nid=4&value=0','setSwitch?nid=6&bit=0&value=0','setOff?nid=7']},"
            + "{'ID':2,'Name':'Welcome home','ExecTime':'now','Sort':2,'Status':1,'Icon':'scene_home','IsRepeat':0,'Lastest':0,'authority':1,"
            + "'do':['setSwitch?nid=2&bit=0&value=255','setPosition?nid=5&value=99']}],"
            + "'security':[{'ID':1,'Name':'Away','IsArm':'0','IsNotice':0,'IsPushAlarm':0,'type':2,'authority':1,"
            + "'jsonNid':[{'sid':0,'cmd':'touch','nid':8}],'ele':[{'nid':2}]},"
            + "{'ID':2,'Name':'Night','IsArm':'0','IsNotice':0,'IsPushAlarm':0,'type':0,'authority':1,'jsonNid':[],'ele':[]}],"
            + "'cameras':[],'music':[],'musicSize':'0 MB',"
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

    /** The seed with the fields and lists that json names in place of the seed's. */
    public Home(String json) {
        home = new JsonParser().parse(SEED).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
            home.add(e.getKey(), e.getValue());
        }
    }

    public synchronized String get(String field) {
        return home.has(field) && !home.get(field).isJsonNull() ? home.get(field).getAsString() : "";
    }

    public synchronized int getInt(String field) {
        return parseInt(get(field), 0);
    }

    /** Sets one setting of the gateway (a number when the text is one). */
    public synchronized void set(String field, String value) {
        home.add(field, value(value));
    }

    /** A copy of a setting that is an object or list (null when the home has none). */
    public synchronized JsonElement getJson(String field) {
        return home.has(field) ? home.get(field).deepCopy() : null;
    }

    public synchronized void setJson(String field, JsonElement value) {
        home.add(field, value);
    }

    /** Notes that the user presses the button of the device with this NodeId (see SEED's "pressed"). */
    public synchronized void press(int nid) {
        home.addProperty("pressed", nid);
    }

    // ---------------------------------------------------------------- the named lists

    /** The named list itself (an empty one is made when the home has none). */
    synchronized JsonArray list(String name) {
        if (!home.has(name) || !home.get(name).isJsonArray()) {
            home.add(name, new JsonArray());
        }
        return home.getAsJsonArray(name);
    }

    /**
     * A copy of the named list as the app reads it: each item with the gateway's devId, only the items
     * whose fields equal the filter's values (null matches every item; "!value": the items whose field is
     * not the value).
     */
    public synchronized JsonArray read(String name, Map<String, String> filter) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            if (!e.isJsonObject()) {
                out.add(e.deepCopy());
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            if (matches(o, filter)) {
                JsonObject c = o.deepCopy();
                if (!c.has("devId")) {
                    c.addProperty("devId", get("devId"));
                }
                out.add(c);
            }
        }
        return out;
    }

    /** Puts the list's items in the order of their field's number (as a sort sets Order), as they are then read. */
    public synchronized void sortBy(String name, final String field) {
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (JsonElement e : list(name)) {
            items.add(e);
        }
        Collections.sort(items, new Comparator<JsonElement>() { // stable; the items without the field go last
            public int compare(JsonElement a, JsonElement b) {
                return Integer.compare(order(a), order(b));
            }

            private int order(JsonElement e) {
                return e.isJsonObject() && e.getAsJsonObject().has(field) ? parseInt(text(e.getAsJsonObject().get(field)), 0) : Integer.MAX_VALUE;
            }
        });
        JsonArray list = list(name);
        for (int i = 0; i < items.size(); i++) {
            list.set(i, items.get(i));
        }
    }

    /** A copy of the first item of the list whose field has the value, or null. */
    public synchronized JsonObject item(String list, String field, String value) {
        JsonObject o = find(list, field, value);
        return o == null ? null : o.deepCopy();
    }

    /**
     * Adds an item to the list; when it has no idField (or 0), it gets the next free one. Gives a copy of
     * the item as added.
     */
    public synchronized JsonObject add(String list, String idField, JsonObject item) {
        if (idField != null && (!item.has(idField) || "0".equals(item.get(idField).getAsString()))) {
            item.addProperty(idField, nextId(list, idField));
        }
        list(list).add(item);
        return item.deepCopy();
    }

    /** Sets the given fields of the first item whose field has the value; a copy of it, or null. */
    public synchronized JsonObject edit(String list, String field, String value, JsonObject fields) {
        return setFields(find(list, field, value), fields);
    }

    /** Removes the first item whose field has the value; gives it, or null when there is none. */
    public synchronized JsonObject remove(String list, String field, String value) {
        JsonObject o = find(list, field, value);
        if (o == null) {
            return null;
        }
        list(list).remove(o);
        return o;
    }

    /** A copy of the first item whose fields equal the keys' values, or null. */
    public synchronized JsonObject item(String list, Map<String, String> keys) {
        JsonObject o = find(list, keys);
        return o == null ? null : o.deepCopy();
    }

    /** Sets the given fields of the first item whose fields equal the keys' values; a copy of it, or null. */
    public synchronized JsonObject edit(String list, Map<String, String> keys, JsonObject fields) {
        return setFields(find(list, keys), fields);
    }

    /** Sets the given fields of the item; a copy of it, or null when there is no item. */
    private static JsonObject setFields(JsonObject o, JsonObject fields) {
        if (o == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o.deepCopy();
    }

    /** Removes the first item whose fields equal the keys' values; gives it, or null. */
    public synchronized JsonObject remove(String list, Map<String, String> keys) {
        JsonObject o = find(list, keys);
        if (o != null) {
            list(list).remove(o);
        }
        return o;
    }

    private JsonObject find(String list, Map<String, String> keys) {
        for (Map.Entry<String, String> k : keys.entrySet()) {
            if (k.getValue() == null) {
                return null; // a key the command did not send names no item
            }
        }
        for (JsonElement e : list(list)) {
            if (e.isJsonObject() && matches(e.getAsJsonObject(), keys)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Removes every item whose fields equal the filter's values; gives how many. */
    public synchronized int removeAll(String list, Map<String, String> filter) {
        int n = 0;
        for (JsonElement e : list(list).deepCopy()) {
            if (e.isJsonObject() && matches(e.getAsJsonObject(), filter)) {
                list(list).remove(e);
                n++;
            }
        }
        return n;
    }

    /**
     * A database backup of this time: a copy of every named list but the backups, kept as dbCopies[time] (a
     * setting, so it is no list of its own).
     */
    public synchronized void backUpLists(String time) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : home.entrySet()) {
            if (e.getValue().isJsonArray() && !e.getKey().equals("dbBackups")) {
                copy.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (!home.has("dbCopies") || !home.get("dbCopies").isJsonObject()) {
            home.add("dbCopies", new JsonObject());
        }
        home.getAsJsonObject("dbCopies").add(time, copy);
    }

    /** Puts back the lists as the backup of this time kept them (a list made later is emptied); false without one. */
    public synchronized boolean restoreLists(String time) {
        JsonElement copy = home.has("dbCopies") && home.get("dbCopies").isJsonObject() ? home.getAsJsonObject("dbCopies").get(time) : null;
        if (copy == null) {
            return false;
        }
        for (Map.Entry<String, JsonElement> e : new ArrayList<Map.Entry<String, JsonElement>>(home.entrySet())) {
            if (e.getValue().isJsonArray() && !e.getKey().equals("dbBackups")) {
                home.add(e.getKey(), copy.getAsJsonObject().has(e.getKey()) ? copy.getAsJsonObject().get(e.getKey()).deepCopy() : new JsonArray());
            }
        }
        return true;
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
            u.addProperty("Uid", nextId("users", "Uid"));
            u.addProperty("name", name);
            list("users").add(u);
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
        return u != null && list("users").remove(u);
    }

    /** Notes where a user last logged in from. */
    public synchronized void loggedIn(String name, String ip, String device) {
        JsonObject u = find("users", "name", name);
        if (u != null) {
            u.addProperty("ip", ip);
            u.addProperty("device", device == null ? "" : device);
        }
    }

    /** The value of a user's field (name, psw, auth, lock, nickName), or null when there is no such user. */
    public synchronized String user(String field, String value, String want) {
        JsonObject u = find("users", field, value);
        return u == null || !u.has(want) ? null : text(u.get(want));
    }

    /** Notes an operation in the gateway's records (operationLog) as the host record screens read them. */
    public synchronized void record(String userName, int objectType, JsonObject object, String event) {
        JsonObject r = new JsonObject();
        r.addProperty("ID", nextId("operationLog", "ID"));
        r.addProperty("Time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        r.addProperty("Uid", parseInt(user("name", userName, "Uid"), 0));
        r.addProperty("UserName", userName == null ? "" : userName);
        r.addProperty("ObjectType", objectType);
        r.addProperty("ObjectId", objectType == 1 ? object.get("ElectricID").getAsInt() : object.get("ID").getAsInt());
        r.addProperty("ObjectName", (objectType == 1 ? object.get("ElectricName") : object.get("Name")).getAsString());
        r.addProperty("ElectricType", objectType == 1 ? object.get("ElectricType").getAsString() : "Sight");
        JsonObject room = objectType == 1 ? find("rooms", "RoomID", text(object.get("RoomID"))) : null;
        r.addProperty("RoomName", room == null ? "" : room.get("RoomName").getAsString());
        r.addProperty("Event", event);
        r.addProperty("Result", 1);
        r.add("Remark", new JsonArray());
        list("operationLog").add(r);
    }

    /** The counts of the gateway information screen (summaryCount), from the lists. */
    public synchronized JsonObject summary(int online) {
        int failed = 0;
        for (JsonElement e : list("electrics")) {
            failed += e.getAsJsonObject().has("IsFailed") && e.getAsJsonObject().get("IsFailed").getAsInt() == 1 ? 1 : 0;
        }
        int now = 0;
        for (JsonElement e : list("scenes")) {
            now += "now".equals(text(e.getAsJsonObject().get("ExecTime"))) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.add("electric", count("normal", list("electrics").size() - failed, "failed", failed));
        o.add("rooms", count("count", list("rooms").size(), null, 0));
        o.add("users", count("count", list("users").size(), "online", online));
        o.add("cameras", count("count", list("cameras").size(), null, 0));
        o.add("sights", count("immediately", now, "timing", list("scenes").size() - now));
        return o;
    }

    private static JsonObject count(String a, int x, String b, int y) {
        JsonObject o = new JsonObject();
        o.addProperty(a, x);
        if (b != null) {
            o.addProperty(b, y);
        }
        return o;
    }

    /**
     * The gateway's records as HostRecordActivity (getOperationLogRecord) or, counted per object and event,
     * as ControlCountActivity (countUpOperationLog) reads them: those of the object type, object (Id),
     * event, result (state), user (uid) and period (start, end: epoch seconds) asked for (-1, "" or ALL:
     * any), newest first, ten a page. Status 2 when there are none.
     */
    public synchronized JsonObject operationRecords(Map<String, String> p, boolean counted) {
        long start = parseLong(p.get("start")), end = parseLong(p.get("end"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : list("operationLog")) {
            JsonObject r = e.getAsJsonObject();
            long t = seconds(r);
            if (any(p.get("type"), r, "ObjectType") && any(p.get("Id"), r, "ObjectId") && any(p.get("event"), r, "Event")
                    && any(p.get("state"), r, "Result") && any(p.get("uid"), r, "Uid")
                    && (start <= 0 || t >= start) && (end <= 0 || t <= end)) {
                found.add(r);
            }
        }
        java.util.Collections.reverse(found);
        JsonArray rows = new JsonArray();
        if (!counted) {
            for (JsonObject r : found) {
                rows.add(r.deepCopy());
            }
        } else {
            Map<String, JsonObject> byObject = new java.util.LinkedHashMap<String, JsonObject>();
            for (JsonObject r : found) {
                String key = r.get("ObjectType").getAsString() + "/" + r.get("ObjectId").getAsString() + "/" + r.get("Event").getAsString();
                JsonObject c = byObject.get(key);
                if (c == null) {
                    c = new JsonObject();
                    c.add("event", r.get("Event"));
                    c.add("end", r.get("Time"));
                    c.add("objectName", r.get("ObjectName"));
                    c.add("objectType", r.get("ObjectType"));
                    c.add("roomName", r.get("RoomName"));
                    c.add("electricType", r.get("ElectricType"));
                    c.addProperty("execTimes", "0");
                    byObject.put(key, c);
                }
                c.add("start", r.get("Time"));
                c.addProperty("execTimes", String.valueOf(Integer.parseInt(c.get("execTimes").getAsString()) + 1));
            }
            List<JsonObject> counts = new ArrayList<JsonObject>(byObject.values());
            java.util.Collections.sort(counts, new java.util.Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("execTimes").getAsInt() - a.get("execTimes").getAsInt();
                }
            });
            for (JsonObject c : counts) {
                c.addProperty("ratio", c.get("execTimes").getAsInt() * 100 / found.size());
                rows.add(c);
            }
        }
        JsonObject out = new JsonObject();
        if (rows.size() == 0) {
            out.addProperty("status", 2);
            out.addProperty("msg", "No records");
            return out;
        }
        int pages = (rows.size() + 9) / 10;
        int page = Math.max(1, Math.min(pages, parseInt(p.get("page"), 1)));
        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
            shown.add(rows.get(i));
        }
        out.addProperty("status", 1);
        out.addProperty("msg", "ok");
        out.add("data", shown);
        out.addProperty("Page", page);
        out.addProperty("Pages", pages);
        if (counted) {
            out.addProperty("AllTimes", String.valueOf(found.size()));
            out.add("Start", found.get(found.size() - 1).get("Time"));
            out.add("End", found.get(0).get("Time"));
        }
        return out;
    }

    /** A record's Time (yyyy-MM-dd HH:mm:ss) in epoch seconds; 0 when it is no such time. */
    private static long seconds(JsonObject record) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(record.get("Time").getAsString()).getTime() / 1000;
        } catch (java.text.ParseException bad) {
            return 0;
        }
    }

    private static boolean any(String wanted, JsonObject r, String field) {
        return wanted == null || wanted.isEmpty() || wanted.equals("-1") || wanted.equals("ALL")
                || (r.has(field) && text(r.get(field)).equals(wanted));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The self check's result as SelfCheckingActivity reads it: one entry a device (status 0: failed), its
     * "time" the node's check duration in ms (the device's "CheckTime" when the seed gives one, else 0).
     */
    public synchronized JsonArray selfCheck() {
        JsonArray out = new JsonArray();
        int n = 0;
        for (JsonElement e : list("electrics")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("count", ++n);
            c.add("eleName", d.get("ElectricName"));
            c.add("icon", d.get("ElectricIcon"));
            c.add("nodeId", d.get("NodeId"));
            JsonObject room = find("rooms", "RoomID", text(d.get("RoomID")));
            c.addProperty("roomName", room == null ? "" : room.get("RoomName").getAsString());
            c.addProperty("status", d.has("IsFailed") && d.get("IsFailed").getAsInt() == 1 ? 0 : 1);
            c.addProperty("time", d.has("CheckTime") ? d.get("CheckTime").getAsInt() : 0);
            c.addProperty("devId", get("devId"));
            out.add(c);
        }
        return out;
    }

    /** Repairs the device of the node (null: every device): IsFailed 0. False when there is no such node. */
    public synchronized boolean repair(String nid) {
        boolean found = false;
        for (JsonElement e : list("electrics")) {
            JsonObject d = e.getAsJsonObject();
            if (nid == null || text(d.get("NodeId")).equals(nid)) {
                d.addProperty("IsFailed", 0);
                found = true;
            }
        }
        return found;
    }

    /** Notes that the lock was opened from the app by the user (lockRecords). */
    public synchronized void lockOpened(JsonObject lock, String userName) {
        JsonObject r = new JsonObject();
        r.add("nid", lock.get("NodeId"));
        r.addProperty("ID", nextId("lockRecords", "ID"));
        r.addProperty("Time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        r.addProperty("Uid", parseInt(user("name", userName, "Uid"), 0));
        r.addProperty("UserName", userName == null ? "" : userName);
        r.addProperty("Event", "Opened from the app");
        r.addProperty("ResultState", 1);
        list("lockRecords").add(r);
    }

    /** A lock's open records (getOpenDoorRecord) of the period (epoch seconds), newest first, ten a page. */
    public synchronized JsonObject lockRecords(String nid, String start, String end, int page) {
        long from = parseLong(start), to = parseLong(end);
        JsonArray found = new JsonArray();
        for (JsonElement e : list("lockRecords")) {
            JsonObject r = e.getAsJsonObject();
            long t = seconds(r);
            if (text(r.get("nid")).equals(nid) && (from <= 0 || t >= from) && (to <= 0 || t <= to)) {
                found.add(r.deepCopy());
            }
        }
        return pageOf(found, page);
    }

    /** The items of a list whose field has the value, newest (last added) first, ten a page. */
    public synchronized JsonObject page(String list, String field, String value, int page) {
        JsonArray found = new JsonArray();
        for (JsonElement e : read(list, java.util.Collections.singletonMap(field, value))) {
            found.add(e);
        }
        return pageOf(found, page);
    }

    private static JsonObject pageOf(JsonArray oldestFirst, int page) {
        JsonArray shown = new JsonArray();
        for (int i = oldestFirst.size() - 1 - (Math.max(page, 1) - 1) * 10, n = 0; i >= 0 && n < 10; i--, n++) {
            shown.add(oldestFirst.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        out.addProperty("msg", "ok");
        out.add("data", shown);
        return out;
    }

    /**
     * The bindings of a device as their screens read them: pm25GetAssList (the air detector's scene per
     * reading type: type, sid, sightName, compare, value, devIdForSight), getsightPanelAssList (a scenario
     * panel's keys, asked by its ElectricID: ID the scene, Port, Name, devIdForSight) and getWifiVoicerAss
     * (the voice box's keys: bit with a scene, sid and sightName, or a device command, eid, ename, type,
     * nid, roomName, port, icon, iface).
     */
    public synchronized JsonArray bindings(String command, Map<String, String> p) {
        JsonArray out = new JsonArray();
        if (command.equals("pm25GetAssList")) {
            for (JsonElement e : read("airRelations", java.util.Collections.singletonMap("nid", p.get("nid")))) {
                JsonObject r = e.getAsJsonObject();
                r.addProperty("sightName", sceneName(parseInt(text(r.get("sid")), -1)) == null ? "" : sceneName(parseInt(text(r.get("sid")), -1)));
                r.addProperty("value", r.has("value") ? text(r.get("value")) : "");
                r.addProperty("authorized", 1);
                if (!r.has("devIdForSight")) {
                    r.addProperty("devIdForSight", get("devId"));
                }
                out.add(r);
            }
        } else if (command.equals("getsightPanelAssList")) {
            JsonObject panel = find("electrics", "ElectricID", p.get("id"));
            Map<String, String> which = new java.util.HashMap<String, String>();
            which.put("pid", panel == null ? "-" : text(panel.get("NodeId")));
            which.put("bit", p.get("port"));
            for (JsonElement e : read("panelScenes", which)) {
                JsonObject b = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("ID", b.get("sid"));
                o.add("Port", b.get("bit"));
                String name = sceneName(parseInt(text(b.get("sid")), -1));
                o.addProperty("Name", name == null ? "" : name);
                o.addProperty("devIdForSight", b.has("devIdForSight") ? text(b.get("devIdForSight")) : get("devId"));
                out.add(o);
            }
        } else {
            for (JsonElement e : read("voiceBindings", java.util.Collections.singletonMap("mac", p.get("mac")))) {
                JsonObject b = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("bit", b.get("bit"));
                o.addProperty("devId", get("devId"));
                o.addProperty("authorized", 1);
                if (b.has("sid") && parseInt(text(b.get("sid")), 0) > 0) {
                    o.add("sid", b.get("sid"));
                    String name = sceneName(parseInt(text(b.get("sid")), -1));
                    o.addProperty("sightName", name == null ? "" : name);
                    o.addProperty("devIdForSight", b.has("devIdForSight") ? text(b.get("devIdForSight")) : get("devId"));
                } else if (b.has("ele") && (b.get("ele").isJsonObject()
                        || b.get("ele").isJsonArray() && b.getAsJsonArray("ele").size() > 0)) {
                    // the control dialog's steps: an object, or an array whose first step names the device
                    JsonObject step = b.get("ele").isJsonObject() ? b.getAsJsonObject("ele")
                            : b.getAsJsonArray("ele").get(0).getAsJsonObject();
                    JsonObject d = step.has("eid") ? find("electrics", "ElectricID", text(step.get("eid"))) : null;
                    if (d == null && step.has("nid")) {
                        d = find("electrics", "NodeId", text(step.get("nid")));
                    }
                    if (d != null) {
                        o.add("eid", d.get("ElectricID"));
                        o.add("ename", d.get("ElectricName"));
                        o.add("type", d.get("ElectricType"));
                        o.add("nid", d.get("NodeId"));
                        o.add("icon", d.get("ElectricIcon"));
                        JsonObject room = find("rooms", "RoomID", text(d.get("RoomID")));
                        o.addProperty("roomName", room == null ? "" : room.get("RoomName").getAsString());
                    }
                    o.addProperty("port", step.has("bit") ? parseInt(text(step.get("bit")), 0) : step.has("port") ? parseInt(text(step.get("port")), 0) : 0);
                    o.addProperty("iface", step.has("iface") ? text(step.get("iface")) : "");
                }
                out.add(o);
            }
        }
        return out;
    }

    /**
     * A panel's links (getDCPByNid from panelLinks, getTCPByNid from tripleLinks): one entry a linked gang of
     * the panel, {ZWavePort, type, BindDCP:[the other panels' gangs as devices with their ZWavePort]}.
     */
    public synchronized JsonArray panelLinks(String list, String nid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(list)) {
            JsonObject l = e.getAsJsonObject();
            String[][] ends = list.equals("tripleLinks")
                    ? new String[][] {{"nid", "bit"}, {"nid2", "bit2"}, {"nid3", "bit3"}}
                    : new String[][] {{"nid", "bit"}, {"nid2", "bit2"}};
            for (String[] own : ends) {
                if (!l.has(own[0]) || !text(l.get(own[0])).equals(nid)) {
                    continue;
                }
                JsonObject entry = new JsonObject();
                entry.add("ZWavePort", l.get(own[1]));
                entry.add("type", l.has("type") ? l.get("type") : new JsonPrimitive(0));
                JsonArray bound = new JsonArray();
                for (String[] other : ends) {
                    JsonObject d = other == own || !l.has(other[0]) ? null : find("electrics", "NodeId", text(l.get(other[0])));
                    if (d != null) {
                        JsonObject b = new JsonObject();
                        for (String f : new String[] {"ElectricID", "ElectricName", "ElectricIcon", "ElectricType", "IsFailed", "NodeId", "Order", "Status"}) {
                            b.add(f, d.get(f));
                        }
                        b.add("Rid", d.get("RoomID"));
                        b.add("ZWavePort", l.get(other[1]));
                        b.addProperty("devId", get("devId"));
                        bound.add(b);
                    }
                }
                entry.add("BindDCP", bound);
                out.add(entry);
            }
        }
        return out;
    }

    /**
     * The panels that can be linked (DoublePanel*, DoubleControl*, multilamp*, TriplePanel*) of a room (null:
     * all) as ChooseLinkagePanelActivity reads them: with RoomName, and IsBind on the panel and its gangs
     * when a link of panelLinks names them.
     */
    public synchronized JsonArray panels(String roomId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : read("electrics", java.util.Collections.singletonMap("RoomID", roomId))) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("ElectricType").getAsString().matches("(DoublePanel|DoubleControl|multilamp|TriplePanel).*")) {
                continue;
            }
            JsonObject room = find("rooms", "RoomID", text(d.get("RoomID")));
            d.addProperty("RoomName", room == null ? "" : room.get("RoomName").getAsString());
            d.addProperty("IsBind", linked(text(d.get("NodeId")), null) ? 1 : 0);
            if (!d.has("ZWavePort")) {
                d.addProperty("ZWavePort", 1);
            }
            if (d.has("MultiElectrics")) {
                for (JsonElement g : d.getAsJsonArray("MultiElectrics")) {
                    g.getAsJsonObject().addProperty("IsBind", linked(text(d.get("NodeId")), text(g.getAsJsonObject().get("ZWavePort"))) ? 1 : 0);
                }
            }
            out.add(d);
        }
        return out;
    }

    private boolean linked(String nid, String bit) {
        for (JsonElement e : list("panelLinks")) {
            JsonObject l = e.getAsJsonObject();
            for (String[] end : new String[][] {{"nid", "bit"}, {"nid2", "bit2"}}) {
                if (l.has(end[0]) && text(l.get(end[0])).equals(nid) && (bit == null || (l.has(end[1]) && text(l.get(end[1])).equals(bit)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The users as the user manager and AuthorizeDialog read them (no passwords). */
    public synchronized JsonArray users() {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("Uid", u.get("Uid"));
            o.add("ID", u.get("Uid"));
            o.add("Name", u.get("name"));
            o.addProperty("Authority", u.get("auth").getAsString());
            if (u.has("nickName") && !u.get("nickName").getAsString().isEmpty()) {
                o.add("NickName", u.get("nickName")); // absent while the user has none: the list then shows the name
            }
            o.addProperty("IP", u.has("ip") ? u.get("ip").getAsString() : "");
            o.addProperty("Device", u.has("device") ? u.get("device").getAsString() : "");
            o.add("LastLoginIP", o.get("IP"));
            o.add("LastLoginDevice", o.get("Device"));
            o.addProperty("Lock", u.has("lock") ? u.get("lock").getAsInt() : 0);
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- security

    /** The security modes as SecurityFragment2 reads them. */
    public synchronized JsonArray securityModes() {
        return securityModesWithDevices();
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
        JsonArray out = read("rooms", null);
        for (JsonElement e : out) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("eleCount", electrics(r.get("RoomID").getAsInt()).size());
        }
        return out;
    }

    public synchronized JsonArray floors() {
        return list("floors").deepCopy();
    }

    /** The devices of one room (roomId below 0: of every room). */
    public synchronized JsonArray electrics(int roomId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : read("electrics", null)) {
            if (roomId < 0 || e.getAsJsonObject().get("RoomID").getAsInt() == roomId) {
                out.add(e);
            }
        }
        return out;
    }

    public synchronized JsonArray scenes() {
        JsonArray out = read("scenes", null);
        for (JsonElement e : out) {
            e.getAsJsonObject().remove("do");
        }
        return out;
    }

    /** Makes the room the one home room (IsHp 1), or takes it off; false when there is no such room. */
    public synchronized boolean setHomeRoom(int id, boolean on) {
        JsonObject r = find("rooms", "RoomID", String.valueOf(id));
        if (r == null) {
            return false;
        }
        if (on) {
            for (JsonElement e : list("rooms")) {
                e.getAsJsonObject().addProperty("IsHp", 0);
            }
        }
        r.addProperty("IsHp", on ? 1 : 0);
        return true;
    }

    /**
     * Puts an item on the home screen or takes it off: type 0 a room (the one home room), 1 a device, 2 a
     * scene, 3 a camera, 4 a conjoined-panel controller (SLLTC) (the keys of the desktop list). False when
     * there is no such item.
     */
    public synchronized boolean setOnDesktop(int type, int id, boolean on) {
        if (type == 0) {
            return setHomeRoom(id, on);
        }
        String[][] kinds = {{"electrics", "ElectricID"}, {"scenes", "ID"}, {"cameras", "ID"}, {"electrics", "ElectricID"}};
        if (type < 1 || type > kinds.length) {
            return false;
        }
        JsonObject o = find(kinds[type - 1][0], kinds[type - 1][1], String.valueOf(id));
        if (o == null || type == 4 && !o.get("ElectricType").getAsString().contains("SLLTC")) {
            return false;
        }
        o.addProperty("OnDesktop", on ? 1 : 0);
        return true;
    }

    /**
     * The home screen as DesktopFragment3 reads it: "0" the home rooms, "1" the devices (DeviceType, ID,
     * NodeID, Icon, Name, Port, IsFailed, and their gangs in "data"), "2" the scenes, "3" the cameras, "4"
     * the conjoined-panel controllers, which are also among the devices (which the home shows), with their
     * panels (ElectricName, ElectricIcon, ElectricType and their gangs) in "data".
     */
    public synchronized JsonObject desktop() {
        JsonArray rooms = new JsonArray();
        for (JsonElement r : rooms()) {
            if (r.getAsJsonObject().get("IsHp").getAsInt() == 1) {
                rooms.add(r);
            }
        }
        JsonArray devices = new JsonArray();
        JsonArray controllers = new JsonArray();
        for (JsonElement e : electrics(-1)) {
            JsonObject d = e.getAsJsonObject();
            if (!onDesktop(d)) {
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
            if (d.get("ElectricType").getAsString().contains("SLLTC")) {
                item.add("data", d.has("ConjoinedPanels") ? d.getAsJsonArray("ConjoinedPanels").deepCopy() : new JsonArray());
                devices.add(item);
                controllers.add(item);
                continue;
            }
            JsonArray gangs = new JsonArray();
            if (d.has("MultiElectrics")) {
                gangs = d.getAsJsonArray("MultiElectrics");
            } else {
                JsonObject g = new JsonObject();
                g.add("ElectricName", d.get("ElectricName"));
                g.addProperty("ZWavePort", d.has("ZWavePort") ? d.get("ZWavePort").getAsInt() : 0);
                g.add("Status", d.get("Status"));
                for (String f : new String[] {"Mac", "PID", "UserName"}) {
                    if (d.has(f)) {
                        g.add(f, d.get(f));
                    }
                }
                gangs.add(g);
            }
            item.add("data", gangs);
            devices.add(item);
        }
        JsonArray scenes = new JsonArray();
        for (JsonElement e : scenes()) {
            JsonObject sc = e.getAsJsonObject();
            if (!onDesktop(sc)) {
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
        JsonArray cameras = new JsonArray();
        for (JsonElement e : read("cameras", null)) {
            JsonObject c = e.getAsJsonObject();
            if (!onDesktop(c)) {
                continue;
            }
            c.addProperty("DeviceType", "Camera");
            c.addProperty("Order", c.has("Order") ? c.get("Order").getAsInt() : c.get("ID").getAsInt());
            c.addProperty("NodeID", 0);
            c.addProperty("Icon", c.has("Icon") ? c.get("Icon").getAsString() : "camera");
            c.addProperty("ExecTime", "");
            cameras.add(c);
        }
        JsonObject out = new JsonObject();
        out.add("0", rooms);
        out.add("1", devices);
        out.add("2", scenes);
        out.add("3", cameras);
        out.add("4", controllers);
        return out;
    }

    /** Removes an empty room; false when it is missing or still holds devices. */
    public synchronized boolean removeRoom(int id) {
        JsonObject r = find("rooms", "RoomID", String.valueOf(id));
        if (r == null || electrics(id).size() > 0) {
            return false;
        }
        return list("rooms").remove(r);
    }

    /** Renames a device, or one gang of it (port); a copy of the device, or null when there is none. */
    public synchronized JsonObject renameElectric(int eid, String name, String port) {
        JsonObject d = find("electrics", "ElectricID", String.valueOf(eid));
        if (d == null || name == null) {
            return null;
        }
        JsonObject gang = port == null ? null : gang(d, parseInt(port, -1));
        (gang != null ? gang : d).addProperty("ElectricName", name);
        return d.deepCopy();
    }

    /**
     * Includes a new device of the template's type into a room (the user pressed its button): the next
     * ElectricID and NodeId, the template's name, and one gang per digit that ends a multi-gang type
     * (multilamp2, multidimmer3, sightpanel4, DoublePanel2, ...). Gives a copy of the device.
     */
    public synchronized JsonObject includeElectric(String type, String icon, int roomId) {
        JsonObject t = find("templates", "Type", type);
        JsonObject d = new JsonObject();
        d.addProperty("ElectricID", nextId("electrics", "ElectricID"));
        d.addProperty("RoomID", roomId);
        d.addProperty("ElectricName", t != null ? t.get("TemplateName").getAsString() : type);
        d.addProperty("ElectricIcon", icon == null ? type + ".png" : icon);
        d.addProperty("ElectricType", type);
        d.addProperty("NodeId", nextId("electrics", "NodeId"));
        d.addProperty("ZWavePort", 1);
        d.addProperty("Order", electrics(roomId).size() + 1);
        d.addProperty("IsFailed", 0);
        d.addProperty("Status", 0);
        d.addProperty("authority", 1);
        if (t != null && (t.get("TemplateCategory").getAsInt() == 8 || t.get("TemplateCategory").getAsInt() == 9)) {
            d.addProperty("Security", 1); // a security sensor (the templates' categories 8 and 9)
        }
        JsonArray gangs = gangsOfType(type, d.get("ElectricName").getAsString(), 1);
        if (gangs != null) {
            d.add("MultiElectrics", gangs);
        }
        list("electrics").add(d);
        return d.deepCopy();
    }

    /**
     * The gangs of a device or panel of a type that has several ("name 1", ...), on the node's ports from the
     * first; null for a type of one.
     */
    private static JsonArray gangsOfType(String type, String name, int firstPort) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(multilamp|multidimmer|sightpanel|DoublePanel)([2-9])").matcher(type);
        if (!m.matches()) {
            return null;
        }
        JsonArray gangs = new JsonArray();
        for (int i = 1; i <= Integer.parseInt(m.group(2)); i++) {
            JsonObject g = new JsonObject();
            g.addProperty("ElectricName", name + " " + i);
            g.addProperty("ZWavePort", firstPort + i - 1);
            g.addProperty("Status", 0);
            gangs.add(g);
        }
        return gangs;
    }

    /**
     * Gives the conjoined-panel controller (SLLTC) that joined the network the panels that the user chose for
     * its keys, in order (the types of panelTemplates; an empty one is a key left without a panel): each named
     * after its template, its gangs on the controller's ports in turn (a panel of one gang has its own
     * ZWavePort). A copy of the controller, or null when it is missing.
     */
    public synchronized JsonObject conjoin(int electricId, List<String> panelTypes) {
        JsonArray panels = new JsonArray();
        int port = 1;
        for (String type : panelTypes) {
            if (type == null || type.isEmpty()) {
                continue;
            }
            JsonObject t = find("panelTemplates", "Type", type);
            JsonObject panel = new JsonObject();
            panel.addProperty("ElectricType", type);
            panel.addProperty("ElectricName", t != null ? t.get("TemplateName").getAsString() : type);
            panel.addProperty("ElectricIcon", t != null ? t.get("TemplateIcon").getAsString() : type + ".png");
            JsonArray gangs = gangsOfType(type, panel.get("ElectricName").getAsString(), port);
            if (gangs != null) {
                panel.add("MultiElectrics", gangs);
                port += gangs.size();
            } else {
                panel.addProperty("ZWavePort", port++);
                panel.addProperty("Status", 0);
            }
            panels.add(panel);
        }
        JsonObject f = new JsonObject();
        f.add("ConjoinedPanels", panels);
        return edit("electrics", "ElectricID", String.valueOf(electricId), f);
    }

    /**
     * Excludes the device whose button the user pressed (see "pressed") from the network; gives it, or
     * null when no device of the home was pressed.
     */
    public synchronized JsonObject excludePressed() {
        String nid = get("pressed");
        home.addProperty("pressed", 0);
        return "0".equals(nid) ? null : remove("electrics", "NodeId", nid);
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
        JsonArray gangs = gangs(d);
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

    /** Puts the device whose field has the value first in the control history (see SEED's "history"). */
    public synchronized void controlled(String field, String value) {
        JsonObject d = find("electrics", field, value);
        if (d == null) {
            return;
        }
        remove("history", "ElectricID", text(d.get("ElectricID")));
        JsonObject latest = new JsonObject();
        latest.add("ElectricID", d.get("ElectricID"));
        JsonArray history = new JsonArray();
        history.add(latest);
        history.addAll(list("history"));
        home.add("history", history);
    }

    /** The devices of the control history, newest first, as getElectric answers them. */
    public synchronized JsonArray history() {
        JsonArray out = new JsonArray();
        for (JsonElement h : list("history")) {
            out.addAll(read("electrics", java.util.Collections.singletonMap("ElectricID", text(h.getAsJsonObject().get("ElectricID")))));
        }
        return out;
    }

    /** The commands of a scene, or null when there is no such scene. Marks it as the latest run. */
    public synchronized List<String> sceneCommands(int sid) {
        JsonObject s = find("scenes", "ID", String.valueOf(sid));
        if (s == null) {
            return null;
        }
        for (JsonElement e : list("scenes")) {
            e.getAsJsonObject().addProperty("Lastest", 0);
        }
        s.addProperty("Lastest", 1);
        List<String> out = new ArrayList<String>();
        if (s.has("do")) {
            for (JsonElement c : s.getAsJsonArray("do")) {
                out.add(c.getAsString());
            }
        }
        if (s.has("ele") && s.get("ele").isJsonArray()) {
            for (JsonElement e : s.getAsJsonArray("ele")) {
                // a step the scene editor sent: {iface, nid or eid, bit, value, ...} as command?params
                StringBuilder c = new StringBuilder();
                for (Map.Entry<String, JsonElement> k : e.getAsJsonObject().entrySet()) {
                    if (k.getKey().equals("iface")) {
                        c.insert(0, text(k.getValue()) + "?");
                    } else if (k.getValue().isJsonPrimitive()) {
                        c.append(k.getKey()).append('=').append(text(k.getValue())).append('&');
                    }
                }
                out.add(c.toString());
            }
        }
        return out;
    }

    /**
     * A scene's steps as the scene editor reads them (getSightEle, AddSceneActivity.parseEleList): a delay as
     * {type:delay, value:{value}}; a device step as the device (type, eid, nid, ename, icon, roomId,
     * roomName) with the step's iface, bit or port, execTime, and its other keys in value; the steps of one
     * multi-gang device or air conditioner (VRVAircond) that name a gang as one entry with ports
     * [{portName, portNum, iface, value}]. Null when there is no such scene.
     */
    public synchronized JsonArray sceneSteps(int sid) {
        JsonObject s = find("scenes", "ID", String.valueOf(sid));
        if (s == null) {
            return null;
        }
        JsonArray out = new JsonArray();
        Map<String, JsonObject> grouped = new java.util.HashMap<String, JsonObject>();
        JsonArray steps = s.has("ele") && s.get("ele").isJsonArray() ? s.getAsJsonArray("ele") : new JsonArray();
        for (JsonElement e : steps) {
            JsonObject step = e.getAsJsonObject();
            String iface = step.has("iface") ? text(step.get("iface")) : "";
            if (iface.equals("delay")) {
                JsonObject d = new JsonObject();
                d.addProperty("type", "delay");
                JsonObject v = new JsonObject();
                v.addProperty("value", step.has("value") ? text(step.get("value")) : "0");
                d.add("value", v);
                out.add(d);
                continue;
            }
            JsonObject dev = step.has("eid") ? find("electrics", "ElectricID", text(step.get("eid"))) : null;
            if (dev == null && step.has("nid")) {
                dev = find("electrics", "NodeId", text(step.get("nid")));
            }
            if (dev == null) {
                continue; // a device the home no longer holds
            }
            JsonObject value = new JsonObject();
            for (Map.Entry<String, JsonElement> k : step.entrySet()) {
                if (!java.util.Arrays.asList("iface", "nid", "eid", "devId", "bit", "port", "execTime").contains(k.getKey())) {
                    value.addProperty(k.getKey(), text(k.getValue()));
                }
            }
            int bit = step.has("bit") ? parseInt(text(step.get("bit")), -1) : -1;
            String type = dev.get("ElectricType").getAsString();
            boolean vrv = type.equals("VRVAircond");
            if (vrv || (dev.has("MultiElectrics") && bit > 0)) {
                String eid = dev.get("ElectricID").getAsString();
                JsonObject entry = grouped.get(eid);
                if (entry == null) {
                    entry = stepEntry(dev, iface, step, out.size() + 1);
                    entry.add("ports", new JsonArray());
                    grouped.put(eid, entry);
                    out.add(entry);
                }
                JsonObject port = new JsonObject();
                JsonObject g = vrv ? null : gang(dev, bit);
                port.addProperty("portName", g != null ? g.get("ElectricName").getAsString() : dev.get("ElectricName").getAsString());
                port.addProperty("portNum", vrv ? 0 : bit);
                port.addProperty("iface", iface);
                port.add("value", value);
                entry.getAsJsonArray("ports").add(port);
                continue;
            }
            JsonObject entry = stepEntry(dev, iface, step, out.size() + 1);
            if (step.has("bit")) {
                entry.addProperty("bit", bit);
            }
            if (step.has("port")) {
                entry.add("port", step.get("port"));
            }
            entry.add("value", value);
            out.add(entry);
        }
        return out;
    }

    private JsonObject stepEntry(JsonObject dev, String iface, JsonObject step, int id) {
        JsonObject entry = new JsonObject();
        entry.add("type", dev.get("ElectricType"));
        entry.addProperty("id", id);
        entry.add("eid", dev.get("ElectricID"));
        entry.add("nid", dev.get("NodeId"));
        entry.add("ename", dev.get("ElectricName"));
        entry.add("icon", dev.get("ElectricIcon"));
        entry.add("roomId", dev.get("RoomID"));
        JsonObject room = find("rooms", "RoomID", dev.get("RoomID").getAsString());
        entry.addProperty("roomName", room == null ? "" : room.get("RoomName").getAsString());
        entry.addProperty("authorized", 1);
        entry.addProperty("iface", iface);
        entry.addProperty("devId", get("devId"));
        if (step.has("execTime") && step.get("execTime").isJsonArray() && step.getAsJsonArray("execTime").size() > 0) {
            entry.add("execTime", step.get("execTime"));
        }
        return entry;
    }

    /**
     * A security mode's triggers and linked devices as AddSecurityActivity reads them
     * (getSecurityDevListV3): {type, data:[{SightID, SightName, devIdForSgiht, SecurityDev:[device with
     * Cmd], ele:[device]}]}, one data entry per scene that its triggers start (sid 0: linked devices). Null
     * when there is no such mode.
     */
    public synchronized JsonObject securityDevices(int id) {
        JsonObject m = find("security", "ID", String.valueOf(id));
        if (m == null) {
            return null;
        }
        JsonArray ele = new JsonArray();
        if (m.has("ele") && m.get("ele").isJsonArray()) {
            for (JsonElement e : m.getAsJsonArray("ele")) {
                JsonObject d = find("electrics", "NodeId", text(e.getAsJsonObject().get("nid")));
                if (d != null) {
                    ele.add(securityDevice(d));
                }
            }
        }
        Map<String, JsonObject> byScene = new java.util.LinkedHashMap<String, JsonObject>();
        if (m.has("jsonNid") && m.get("jsonNid").isJsonArray()) {
            for (JsonElement e : m.getAsJsonArray("jsonNid")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject d = find("electrics", "NodeId", t.has("nid") ? text(t.get("nid")) : null);
                if (d == null) {
                    continue;
                }
                String sid = t.has("sid") ? text(t.get("sid")) : "0";
                JsonObject group = byScene.get(sid);
                if (group == null) {
                    group = new JsonObject();
                    JsonObject scene = find("scenes", "ID", sid);
                    group.add("SightID", value(sid));
                    group.addProperty("SightName", scene == null ? "" : scene.get("Name").getAsString());
                    group.addProperty("devIdForSgiht", get("devId"));
                    group.add("SecurityDev", new JsonArray());
                    group.add("ele", ele);
                    byScene.put(sid, group);
                }
                JsonObject dev = securityDevice(d);
                dev.addProperty("Cmd", t.has("cmd") ? text(t.get("cmd")) : "touch");
                group.getAsJsonArray("SecurityDev").add(dev);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject g : byScene.values()) {
            data.add(g);
        }
        JsonObject out = new JsonObject();
        out.add("type", m.has("type") ? m.get("type") : new JsonPrimitive(0));
        out.add("data", data);
        return out;
    }

    private JsonObject securityDevice(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"ElectricID", "ElectricType", "ElectricName", "NodeId", "RoomID", "ElectricIcon"}) {
            o.add(f, d.get(f));
        }
        o.addProperty("devId", get("devId"));
        return o;
    }

    /** The security modes as SecurityFragment2 reads them: SecurityEle names the devices of their triggers. */
    public synchronized JsonArray securityModesWithDevices() {
        JsonArray out = read("security", null);
        for (JsonElement e : out) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("jsonNid") && m.get("jsonNid").isJsonArray()) {
                JsonArray names = new JsonArray();
                for (JsonElement t : m.getAsJsonArray("jsonNid")) {
                    JsonObject d = t.isJsonObject() && t.getAsJsonObject().has("nid")
                            ? find("electrics", "NodeId", text(t.getAsJsonObject().get("nid"))) : null;
                    if (d != null) {
                        JsonObject n = new JsonObject();
                        n.add("ElectricName", d.get("ElectricName"));
                        names.add(n);
                    }
                }
                m.add("SecurityEle", names);
            }
        }
        return out;
    }

    public synchronized String sceneName(int sid) {
        JsonObject s = find("scenes", "ID", String.valueOf(sid));
        return s == null ? null : s.get("Name").getAsString();
    }

    public synchronized boolean removeScene(int sid) {
        return remove("scenes", "ID", String.valueOf(sid)) != null;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject gang(JsonObject d, int port) {
        JsonArray gangs = gangs(d);
        if (gangs == null) {
            return null;
        }
        for (JsonElement g : gangs) {
            if (g.getAsJsonObject().get("ZWavePort").getAsInt() == port) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A device's gangs: its MultiElectrics, or those of its conjoined panels (a panel of one lamp, with its own
     * ZWavePort, is a gang); null when it has none.
     */
    private static JsonArray gangs(JsonObject d) {
        if (!d.has("ConjoinedPanels")) {
            return d.has("MultiElectrics") ? d.getAsJsonArray("MultiElectrics") : null;
        }
        JsonArray gangs = new JsonArray();
        for (JsonElement p : d.getAsJsonArray("ConjoinedPanels")) {
            JsonObject panel = p.getAsJsonObject();
            if (panel.has("MultiElectrics")) {
                gangs.addAll(panel.getAsJsonArray("MultiElectrics"));
            } else if (panel.has("ZWavePort")) {
                gangs.add(panel);
            }
        }
        return gangs;
    }

    private static boolean onDesktop(JsonObject o) {
        return o.has("OnDesktop") && o.get("OnDesktop").getAsInt() == 1;
    }

    private static boolean matches(JsonObject o, Map<String, String> filter) {
        if (filter == null) {
            return true;
        }
        for (Map.Entry<String, String> f : filter.entrySet()) {
            String v = f.getValue();
            boolean has = o.has(f.getKey()) && !o.get(f.getKey()).isJsonNull();
            if (v != null && v.startsWith("!") ? has && text(o.get(f.getKey())).equals(v.substring(1))
                    : v != null && !(has && text(o.get(f.getKey())).equals(v))) {
                return false;
            }
        }
        return true;
    }

    private static String text(JsonElement e) {
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private JsonObject find(String list, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(list)) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && text(o.get(field)).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private int nextId(String list, String field) {
        int max = 0;
        for (JsonElement e : list(list)) {
            if (e.isJsonObject() && e.getAsJsonObject().has(field)) {
                max = Math.max(max, parseInt(text(e.getAsJsonObject().get(field)), 0));
            }
        }
        return max + 1;
    }

    /**
     * A parameter's text as the JSON value the app reads: a whole number as a number, a JSON array or
     * object (the app sends scene steps, security triggers and settings so) as itself, else the text.
     */
    static JsonElement value(String s) {
        if (s != null && s.matches("-?(0|[1-9][0-9]{0,8})")) {
            return new JsonPrimitive(Integer.parseInt(s));
        }
        if (s != null && (s.startsWith("[") || s.startsWith("{"))) {
            try {
                return new JsonParser().parse(s);
            } catch (RuntimeException notJson) {
                // the text as sent
            }
        }
        return new JsonPrimitive(s == null ? "" : s);
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
