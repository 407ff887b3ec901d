/*
 * GatewayStandIn: a stand-in for the home gateway, written for this project. It listens on loopback
 * only (127.0.0.1): TCP for the app's socket (com.norratra.sdk's SocketClient, util.HostBinder,
 * dialog.GatewayAddAct) and UDP for the LAN discovery probe (network.DeviceSearcher). It keeps an
 * in-memory home (see Home) that the commands read and change, and pushes each change back.
 * Plain JDK + Gson; no Android classes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The wire protocol is the one in the SDK's SocketClient: one line a frame, each line Base64 of AES
 * (the SDK's cipher, or the app's own PathUtil cipher: a line is answered in the cipher it came in),
 * requests in URL-query form tagged with funcid, replies JSON that echo funcid, pushes JSON without it.
 * Usage: {@code GatewayStandIn g = new GatewayStandIn(0).start(); g.getPort(); ... g.close();}
 */
public class GatewayStandIn implements Closeable {

    public static final String HOST = "127.0.0.1";

    private final int requestedPort;
    private final int requestedUdpPort;
    private final int[] discoveryReplyPorts;
    private final Home home;
    private final WireCipher sdkCipher = WireCipher.sdk();
    private final WireCipher appCipher = WireCipher.app();
    private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();

    /** The cloud whose songs uploaded for this gateway musicDownload takes (CloudStandIn.withGateway sets it). */
    volatile CloudStandIn cloud;
    private ServerSocket server;
    private DatagramSocket udp;
    private volatile boolean running;

    /** TCP on port (0 = any free port), no discovery responder. */
    public GatewayStandIn(int port) {
        this(port, -1, new Home());
    }

    /**
     * TCP on port, UDP discovery on udpPort (-1 = none, 0 = any free port; the app probes 7777), with
     * the given home. The discovery reply goes to the probe's sender port and to the ports of the
     * system property standin.discoveryReplyPorts (default 7778: where DeviceSearcher listens).
     */
    public GatewayStandIn(int port, int udpPort, Home home) {
        this.requestedPort = port;
        this.requestedUdpPort = udpPort;
        this.home = home;
        String[] ports = System.getProperty("standin.discoveryReplyPorts", "7778").split(",");
        discoveryReplyPorts = new int[ports.length];
        for (int i = 0; i < ports.length; i++) {
            discoveryReplyPorts[i] = Home.parseInt(ports[i], 7778);
        }
    }

    public GatewayStandIn start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(HOST), requestedPort));
        running = true;
        thread("gateway-accept", new Runnable() {
            public void run() {
                acceptLoop();
            }
        });
        if (requestedUdpPort >= 0) {
            udp = new DatagramSocket(null);
            udp.setReuseAddress(true);
            udp.bind(new InetSocketAddress(InetAddress.getByName(HOST), requestedUdpPort));
            thread("gateway-discovery", new Runnable() {
                public void run() {
                    discoveryLoop();
                }
            });
        }
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The UDP discovery port, or -1 without a responder. */
    public int getUdpPort() {
        return udp == null ? -1 : udp.getLocalPort();
    }

    public Home getHome() {
        return home;
    }

    @Override
    public void close() {
        running = false;
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        if (udp != null) {
            udp.close();
        }
        for (Connection c : connections) {
            c.close();
        }
    }

    /** Sends a push (a JSON object without funcid) to every logged-in connection. */
    public void push(JsonObject message) {
        for (Connection c : connections) {
            if (c.user != null) {
                c.send(message);
            }
        }
    }

    // ---------------------------------------------------------------- discovery

    private void discoveryLoop() {
        byte[] buf = new byte[2048];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String probe = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8);
                if (!probe.contains("device=") || !probe.contains("key=")) {
                    continue; // the client's "ACK"
                }
                JsonObject host = new JsonObject();
                host.addProperty("ip", HOST);
                host.addProperty("port", getPort());
                host.addProperty("name", home.get("name"));
                host.addProperty("devId", home.get("devId"));
                host.addProperty("homeId", home.get("homeId"));
                host.addProperty("gid", home.getInt("gid"));
                host.addProperty("groupName", home.get("groupName"));
                host.addProperty("hostModel", home.get("hostModel"));
                host.addProperty("version", home.get("version"));
                JsonArray data = new JsonArray();
                data.add(host);
                JsonObject reply = new JsonObject();
                reply.add("data", data);
                byte[] out = (appCipher.encrypt(reply.toString()) + "\r\n").getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(out, out.length, p.getAddress(), p.getPort()));
                for (int port : discoveryReplyPorts) {
                    if (port != p.getPort()) {
                        udp.send(new DatagramPacket(out, out.length, p.getAddress(), port));
                    }
                }
            } catch (IOException e) {
                if (running) {
                    log("discovery: " + e);
                }
            }
        }
    }

    // ---------------------------------------------------------------- TCP

    private void acceptLoop() {
        while (running) {
            try {
                final Connection c = new Connection(server.accept());
                connections.add(c);
                thread("gateway-conn", new Runnable() {
                    public void run() {
                        c.serve();
                    }
                });
            } catch (IOException e) {
                if (running) {
                    log("accept: " + e);
                }
            }
        }
    }

    /** One client connection: its cipher, the user that logged in on it, and its request loop. */
    private class Connection {
        private final Socket socket;
        private OutputStream out;
        private WireCipher cipher = sdkCipher;
        private volatile String user;
        /** The node values that a device command changed, which the device reports once the command is answered. */
        private List<Home.Change> reported;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                out = socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty()) {
                        continue;
                    }
                    String text = sdkCipher.decrypt(line);
                    if (text != null) {
                        cipher = sdkCipher;
                    } else if ((text = appCipher.decrypt(line)) != null) {
                        cipher = appCipher;
                    } else {
                        text = line; // plain text
                    }
                    if (!handle(text.trim())) {
                        break;
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        synchronized void send(JsonObject message) {
            try {
                out.write((cipher.encrypt(message.toString()) + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (Exception e) {
                close();
            }
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        /** Answers one request; false when the connection is to end. */
        boolean handle(String request) {
            int q = request.indexOf('?');
            String command = q < 0 ? request : request.substring(0, q);
            Map<String, String> params = parseQuery(q < 0 ? "" : request.substring(q + 1));
            String funcid = params.remove("funcid");
            if (command.equals("haha")) {
                return true; // heartbeat: no answer
            }
            JsonObject reply = answer(this, command, params);
            if (funcid != null) {
                reply.addProperty("funcid", Home.parseInt(funcid, 0));
            }
            send(reply);
            List<Home.Change> changes = reported; // a gateway answers a command; the device then reports its value
            reported = null;
            pushChanges(changes);
            return !command.equals("exit");
        }
    }

    // ---------------------------------------------------------------- commands

    /**
     * The commands that add to, edit, delete from, sort or read one named list of the home (see Home), one
     * a line: command, operation, list, key, then the fields that the parameters set (Field=param) or that
     * are fixed (Field:value; Field:# on add: the new item's id).
     * - read: the key (Field=param, Field:value or Field!value, several joined by commas, or -) keeps the
     *   items whose Field equals the parameter (when it is sent) or the value, or is not the value; the
     *   reply's data is the list, and the fields Field:value are given to the items that lack them.
     *   read2: as read, status 2 when none.
     * - add: the key is the id field that the new item gets; the reply's data is {id}.
     * - edit, delete: the key (Field=param, several joined by commas) names the item; "No such item" when
     *   there is none. put: as edit, and adds the item (keys and fields) when there is none. replace: the
     *   item becomes the keys and fields, added when there is none. A key ElectricID in another list than
     *   electrics names a device: "No such device" when the home has none.
     * - sort: the key is the id field; each parameter id=n makes the item's Order n.
     * A change sends the cache-change push of its list (see changed).
     */
    private static final String[] TABLE = {
            // rooms and devices
            "editRoom               edit    rooms      RoomID=id        RoomName=name RoomType=type",
            "editRoomSortBatch      sort    rooms      RoomID",
            "editEleSortBatch       sort    electrics  ElectricID",
            "moveEle                edit    electrics  ElectricID=eid   RoomID=rid",
            "delEleForce            delete  electrics  NodeId=nid",
            "delRemote              delete  electrics  ElectricID=eid",
            "delIR2Remote           delete  electrics  ElectricID=eid",
            "delSecurityProd        delete  electrics  ElectricID=eid",
            "delVRVairInfo          delete  electrics  ElectricID=eid",
            "delWifiVoicer          delete  electrics  ElectricID=eid",
            "delAirCon              delete  electrics  ElectricID=eid",
            "delAirConRemote        delete  electrics  ElectricID=eid",
            "wifiDelEle             delete  electrics  ElectricID=eid",
            "wifiDelEleV2           delete  electrics  ElectricID=eid",
            "wifiDelEleV3           delete  electrics  ElectricID=eid",
            "getElectric            read    electrics  RoomID=rid",
            "getAllElectric         read    electrics  -",
            "getElectricTempl       read    templates  -",
            "getRemoteTempl         read    templates  TemplateCategory=type",
            "getConjoinedEleTempl   read    panelTemplates -",
            "delHistoryCtrl         delete  history    ElectricID=eid",
            // air conditioners: VRV units under their gateway node, Daikin, two-gang and ZXT units, the air-condition controller
            "getVRVairlist          read    electrics  ControlNid=nid   ControlType:0",
            "getVRVairInfo          read    electrics  ElectricID=eid",
            "modVRVairInfo          edit    electrics  ElectricID=eid   ZWavePort=addr",
            "setVRVairHost          edit    electrics  NodeId=nid       VrvAddr=addr",
            "VRVairPower            edit    electrics  ElectricID=eid   IsOpen=Onoff",
            "setVRVairMode          edit    electrics  ElectricID=eid   Model=M",
            "setVRVairWind          edit    electrics  ElectricID=eid   Wind=W",
            "setVRVairTemp          edit    electrics  ElectricID=eid   Temp=T IsC=IsC",
            "daikinReset            edit    electrics  NodeId=nid       Mode:0 Speed:0 Blow:0 Temp:25",
            "daikinModel            edit    electrics  NodeId=nid       Command:daikinModel",
            "daikinSpeed            edit    electrics  NodeId=nid       Command:daikinSpeed",
            "daikinBlow             edit    electrics  NodeId=nid       Command:daikinBlow",
            "daikinTemperature      edit    electrics  NodeId=nid       Command:daikinTemperature Step=t",
            "daikinSetModel         edit    electrics  NodeId=nid       Mode=t",
            "daikinSetAirVolume     edit    electrics  NodeId=nid       Speed=t",
            "daikinSetTemp          edit    electrics  NodeId=nid       Temp=t",
            "temperature            edit    electrics  NodeId=nid       Temp=t",
            "zxt110Temperature      edit    electrics  NodeId=nid       Temp=temp",
            "getAirConRemoteList    read    electrics  ControlEid=eid",
            // infrared keys: learned (Channel 1) or not (-1)
            "getLearnedBtn          read    irKeys     ElectricID=eid   BtnValue: Channel:-1",
            "getIR2LearnedInfo      read    irKeys     ElectricID=eid   BtnValue: Channel:-1",
            "learnCmd               put     irKeys     ElectricID=eid,BtnIndex=btnIndex  Channel:1",
            "learnIR2               put     irKeys     ElectricID=eid,BtnIndex=btnIndex  Channel:1",
            "delIR2btnLearn         edit    irKeys     ElectricID=eid,BtnIndex=btnIndex  Channel:-1",
            "newIR2btn              put     irKeys     ElectricID=eid,BtnIndex=btnIndex  BtnValue=btnValue Channel:-1",
            "delIR2btn              delete  irKeys     ElectricID=eid,BtnIndex=btnIndex",
            "reBtnName              edit    irKeys     ElectricID=eid,BtnIndex=btnIndex  BtnValue=btnValue",
            // Wi-Fi infrared controllers and their remotes (ControlEid: the controller)
            "wifiGetBindRemoters    read    electrics  ControlEid=eid",
            "wifiGetBindRemotersV2  read    electrics  ControlEid=eid",
            "wifiGetBindRemotersV3  read    electrics  ControlEid=eid",
            "wifiStateUpdate        edit    electrics  ElectricID=eid   State=s IsFailed:0",
            "wifiMatchSave          edit    electrics  ElectricID=eid   MatchType=type Code=code",
            "remoteControl          edit    electrics  ElectricID=eid   Command=command Zip=zip",
            "wifiTVCtl              edit    electrics  ElectricID=eid   Command=key",
            "wifiDVDCtl             edit    electrics  ElectricID=eid   Command=key",
            "wifiFanCtl             edit    electrics  ElectricID=eid   Command=key",
            "wifiProjectorCtl       edit    electrics  ElectricID=eid   Command=key",
            "wifiDVBCtl             edit    electrics  ElectricID=eid   Command=key",
            "wifiAirCtl             edit    electrics  ElectricID=eid   Temp=temp Speed=speed Hdir=hdir Adir=adir Power=power Func=func Mode=mode",
            // kitchen appliances keep their last settings and run (Status 255)
            "cooker                 edit    electrics  NodeId=nid       Level=level T=t Status:255",
            "microWaveOven          edit    electrics  NodeId=nid       Fire=fire Time=time Status:255",
            "inductionCooker        edit    electrics  NodeId=nid       Level=level Status:255",
            "waterHeater            edit    electrics  NodeId=nid       Level=level Status:255",
            "dcabinet               edit    electrics  NodeId=nid       Up=up Down=down Status:255",
            "rangeHood              edit    electrics  NodeId=nid       Speed=speed HoodStatus=status Status:255",
            // scenario, linkage (double-control) and triple panels
            "sightPanelAss          replace panelScenes  pid=pid,bit=bit  sid=sid devIdForSight=devIdForSight",
            "sightPanelUpdateAss    replace panelScenes  pid=pid,bit=bit  sid=sid devIdForSight=devIdForSight",
            "sightPanelRemoveAss    delete  panelScenes  pid=pid,bit=bit",
            "bindDCP                replace panelLinks   nid=nid,bit=bit  nid2=nid2 bit2=bit2 type=type",
            "RevDCPRel              replace panelLinks   nid=nid,bit=bit  nid2=nid2 bit2=bit2 type=type",
            "bindTCP                replace tripleLinks  nid=nid,bit=bit  nid2=nid2 bit2=bit2 nid3=nid3 bit3=bit3 type=type",
            "delTCPRel              delete  tripleLinks  nid=nid,bit=bit",
            // the Wi-Fi voice box's keys (bit) start a scene (sid) or a device command (ele)
            "wifiVoicerAss          replace voiceBindings mac=mac,bit=bit sid=sid devIdForSight=devIdForSight ele=ele",
            "editWifiVoicerAss      replace voiceBindings mac=mac,bit=bit sid=sid devIdForSight=devIdForSight ele=ele",
            "delwifiVoicerAss       delete  voiceBindings mac=mac,bit=bit",
            // the air detector's scenes per reading type, health devices' notes
            "pm25Relation           replace airRelations nid=nid,type=type sid=sid value=value compare=comp devIdForSight=devIdForSight",
            "pm25ModRelation        replace airRelations nid=nid,type=type sid=sid value=value compare=comp devIdForSight=devIdForSight",
            "pm25UnRelation         delete  airRelations nid=nid,sid=sid",
            "HealtheqpNoteIsRead    edit    healthNotes  nid=nid,Addtime=Addtime Status:1",
            "updateHealtheqpNote    edit    healthNotes  nid=nid,Addtime=Addtime UserName=Name",
            "delHealtheqpNote       delete  healthNotes  nid=nid,Addtime=Addtime",
            // scenes synced to the voice platforms (1, 2) and the indoor units (3)
            "setPlatformState       replace platformStates platform=platform  state=s",
            "delEleForPlatform      delete  syncs      platform=platform,sid=sid",
            "addTabletUserSid       replace syncs      platform:3,sid=sid",
            "delTabletUserSid       delete  syncs      platform:3,sid=sid",
            // the voice boxes (XiaoBai) that joined the gateway
            "getRobotList           read    robots     -",
            "editRobotName          edit    robots     ID=ID            Name=n",
            "delRobotInfo           delete  robots     ID=ID",
            "bindIR2                edit    electrics  ElectricID=eid   ControlNid=nid",
            "bindAV                 edit    electrics  ElectricID=eid   ControlNid=nid",
            "se315Bind              edit    electrics  ElectricID=eid   ControlNid=nid",
            // scenes
            "addSight2              add     scenes     ID               Name=name TypeName=tname ExecTime=execTime ele=ele weekTime=weekTime IsRepeat=IsRepeat Status:1 Sort:# Icon: Lastest:0 authority:1",
            "addSightV3             add     scenes     ID               Name=name TypeName=tname ExecTime=execTime ele=ele music=music weekTime=weekTime IsRepeat=IsRepeat Status:1 Sort:# Icon: Lastest:0 authority:1",
            "addSightV4             add     scenes     ID               Name=name TypeName=tname ExecTime=execTime ele=ele music=music weekTime=weekTime IsRepeat=IsRepeat Headway=Headway Status:1 Sort:# Icon: Lastest:0 authority:1",
            "modSight2              edit    scenes     ID=sid           Name=name Status=status TypeName=tname ExecTime=execTime ele=ele weekTime=weekTime IsRepeat=IsRepeat",
            "modSightV3             edit    scenes     ID=sid           Name=name Status=status TypeName=tname ExecTime=execTime ele=ele music=music weekTime=weekTime IsRepeat=IsRepeat",
            "modSightV4             edit    scenes     ID=sid           Name=name Status=status TypeName=tname ExecTime=execTime ele=ele music=music weekTime=weekTime IsRepeat=IsRepeat Headway=Headway",
            "editSightStatus        edit    scenes     ID=id            Status=s",
            "editSightStatusV2      edit    scenes     ID=id            Status=s",
            "validAssSightEle       read    electrics  RoomID=rid",
            "musicList              read    music      -",
            // security modes, their devices, 315 hosts
            "addSecurityModelV2     add     security   ID               Name=name jsonNid=jsonNid IsArm=IsArm IsNotice=IsNotice MailBox=MailBox SightID=SightID authority:1",
            "addSecurityModelV3     add     security   ID               Name=name jsonNid=jsonNid ele=ele type=type IsArm=IsArm IsNotice=IsNotice IsPushAlarm=IsPushAlarm MailBox=MailBox authority:1",
            "editSecurityModelV2    edit    security   ID=id            Name=name jsonNid=jsonNid IsArm=IsArm IsNotice=IsNotice MailBox=MailBox SightID=SightID",
            "editSecurityModelV3    edit    security   ID=id            Name=name jsonNid=jsonNid ele=ele type=type IsArm=IsArm IsNotice=IsNotice IsPushAlarm=IsPushAlarm MailBox=MailBox SightID=SightID",
            "delSecurityModel       delete  security   ID=id",
            "getSeAction            read    security   ID=id",
            "getSeActionV2          read    security   ID=id",
            "getSecurityDevListByRoomId read electrics RoomID=rid,Security:1",
            "getPowerPackEle        read    electrics  RoomID=rid,Security!1",
            "get315HostList         read2   electrics  ElectricType:zwave315 TemplateCategory:9 Tip:0 Index:0 RelaName: RelaID:0 RelaType:0",
            "get315SecurityDevList  read    electrics  ControlNid=nid   ZWaveType: RelaType:0",
            "se315Relation          edit    electrics  ElectricID=eid   RelaNid=rnid RelaPorts=ports RelaType:1",
            // cameras
            "getCameraList          read2   cameras    -",
            "getCameraListV2        read2   cameras    -",
            "addCameraV2            add     cameras    ID               Name=name Account=account Password=psw Pid=pid HomeAddress: PublicAddress: Pos: Reversal:0 authority:1",
            "delCamera              delete  cameras    ID=id",
            "delCameraV2            delete  cameras    Account=account",
            "cameraEleAss           replace cameraLinks cid=cid,eid=eid",
            "cameraEleAssV2         replace cameraLinks cid=cid,eid=eid",
            "cameraEleDelAssV2      delete  cameraLinks cid=cid,eid=eid",
    };

    /** One line of TABLE. */
    private static final class Row {
        final String op;
        final String list;
        final String keyField;
        final String keyParam;
        /** Field to "=param" (from the parameter) or ":value" (fixed). */
        final Map<String, String> keys = new LinkedHashMap<String, String>();
        final Map<String, String> fields = new LinkedHashMap<String, String>();

        Row(String line) {
            String[] w = line.trim().split("\\s+");
            op = w[1];
            list = w[2];
            if (!w[3].equals("-")) {
                for (String k : w[3].split(",")) {
                    put(keys, k);
                }
            }
            keyField = keys.isEmpty() ? null : keys.keySet().iterator().next();
            keyParam = keyField == null || keys.get(keyField).length() < 2 ? null : keys.get(keyField).substring(1);
            for (int i = 4; i < w.length; i++) {
                put(fields, w[i]);
            }
        }

        private static void put(Map<String, String> map, String token) {
            int at = -1;
            for (char sep : new char[] {'=', ':', '!'}) {
                int i = token.indexOf(sep);
                at = i >= 0 && (at < 0 || i < at) ? i : at;
            }
            map.put(at < 0 ? token : token.substring(0, at), at < 0 ? "" : token.substring(at));
        }

        /** What a key or field gives for the parameters: the parameter's text, the fixed value, or null. */
        static String value(String spec, Map<String, String> p) {
            if (spec.startsWith(":")) {
                return spec.substring(1);
            }
            if (spec.startsWith("!")) {
                return spec; // a read's key Field!value: the items whose Field is not the value
            }
            return spec.startsWith("=") ? p.get(spec.substring(1)) : null;
        }
    }

    private static final Map<String, Row> ROWS = new LinkedHashMap<String, Row>();

    static {
        for (String line : TABLE) {
            ROWS.put(line.trim().split("\\s+")[0], new Row(line));
        }
    }

    /**
     * The commands that read or set the gateway's own settings (Home's fields), one a line: command, get
     * and the reply's status, then the reply's data fields (name=setting); or command, set, then the
     * settings that the parameters give (setting=param).
     */
    private static final String[] SETTINGS = {
            "about              get 12  version=version svn=svn",
            "getServerName      get 1   name=name",
            "runCloudStatus     get 1   cloudStatus=cloudStatus",
            "getMACAddress      get 1   address=mac",
            "getListenPort      get 1   port=listenPort",
            "getautoTime        get 1   time=upgradeTime type=upgradeType",
            "lastBackupInfo     get 1   fromSvnCode=backupFrom toSvnCode=backupTo datetime=backupTime",
            "lastRestoreInfo    get 1   svnCode=backupTo",
            "modifyServerName   set     name=name",
            "setCloudStatus     set     cloudStatus=s",
            "CacheData          set     cacheData=IsOpen",
            "modifyMACAddress   set     mac=value",
            "setListenPort      set     listenPort=p",
            "manualSetTime      set     upgradeTime=time upgradeType=type",
            "musicVoice         set     voice=val",
            "setLang            set     lang=lang",
    };

    private static final Map<String, String[]> SETTING_ROWS = new LinkedHashMap<String, String[]>();

    static {
        for (String line : SETTINGS) {
            String[] w = line.trim().split("\\s+");
            SETTING_ROWS.put(w[0], w);
        }
    }

    /** The list to module name of the app's cache (PushManager.refreshCache, CacheManager). */
    private static final Map<String, String> MODULES = new LinkedHashMap<String, String>();

    static {
        MODULES.put("rooms", "RoomList");
        MODULES.put("electrics", "ElectricList");
        MODULES.put("scenes", "SightList");
        MODULES.put("security", "SecurityModel");
        MODULES.put("cameras", "CamerList");
    }

    /** Numbers the cache-change pushes: the app takes one push per gid (PushManager.refreshCache). */
    private final AtomicInteger cacheChange = new AtomicInteger();

    private JsonObject answer(Connection c, String command, Map<String, String> p) {
        String version = home.get("version");
        if (command.equals("getVersion")) {
            JsonObject r = status(210, "ok");
            r.addProperty("version", version);
            return r;
        }
        if (command.equals("clientlink")) {
            return home.get("devId").equals(p.get("id")) ? status(1, "ok") : status(10000, "Target host offline");
        }
        if (command.equals("checkActivate")) {
            return status(1, "Activated");
        }
        if (command.equals("telActivate")) {
            return status(14, "Activated");
        }
        if (command.equals("login") || command.equals("loginV2") || command.equals("SolaLogin")) {
            String name = command.equals("SolaLogin") ? p.get("SolaId") : p.get("name");
            String psw = command.equals("SolaLogin") ? p.get("SolaPsw") : p.get("psw");
            String known = home.password(name);
            if ("admin".equals(name) && "".equals(known)) {
                return status(215, "Set the administrator password first");
            }
            if (known == null || !known.equals(psw)) {
                return status(0, "Wrong user name or password");
            }
            if ("1".equals(home.user("name", name, "lock"))) {
                return status(0, "This user is locked");
            }
            c.user = name;
            home.loggedIn(name, c.socket.getInetAddress().getHostAddress(), p.get("device"));
            JsonObject r = status(1, "Login succeeded");
            r.addProperty("version", version);
            r.addProperty("devId", home.get("devId"));
            return r;
        }
        if (command.equals("resetAdminPw")) {
            home.putUser("admin", p.containsKey("PW") ? p.get("PW") : "", 0);
            return status(1, "Administrator password set");
        }
        if (command.equals("SolaAddUser")) {
            home.putUser(p.get("SolaId"), p.containsKey("psw") ? p.get("psw") : "", Home.parseInt(p.get("auth"), 1));
            return status(1, "User added");
        }
        if (command.equals("editUser")) {
            home.putUser(p.get("name"), p.get("psw"), Home.parseInt(p.get("auth"), 1));
            return status(1, "User saved");
        }
        if (command.equals("delSolaUser")) {
            return home.removeUser(p.get("SolaId")) ? status(1, "User deleted") : status(0, "No such user");
        }
        if (command.equals("telModifyPsw")) {
            if (c.user == null || !String.valueOf(home.password(c.user)).equals(p.get("oldPsw"))) {
                return status(0, "Wrong password");
            }
            home.setPassword(c.user, p.get("psw"));
            return status(1, "Password changed");
        }
        if (command.equals("getUserList")) {
            JsonArray users = home.users();
            for (JsonElement u : users) {
                boolean online = false;
                for (Connection other : connections) {
                    online |= u.getAsJsonObject().get("Name").getAsString().equals(other.user);
                }
                u.getAsJsonObject().addProperty("IsOnline", online ? 1 : 0);
            }
            return data(users);
        }
        if (command.equals("addUser")) {
            if (home.password(p.get("name")) != null) {
                return status(0, "The user exists");
            }
            home.putUser(p.get("name"), p.get("psw"), Home.parseInt(p.get("auth"), 1));
            home.edit("users", "name", p.get("name"), fields("lock", Home.value(p.get("lock"))));
            return status(1, "User added");
        }
        if (command.equals("editUserV2")) {
            String old = home.user("Uid", p.get("uid"), "psw");
            if (old == null) {
                return status(0, "No such user");
            }
            if (!old.equals(p.get("Opsw"))) {
                return status(0, "Wrong old password");
            }
            JsonObject f = fields("name", Home.value(p.get("Name")));
            f.add("psw", Home.value(p.get("Npsw")));
            f.add("auth", Home.value(p.get("Auth")));
            home.edit("users", "Uid", p.get("uid"), f);
            return status(1, "User saved");
        }
        if (command.equals("delUserV2")) {
            if (c.user == null || !String.valueOf(home.password(c.user)).equals(p.get("pwd"))) {
                return status(0, "Wrong password");
            }
            return home.remove("users", "Uid", p.get("uid")) != null ? status(1, "User deleted") : status(0, "No such user");
        }
        if (command.equals("userLockOp")) {
            return home.edit("users", "Uid", p.get("uid"), fields("lock", Home.value(p.get("l")))) != null
                    ? status(1, "1".equals(p.get("l")) ? "User locked" : "User unlocked") : status(0, "No such user");
        }
        if (command.equals("editHostNickName")) {
            return home.edit("users", "Uid", p.get("Uid"), fields("nickName", Home.value(p.get("NickName")))) != null
                    ? status(1, "Remark saved") : status(0, "No such user");
        }
        String[] setting = SETTING_ROWS.get(command);
        if (setting != null) {
            if (setting[1].equals("get")) {
                JsonObject d = new JsonObject();
                for (int i = 3; i < setting.length; i++) {
                    String[] f = setting[i].split("=");
                    d.add(f[0], Home.value(home.get(f[1])));
                }
                JsonObject r = status(Home.parseInt(setting[2], 1), "ok");
                r.add("data", d);
                return r;
            }
            for (int i = 2; i < setting.length; i++) {
                String[] f = setting[i].split("=");
                if (p.containsKey(f[1])) {
                    home.set(f[0], p.get(f[1]));
                }
            }
            return status(1, "Saved");
        }
        if (command.equals("CacheDataState")) {
            return home.getInt("cacheData") == 1 ? status(1, "The cache is on") : status(0, "The cache is off");
        }
        if (command.equals("checkNetWork")) {
            return status(1, home.get("network"));
        }
        if (command.equals("getDateTime")) {
            JsonObject d = fields("time", Home.value(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
            return data(d);
        }
        if (command.equals("getVoice")) {
            JsonObject r = status(1, "ok");
            r.addProperty("data", home.get("voice"));
            return r;
        }
        if (command.equals("summaryCount")) {
            return data(home.summary(onlineUsers()));
        }
        if (command.equals("getCPUMemInfo")) {
            return data(home.getJson("system"));
        }
        if (command.equals("getObjectType") || command.equals("getEvents")) {
            return data(home.read(command.equals("getObjectType") ? "objectTypes" : "events", null));
        }
        if (command.equals("getOperationLogRecord") || command.equals("countUpOperationLog")) {
            return home.operationRecords(p, command.equals("countUpOperationLog"));
        }
        if (command.equals("cleanOperationLog")) {
            if (c.user == null || !String.valueOf(home.password(c.user)).equals(p.get("psw"))) {
                return status(0, "Wrong password");
            }
            home.removeAll("operationLog", null);
            return status(1, "Records cleaned");
        }
        if (command.equals("checkUpgradeInfo")) {
            String offered = home.get("upgrade");
            return offered.isEmpty() || offered.equals(home.get("version"))
                    ? status(0, "This is the newest version") : status(1, "Version " + offered + " can be installed");
        }
        if (command.equals("upgradeV2") || command.equals("upgrade")) {
            String offered = home.get("upgrade");
            if (offered.isEmpty()) {
                return status(0, "This is the newest version");
            }
            home.set("version", offered);
            home.set("upgrade", "");
            JsonObject progress = status(25, "Upgraded to " + offered);
            progress.addProperty("data", 100);
            pushLater(progress);
            return status(1, "Upgrading");
        }
        if (command.equals("selfChecking")) {
            JsonObject result = status(112, "Self check done");
            JsonArray entries = home.selfCheck();
            int success = 0;
            int time = 0;
            for (JsonElement e : entries) {
                success += e.getAsJsonObject().get("status").getAsInt();
                time += e.getAsJsonObject().get("time").getAsInt();
            }
            result.add("data", entries);
            result.addProperty("success", success);
            result.addProperty("failure", entries.size() - success);
            result.addProperty("time", time);
            pushLater(result);
            return status(1, "Self check started");
        }
        if (command.equals("repair")) {
            home.repair(null);
            pushLater(status(109, "Repair done"));
            return status(1, "Repair started");
        }
        if (command.equals("updateRouter")) {
            return home.repair(p.get("nid")) ? status(1, "Repair done") : status(0, "No such device");
        }
        if (command.equals("testAlarmMessage")) { // a test alarm, raised at the cloud for the room the gateway is bound to
            if (!"1".equals(p.get("s"))) {
                return status(1, "Test alarm cancelled");
            }
            CloudStandIn to = cloud;
            return to != null && to.alarm(home.get("devId")) ? status(1, "Test alarm sent") : status(0, "The gateway is bound to no room");
        }
        if (command.equals("dbBackup")) {
            JsonObject b = fields("version", Home.value(home.get("version")));
            b.addProperty("creatime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            home.add("dbBackups", null, b);
            home.backUpLists(b.get("creatime").getAsString());
            return status(1, "Backup done");
        }
        if (command.equals("getDbBackupList")) {
            return data(home.read("dbBackups", null));
        }
        if (command.equals("recoveryDb")) {
            if (home.item("dbBackups", "creatime", p.get("t")) == null || !home.restoreLists(p.get("t"))) {
                return status(0, "No such backup");
            }
            changed("electrics", null, null); // the rooms and their devices as restored
            return status(1, "The backup was restored");
        }
        if (command.equals("delDbBackup")) {
            for (String t : String.valueOf(p.get("t")).split(",")) {
                home.remove("dbBackups", "creatime", t.trim());
            }
            return status(1, "Backups deleted");
        }
        if (command.equals("cleanDbBackup")) {
            home.removeAll("dbBackups", null);
            return status(1, "Backups deleted");
        }
        if (command.equals("backup")) {
            home.set("backupFrom", home.get("backupTo").equals("0") ? home.get("svn") : home.get("backupTo"));
            home.set("backupTo", home.get("svn"));
            home.set("backupTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            return status(1, "Backup done");
        }
        if (command.equals("restore")) {
            return status(205, "The gateway restarts");
        }
        if (command.equals("resetAllV2")) {
            if (!String.valueOf(home.password("admin")).equals(p.get("psw"))) {
                return status(0, "Wrong password");
            }
            for (String list : new String[] {"rooms", "electrics", "scenes", "security", "cameras", "dbBackups", "operationLog"}) {
                home.removeAll(list, null);
            }
            pushLater(status(27, "The gateway was reset"));
            return status(1, "The gateway was reset");
        }
        if (command.equals("musicUserList")) {
            JsonArray songs = new JsonArray();
            for (JsonElement id : home.read("userMusic", null)) {
                JsonObject song = home.item("music", "ID", id.getAsString());
                if (song != null) {
                    songs.add(song);
                }
            }
            if (songs.size() == 0) {
                return status(2, "No music");
            }
            JsonObject d = new JsonObject();
            d.add("data", songs);
            JsonObject size = fields("Sub", Home.value("1"));
            size.addProperty("SizeStr", home.get("musicSize"));
            d.add("TotalSize", size);
            return data(d);
        }
        if (command.equals("musicUserAdd") || command.equals("musicUserRemove")) {
            for (String id : String.valueOf(p.get("mid")).split(",")) {
                home.list("userMusic").remove(Home.value(id.trim()));
                if (command.equals("musicUserAdd")) {
                    home.list("userMusic").add(Home.value(id.trim()));
                }
            }
            return status(1, "Saved");
        }
        if (command.equals("musicRun") || command.equals("musicPause")) {
            if (command.equals("musicRun")) {
                home.set("playing", p.get("id"));
            }
            home.set("paused", command.equals("musicPause") ? "1" : "0");
        }
        if (command.equals("musicInfo") || command.equals("musicRun") || command.equals("musicPause")) { // the song as it now plays
            JsonObject song = home.item("music", "ID", home.get("playing"));
            if (song == null) {
                return status(2, "No music is playing");
            }
            JsonObject info = new JsonObject();
            info.addProperty("End", 0);
            info.add("FileName", song.get("FileName"));
            info.add("Artist", song.get("Artist"));
            info.add("Name", song.get("Name"));
            info.addProperty("pos", 0);
            info.addProperty("isPause", home.getInt("paused"));
            info.add("TotalTime", song.get("TotalTime"));
            JsonObject cur = fields("TotalSeconds", Home.value("0"));
            cur.addProperty("Minutes", 0);
            cur.addProperty("Seconds", 0);
            info.add("CurTime", cur);
            JsonObject r = status(1, info.toString());
            r.addProperty("Sub", "1");
            return r;
        }
        if (command.equals("musicDownload")) { // the songs uploaded for it to the cloud join its music
            for (JsonElement e : cloud == null ? new JsonArray() : cloud.songsFor(home.get("devId"))) {
                String file = e.getAsJsonObject().get("name").getAsString();
                if (home.item("music", "FileName", file) == null) {
                    JsonObject song = fields("Name", Home.value(file.replaceAll("\\.[^.]*$", "")));
                    song.addProperty("FileName", file);
                    song.addProperty("Artist", "");
                    song.add("FileSize", fields("SizeStr", Home.value(String.format(java.util.Locale.ROOT, "%.1f MB", e.getAsJsonObject().get("size").getAsLong() / 1048576.0))));
                    JsonObject time = fields("TotalSeconds", Home.value("0"));
                    time.addProperty("Minutes", 0);
                    time.addProperty("Seconds", 0);
                    song.add("TotalTime", time);
                    home.add("music", "ID", song);
                }
            }
            return cloud == null ? status(0, "The gateway can't reach the cloud") : status(1, "Songs downloaded");
        }
        if (command.equals("TabletUserList")) {
            JsonArray tablets = home.read("tablets", null);
            return tablets.size() == 0 ? status(0, "No indoor units") : data(tablets);
        }
        if (command.equals("addTabletUserMusic")) {
            JsonObject song = new JsonObject();
            for (String f : new String[] {"mac", "name", "path", "artist", "totalSeconds"}) {
                song.add(f, Home.value(p.get(f)));
            }
            home.add("tabletMusic", null, song);
            return status(1, "Added");
        }
        if (command.equals("delTabletUserMusic") || command.equals("clearTabletUserMusic")) {
            Map<String, String> which = new LinkedHashMap<String, String>();
            which.put("mac", p.get("mac"));
            which.put("name", p.get("name"));
            which.put("path", p.get("path"));
            home.removeAll("tabletMusic", which);
            return status(1, "Deleted");
        }
        if (command.equals("getRoom")) {
            return data(home.rooms());
        }
        if (command.equals("getFloorList")) {
            return data(home.floors());
        }
        if (command.equals("getSightList") || command.equals("getSightListV2") || command.equals("getSightListV3")) {
            return data(home.scenes());
        }
        if (command.equals("addRoom")) {
            JsonObject room = new JsonObject();
            room.add("RoomName", Home.value(p.get("name")));
            room.addProperty("RoomIcon", p.containsKey("icon") ? p.get("icon") : "");
            room.addProperty("Order", home.list("rooms").size() + 1);
            room.addProperty("FloorID", 1);
            room.addProperty("IsHp", 0);
            room.addProperty("RoomType", p.containsKey("type") ? p.get("type") : "0");
            room.addProperty("authority", 1);
            int id = home.add("rooms", "RoomID", room).get("RoomID").getAsInt();
            changed("rooms", null, null);
            JsonObject r = status(1, "Room added");
            JsonObject d = new JsonObject();
            d.addProperty("Rid", id);
            r.add("data", d);
            r.addProperty("id", id);
            return r;
        }
        if (command.equals("delRoom")) {
            if (!home.removeRoom(Home.parseInt(p.get("id"), -1))) {
                return status(0, "The room is missing or not empty");
            }
            changed("rooms", null, null);
            return status(1, "Room deleted");
        }
        if (command.equals("desktopAdd") || command.equals("desktopRemove")) {
            int type = Home.parseInt(p.get("type"), -1);
            if (!home.setOnDesktop(type, Home.parseInt(p.get("id"), -1), command.equals("desktopAdd"))) {
                return status(0, "No such item");
            }
            if (type == 0) {
                changed("rooms", null, null);
            }
            return status(1, command.equals("desktopAdd") ? "Added to the home screen" : "Removed from the home screen");
        }
        if (command.equals("desktopList") || command.equals("desktopListV2") || command.equals("desktopListV3")) {
            return data(home.desktop());
        }
        if (command.equals("editEleName")) {
            JsonObject d = home.renameElectric(Home.parseInt(p.get("eid"), -1), p.get("name"), p.get("port"));
            if (d == null) {
                return status(0, "No such device");
            }
            changed("electrics", d, d);
            return status(1, "Name saved");
        }
        if (command.equals("addElectric") || command.equals("addElectricWithS2")
                || command.equals("addConjoinedPanel") || command.equals("addConjoinedPanelWithS2")) {
            // the user presses the new device's button: it joins the network in the room (status 120, data.id);
            // a conjoined-panel controller with the panels chosen for its keys (p1-p4)
            JsonObject d = home.includeElectric(p.get("type"), p.get("icon"), Home.parseInt(p.get("rid"), 0));
            if (command.startsWith("addConjoinedPanel")) {
                d = home.conjoin(d.get("ElectricID").getAsInt(),
                        java.util.Arrays.asList(p.get("p1"), p.get("p2"), p.get("p3"), p.get("p4")));
            }
            changed("electrics", null, d);
            JsonObject r = status(120, d.get("ElectricName").getAsString() + " added");
            JsonObject id = new JsonObject();
            id.add("id", d.get("ElectricID"));
            r.add("data", id);
            return r;
        }
        if (command.equals("getOpenDoorRecord")) {
            return home.lockRecords(p.get("nid"), p.get("start"), p.get("end"), Home.parseInt(p.get("p"), 1));
        }
        if (command.equals("getHealtheqpNote")) {
            return home.page("healthNotes", "nid", p.get("nid"), Home.parseInt(p.get("page"), 1));
        }
        if (command.equals("pm25Get")) {
            JsonObject d = home.item("electrics", "NodeId", p.get("nid"));
            if (d == null) {
                return status(0, "No such device");
            }
            JsonObject r = status(212, "ok"); // the readings' status that Airdetector reads
            r.add("data", d.has("readings") ? d.get("readings") : new JsonArray());
            return r;
        }
        if (command.equals("pm25GetAssList") || command.equals("getsightPanelAssList") || command.equals("getWifiVoicerAss")) {
            return data(home.bindings(command, p));
        }
        if (command.equals("getDCPByNid") || command.equals("getTCPByNid")) {
            JsonArray links = home.panelLinks(command.equals("getTCPByNid") ? "tripleLinks" : "panelLinks", p.get("nid"));
            // no links: no data (TriplePanelLinkageActivity reads the first entry of any data array)
            return links.size() == 0 && command.equals("getTCPByNid") ? status(1, "No links") : data(links);
        }
        if (command.equals("getHealthEQP")) {
            // the health devices, each with how many of its notes are unread
            JsonArray devices = new JsonArray();
            for (JsonElement e : home.electrics(-1)) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("ElectricType").getAsString().matches("BloodBPM|ElectronicWeight|JBF")) {
                    Map<String, String> unread = new LinkedHashMap<String, String>();
                    unread.put("nid", d.get("NodeId").getAsString());
                    unread.put("Status", "0");
                    d.addProperty("NoRead", home.read("healthNotes", unread).size());
                    devices.add(d);
                }
            }
            return data(devices);
        }
        if (command.equals("airConsingleCmd")) {
            // the controller's command {.., cmd:{status | configTemp | airMode | windSpeed}} set on each unit
            JsonElement eids = Home.value(p.get("eids"));
            JsonElement cmd = Home.value(p.get("cmd"));
            if (!eids.isJsonArray() || !cmd.isJsonObject() || !cmd.getAsJsonObject().has("cmd")) {
                return status(0, "No such item");
            }
            for (JsonElement eid : eids.getAsJsonArray()) {
                if (home.item("electrics", "ElectricID", eid.getAsString()) == null) {
                    return status(0, "No such item");
                }
            }
            for (JsonElement eid : eids.getAsJsonArray()) {
                home.edit("electrics", "ElectricID", eid.getAsString(), cmd.getAsJsonObject().getAsJsonObject("cmd"));
            }
            return status(1, "Done");
        }
        if (command.equals("showAirConRemote")) {
            JsonObject d = home.item("electrics", "ElectricID", p.get("eid"));
            if (d == null) {
                return status(0, "No such item");
            }
            JsonObject state = new JsonObject();
            for (String f : new String[] {"status", "configTemp", "airMode", "windSpeed"}) {
                state.add(f, d.has(f) ? d.get(f) : new com.google.gson.JsonPrimitive(0));
            }
            JsonArray one = new JsonArray();
            one.add(state);
            return data(one);
        }
        if (command.equals("cameraEleListV2")) {
            // the devices linked to the camera (cameraLinks), in getElectric's form
            JsonArray linked = new JsonArray();
            for (JsonElement l : home.read("cameraLinks", java.util.Collections.singletonMap("cid", p.get("cid")))) {
                JsonObject d = home.item("electrics", "ElectricID", l.getAsJsonObject().get("eid").getAsString());
                if (d != null) {
                    d.addProperty("devId", home.get("devId"));
                    linked.add(d);
                }
            }
            return data(linked);
        }
        if (command.equals("checkAdminPw")) {
            // the voice box's setup, which the app shows as a QR code: what it sent, and where the gateway is
            if (!String.valueOf(home.password("admin")).equals(p.get("PW"))) {
                return status(0, "Wrong password");
            }
            JsonObject setup = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().equals("PW")) {
                    setup.addProperty(e.getKey(), e.getValue());
                }
            }
            setup.addProperty("ip", HOST);
            setup.addProperty("port", getPort());
            return data(setup);
        }
        if (command.equals("getAllDCP") || command.equals("getDCPByRid") || command.equals("getTCPByRid") || command.equals("getAllTCP")) {
            JsonArray panels = home.panels(p.get("rid"));
            for (JsonElement e : command.contains("TCP") ? panels : new JsonArray()) {
                JsonObject d = e.getAsJsonObject();
                if (!d.has("MultiElectrics")) { // a one-gang panel: its gang, as the three-key panel's chooser reads gangs
                    JsonObject gang = fields("ElectricName", d.get("ElectricName"));
                    gang.add("ZWavePort", d.get("ZWavePort"));
                    gang.add("Status", d.get("Status"));
                    JsonArray one = new JsonArray();
                    one.add(gang);
                    d.add("MultiElectrics", one);
                }
            }
            return data(panels);
        }
        if (command.equals("setTriplePanel")) { // the panel's number of keys (Way), and as many gangs
            JsonObject before = home.item("electrics", "NodeId", p.get("nid"));
            if (before == null) {
                return status(0, "No such device");
            }
            JsonArray had = before.has("MultiElectrics") ? before.getAsJsonArray("MultiElectrics") : new JsonArray();
            JsonArray gangs = new JsonArray();
            for (int i = 1; i <= Home.parseInt(p.get("way"), 0); i++) {
                JsonObject gang = i <= had.size() ? had.get(i - 1).getAsJsonObject() : fields("ElectricName", Home.value(before.get("ElectricName").getAsString() + " " + i));
                gang.addProperty("ZWavePort", i);
                if (!gang.has("Status")) {
                    gang.addProperty("Status", 0);
                }
                gangs.add(gang);
            }
            JsonObject f = fields("Way", Home.value(p.get("way")));
            f.add("MultiElectrics", gangs);
            JsonObject after = home.edit("electrics", "NodeId", p.get("nid"), f);
            changed("electrics", before, after);
            return status(1, "Saved");
        }
        if (command.equals("addWifiVoicer")) { // the voice box that the setup found on the Wi-Fi (its BSSID) joins the room
            if (home.item("electrics", "Mac", p.get("mac")) != null) {
                return status(0, "This voice box was added before");
            }
            String type = p.containsKey("type") && !"null".equals(p.get("type")) ? p.get("type") : "wifivoicer";
            JsonObject d = home.includeElectric(type, type + ".png", Home.parseInt(p.get("rid"), 0));
            d = home.edit("electrics", "ElectricID", d.get("ElectricID").getAsString(), fields("Mac", Home.value(p.get("mac"))));
            changed("electrics", null, d);
            return status(1, "Voice box added");
        }
        if (command.equals("delDCPRel")) { // the links of the panel's gang (bit -1: of any gang), at either end
            int removed = 0;
            for (String[] end : new String[][] {{"nid", "bit"}, {"nid2", "bit2"}}) {
                Map<String, String> which = new LinkedHashMap<String, String>();
                which.put(end[0], p.get("nid"));
                which.put(end[1], "-1".equals(p.get("bit")) ? null : p.get("bit"));
                removed += home.removeAll("panelLinks", which);
            }
            return removed > 0 ? status(1, "Deleted") : status(0, "No such item");
        }
        if (command.equals("getAssHost")) {
            // the gateways a room can be put on: this one, then those of the list assHosts {name, devId, homeId}
            JsonObject self = fields("name", Home.value(home.get("name")));
            self.addProperty("devId", home.get("devId"));
            self.addProperty("homeId", home.get("homeId"));
            JsonArray hosts = new JsonArray();
            hosts.add(self);
            hosts.addAll(home.read("assHosts", null));
            return data(hosts);
        }
        if (command.equals("getSyncList")) {
            // every scene with its syncState on the platform, and the platform's state
            String platform = p.get("platform");
            JsonObject state = home.item("platformStates", "platform", platform);
            JsonArray scenes = new JsonArray();
            for (JsonElement e : home.scenes()) {
                JsonObject sc = e.getAsJsonObject();
                Map<String, String> key = new LinkedHashMap<String, String>();
                key.put("platform", platform);
                key.put("sid", sc.get("ID").getAsString());
                JsonObject o = fields("ID", sc.get("ID"));
                o.add("devId", sc.get("devId"));
                o.add("name", sc.get("Name"));
                o.addProperty("syncState", home.item("syncs", key) != null ? 1 : 0);
                scenes.add(o);
            }
            JsonObject r = data(scenes);
            r.addProperty("state", state == null ? 0 : state.get("state").getAsInt());
            return r;
        }
        if (command.equals("addEleForPlatform") || command.equals("synTabletUserSight") || command.equals("removeTabletUserSight")) {
            String platform = command.equals("addEleForPlatform") ? p.get("platform") : "3";
            home.removeAll("syncs", java.util.Collections.singletonMap("platform", platform));
            if (!command.equals("removeTabletUserSight")) {
                for (JsonElement e : home.scenes()) {
                    JsonObject sync = fields("platform", Home.value(platform));
                    sync.add("sid", e.getAsJsonObject().get("ID"));
                    home.add("syncs", null, sync);
                }
            }
            return status(1, command.equals("removeTabletUserSight") ? "Scenes removed" : "Scenes synced");
        }
        if (command.equals("sendLearnedCmd") || command.equals("sendIR2cmd")) {
            Map<String, String> key = new LinkedHashMap<String, String>();
            key.put("ElectricID", p.get("eid"));
            key.put("BtnIndex", p.get("btnIndex"));
            JsonObject learned = home.item("irKeys", key);
            if (home.item("electrics", "ElectricID", p.get("eid")) == null) {
                return status(0, "No such device");
            }
            if (learned == null || learned.get("Channel").getAsInt() == -1) {
                return status(0, "This key is not learned");
            }
            JsonObject d = home.edit("electrics", "ElectricID", p.get("eid"), fields("LastKey", Home.value(p.get("btnIndex"))));
            home.record(c.user, 1, d, command);
            return status(1, "Sent");
        }
        if (command.equals("addVRVairInfo")) {
            // an indoor unit at the address (ZWavePort) of the VRV gateway node, in the state that a unit reports
            JsonObject gateway = home.item("electrics", "NodeId", p.get("nid"));
            if (gateway == null) {
                return status(0, "No such device");
            }
            JsonObject d = home.includeElectric("VRVAircond", "VRVAircond.png", Home.parseInt(p.get("rid"), 0));
            JsonObject f = home.getJson("vrvUnit").getAsJsonObject().deepCopy();
            f.add("ControlNid", Home.value(p.get("nid")));
            f.add("ZWavePort", Home.value(p.get("addr")));
            f.add("NodeId", gateway.get("NodeId"));
            d = home.edit("electrics", "ElectricID", d.get("ElectricID").getAsString(), f);
            changed("electrics", null, d);
            return status(1, "Added");
        }
        if (command.equals("wifiAddEleV2") || command.equals("wifiAddEle") || command.equals("addWifiController")
                || command.equals("wifiAddRemoterV2") || command.equals("wifiAddRemoterV3")) {
            // a Wi-Fi device joins the room (status 120, data.id): a controller with its MAC and cloud
            // account, or a remote that a controller (eid) sends the codes of (Brand, PID)
            String type = command.equals("addWifiController") ? "SLCIO" : p.get("eleType");
            if (p.containsKey("mac") && home.item("electrics", "Mac", p.get("mac")) != null) {
                return status(2, "The device was added before");
            }
            JsonObject controller = p.containsKey("eid") ? home.item("electrics", "ElectricID", p.get("eid")) : null;
            if (command.startsWith("wifiAddRemoter") && controller == null) {
                return status(0, "No such device");
            }
            int rid = Home.parseInt(p.get("rid"), 0);
            JsonObject d = home.includeElectric(type, type + ".png", rid == -1 && controller != null ? controller.get("RoomID").getAsInt() : rid);
            JsonObject f = fields("ZWaveType", Home.value("4"));
            String[][] from = {{"Mac", "mac"}, {"UserName", "name"}, {"Password", "psw"}, {"Ip", "ip"}, {"Port", "port"},
                    {"Brand", "brand"}, {"ElectricName", "brand"}, {"PID", "pid"}, {"ControlEid", "eid"}};
            for (String[] m : from) {
                if (p.containsKey(m[1])) {
                    f.add(m[0], Home.value(p.get(m[1])));
                }
            }
            for (String inherited : new String[] {"Mac", "UserName", "Password"}) {
                if (controller != null && controller.has(inherited)) {
                    f.add(inherited, controller.get(inherited));
                }
            }
            d = home.edit("electrics", "ElectricID", d.get("ElectricID").getAsString(), f);
            changed("electrics", null, d);
            JsonObject r = status(120, d.get("ElectricName").getAsString() + " added");
            r.add("data", fields("id", d.get("ElectricID")));
            return r;
        }
        if (command.equals("delElectric")) {
            // the gateway removes the device whose button the user pressed, if any (Home's "pressed")
            JsonObject d = home.excludePressed();
            if (d == null) {
                return status(1, "No device left the network");
            }
            changed("electrics", d, null);
            return status(1, d.get("ElectricName").getAsString() + " deleted");
        }
        if (command.equals("getSecurityModel")) {
            return data(home.securityModes());
        }
        if (command.equals("alarmOpenV2") || command.equals("alarmCloseV2")) {
            boolean on = command.equals("alarmOpenV2");
            if (!home.arm(Home.parseInt(p.get("id"), -1), on)) {
                return status(0, "No such security mode");
            }
            JsonObject mode = home.item("security", "ID", p.get("id"));
            changed("security", mode, mode);
            return status(1, on ? "Armed" : "Disarmed");
        }
        if (command.equals("getSecurityDevListV3") || command.equals("getSecurityDevListV2")) {
            JsonObject devices = home.securityDevices(Home.parseInt(p.get("id"), -1));
            if (devices == null) {
                return status(0, "No such security mode");
            }
            JsonObject r = status(1, "ok");
            r.add("type", devices.get("type"));
            r.add("data", devices.get("data"));
            return r;
        }
        if (command.equals("getSightEle")) {
            JsonArray steps = home.sceneSteps(Home.parseInt(p.get("sid"), -1));
            return steps == null ? status(0, "No such scene") : data(steps);
        }
        if (command.equals("sightMusicList")) {
            // the scene's music ({mid "3,7", voice, repeat}) as {Config:{voice, repeat}, data:[track with MusicID]}
            JsonObject scene = home.item("scenes", "ID", p.get("sid"));
            if (scene == null) {
                return status(0, "No such scene");
            }
            JsonObject music = scene.has("music") && scene.get("music").isJsonObject() ? scene.getAsJsonObject("music") : new JsonObject();
            JsonObject config = new JsonObject();
            config.addProperty("voice", music.has("voice") ? music.get("voice").getAsInt() : 0);
            config.addProperty("repeat", music.has("repeat") ? music.get("repeat").getAsInt() : 0);
            JsonArray tracks = new JsonArray();
            if (!music.has("mid")) {
                return status(2, "No music");
            }
            {
                for (String mid : music.get("mid").getAsString().split(",")) {
                    JsonObject t = home.item("music", "ID", mid.trim());
                    if (t != null) {
                        t.add("MusicID", t.get("ID"));
                        if (!t.has("devId")) {
                            t.addProperty("devId", home.get("devId"));
                        }
                        tracks.add(t);
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.add("Config", config);
            d.add("data", tracks);
            return data(d);
        }
        if (command.equals("cameraCtlApply")) {
            return home.item("cameras", "ID", p.get("cid")) == null
                    ? status(0, "No such camera") : status(1, "You is controling this camera"); // the grant's text that the app reads
        }
        if (command.equals("executeSight")) {
            int sid = Home.parseInt(p.get("sid"), -1);
            List<String> commands = home.sceneCommands(sid);
            if (commands == null) {
                return status(0, "No such scene");
            }
            for (String step : commands) {
                int q = step.indexOf('?');
                String name = q < 0 ? step : step.substring(0, q);
                if (home.isAction(name)) {
                    pushChanges(home.apply(name, parseQuery(q < 0 ? "" : step.substring(q + 1))));
                }
            }
            home.record(c.user, 2, home.item("scenes", "ID", String.valueOf(sid)), "executeSight");
            JsonObject r = status(1, "Scene " + home.sceneName(sid) + " executed");
            r.addProperty("sid", sid);
            r.addProperty("devId", home.get("devId"));
            JsonObject pushed = status(4, r.get("msg").getAsString());
            pushed.addProperty("sid", sid);
            pushed.addProperty("devId", home.get("devId"));
            push(pushed);
            return r;
        }
        if (command.equals("getHistoryCtrl")) {
            // the devices last controlled; none: status 2 (ControlHistoryFragment then shows its empty picture)
            JsonArray history = home.history();
            return history.size() == 0 ? status(2, "No devices were controlled yet") : data(history);
        }
        if (command.equals("cleanHistoryCtrl")) {
            home.removeAll("history", null);
            return status(1, "History cleared");
        }
        if (command.equals("delSight")) {
            JsonObject s = home.remove("scenes", "ID", p.get("id"));
            if (s == null) {
                return status(0, "No such scene");
            }
            changed("scenes", s, null);
            return status(1, "Scene deleted");
        }
        Row row = ROWS.get(command);
        if (row != null) {
            return table(row, p);
        }
        if (home.isAction(command)) {
            List<Home.Change> changes = home.apply(command, p);
            if (changes == null) {
                return status(0, "No such device");
            }
            c.reported = changes; // pushed after the answer
            home.controlled(p.containsKey("nid") ? "NodeId" : "ElectricID", p.containsKey("nid") ? p.get("nid") : p.get("eid"));
            // each device command goes in the records, one that changes nothing (a stop) too
            JsonObject d = home.item("electrics", p.containsKey("nid") ? "NodeId" : "ElectricID", p.containsKey("nid") ? p.get("nid") : p.get("eid"));
            home.record(c.user, 1, d, command);
            if (!changes.isEmpty()) {
                String type = d.get("ElectricType").getAsString();
                if ((type.equals("doorlock") || type.equals("smartLock")) && changes.get(0).value != 0) {
                    home.lockOpened(d, c.user);
                }
            }
            return status(1, "Done");
        }
        if (command.startsWith("get")) {
            return data(new JsonArray()); // a list this gateway keeps nothing in
        }
        return status(1, "Done");
    }

    /** Answers a command of TABLE from the home's list, and sends the push of a change. */
    private JsonObject table(Row row, Map<String, String> p) {
        if (row.op.startsWith("read")) {
            Map<String, String> filter = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> k : row.keys.entrySet()) {
                filter.put(k.getKey(), Row.value(k.getValue(), p));
            }
            JsonArray items = home.read(row.list, filter);
            for (JsonElement e : items) {
                for (Map.Entry<String, String> f : row.fields.entrySet()) {
                    if (e.isJsonObject() && !e.getAsJsonObject().has(f.getKey())) {
                        e.getAsJsonObject().add(f.getKey(), Home.value(Row.value(f.getValue(), p)));
                    }
                }
            }
            if (row.op.equals("read2") && items.size() == 0) {
                return status(2, "No data");
            }
            if (row.list.equals("music")) {
                JsonObject tracks = new JsonObject(); // the music lists come as data.data, with their size
                tracks.add("data", items);
                JsonObject size = new JsonObject();
                size.addProperty("Sub", 1);
                size.addProperty("SizeStr", home.get("musicSize"));
                tracks.add("TotalSize", size);
                return data(tracks);
            }
            return data(items);
        }
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> f : row.fields.entrySet()) {
            String v = Row.value(f.getValue(), p);
            if (v != null) {
                fields.add(f.getKey(), Home.value(v));
            }
        }
        if (row.op.equals("add")) {
            JsonObject added = home.add(row.list, row.keyField, fields);
            for (Map.Entry<String, String> f : row.fields.entrySet()) {
                if (f.getValue().equals(":#")) {
                    JsonObject id = new JsonObject();
                    id.add(f.getKey(), added.get(row.keyField));
                    added = home.edit(row.list, row.keyField, added.get(row.keyField).getAsString(), id);
                }
            }
            changed(row.list, null, added);
            JsonObject r = status(1, "Added");
            JsonObject id = new JsonObject();
            id.add("id", added.get(row.keyField));
            r.add("data", id);
            return r;
        }
        if (row.op.equals("sort")) {
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (e.getKey().matches("[0-9]+")) {
                    JsonObject order = new JsonObject();
                    order.add("Order", Home.value(e.getValue()));
                    home.edit(row.list, row.keyField, e.getKey(), order);
                }
            }
            home.sortBy(row.list, "Order");
            changed(row.list, null, null);
            return status(1, "Order saved");
        }
        Map<String, String> keys = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> k : row.keys.entrySet()) {
            keys.put(k.getKey(), Row.value(k.getValue(), p));
        }
        if (!row.list.equals("electrics") && keys.containsKey("ElectricID")
                && home.item("electrics", "ElectricID", keys.get("ElectricID")) == null) {
            return status(0, "No such device");
        }
        JsonObject before = home.item(row.list, keys);
        if (row.op.equals("replace") && before != null) {
            home.remove(row.list, keys);
        }
        if ((before == null && row.op.equals("put") || row.op.equals("replace")) && !keys.containsValue(null)) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> k : keys.entrySet()) {
                item.add(k.getKey(), Home.value(k.getValue()));
            }
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                item.add(f.getKey(), f.getValue());
            }
            changed(row.list, before, home.add(row.list, null, item));
            return status(1, "Saved");
        }
        if (before == null) {
            return status(0, "No such item");
        }
        if (row.op.equals("delete")) {
            home.remove(row.list, keys);
            changed(row.list, before, null);
            return status(1, "Deleted");
        }
        JsonObject after = home.edit(row.list, keys, fields);
        changed(row.list, before, after);
        return status(1, "Saved");
    }

    /**
     * Sends the cache-change push (status 26) of a change to a list, as PushManager.refreshCache reads it:
     * rooms and devices as "update" of RoomList (and of ElectricList for the rooms that the device left
     * and joined: the app drops those rooms' cached lists and reads them again); scenes, security modes
     * and cameras as add, mod or del of the item itself in data. before/after: the item before and after
     * the change (null when added, deleted, or many changed).
     */
    private void changed(String list, JsonObject before, JsonObject after) {
        String module = MODULES.get(list);
        if (module == null) {
            return;
        }
        if (list.equals("rooms") || list.equals("electrics")) {
            if (list.equals("electrics")) {
                java.util.Set<Integer> rooms = new java.util.LinkedHashSet<Integer>();
                for (JsonObject d : new JsonObject[] {before, after}) {
                    if (d != null && d.has("RoomID")) {
                        rooms.add(d.get("RoomID").getAsInt());
                    }
                }
                if (rooms.isEmpty()) {
                    for (JsonElement r : home.rooms()) {
                        rooms.add(r.getAsJsonObject().get("RoomID").getAsInt());
                    }
                }
                for (int roomId : rooms) {
                    JsonObject m = cacheChange("ElectricList", "update");
                    m.addProperty("roomId", roomId);
                    push(m);
                }
            }
            push(cacheChange("RoomList", "update"));
            return;
        }
        for (JsonElement m : list.equals("security") && after != null ? home.securityModes() : new JsonArray()) {
            if (m.getAsJsonObject().get("ID").equals(after.get("ID"))) {
                after = m.getAsJsonObject(); // as the mode list gives it: with its sensors' names
            }
        }
        JsonObject item = after != null ? after : before;
        if (item == null) {
            return;
        }
        item = item.deepCopy();
        item.remove("do");
        if (!item.has("devId")) {
            item.addProperty("devId", home.get("devId"));
        }
        JsonObject m = cacheChange(module, after == null ? "del" : before == null ? "add" : "mod");
        JsonArray data = new JsonArray();
        data.add(item);
        m.add("data", data);
        push(m);
    }

    private static JsonObject fields(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private int onlineUsers() {
        java.util.Set<String> users = new java.util.HashSet<String>();
        for (Connection c : connections) {
            if (c.user != null) {
                users.add(c.user);
            }
        }
        return users.size();
    }

    /** Sends a push shortly after the reply that announces it (as a gateway does when the work is done). */
    private void pushLater(final JsonObject message) {
        thread("gateway-push", new Runnable() {
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
                push(message);
            }
        });
    }

    private JsonObject cacheChange(String module, String operate) {
        JsonObject m = status(26, "Cache changed");
        m.addProperty("where", module);
        m.addProperty("operate", operate);
        m.addProperty("gid", cacheChange.incrementAndGet());
        m.addProperty("devId", home.get("devId"));
        return m;
    }

    /** Pushes each changed node value (status 5) to every logged-in connection, as the gateway does when a device changes. */
    public void pushChanges(List<Home.Change> changes) {
        if (changes == null) {
            return;
        }
        for (Home.Change ch : changes) {
            JsonObject m = status(5, "Node value changed");
            m.addProperty("nid", ch.nid);
            m.addProperty("bit", ch.bit);
            m.addProperty("value", ch.value);
            m.addProperty("devId", home.get("devId"));
            push(m);
        }
    }

    private static JsonObject status(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject r = status(1, "ok");
        r.add("data", data);
        return r;
    }

    /** "a=1&b=x%20y" as an ordered map; values are percent-decoded where they are valid escapes. */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
            } catch (Exception ignored) {
                // not an escape: as sent
            }
            map.put(key, value.trim());
        }
        return map;
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void log(String s) {
        System.err.println("[gateway stand-in] " + s);
    }
}
