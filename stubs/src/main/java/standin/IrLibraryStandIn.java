/*
 * IrLibraryStandIn: a stand-in for the infrared code library that com.calvirio.sdk's MatchHelper and
 * YkanIRInterfaceImpl call (POST form to .../m2.php?c=<call>), written for this project. On loopback
 * only (127.0.0.1), over the JDK's HTTP server. It holds a small library (device types, brands, and a
 * few remotes with their key codes) and answers in the JSON the SDK's models read; failures are
 * {"error": reason}. Plain JDK + Gson; no Android classes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IrLibraryStandIn extends HttpStandIn {

    /** Keys that several screens draw: the digits, and the arrows with OK between them. */
    private static final String DIGITS = "'0','1','2','3','4','5','6','7','8','9'";
    private static final String ARROWS = "'up','down','left','right','ok'";
    private static final String DEGREES = "16 17 18 19 20 21 22 23 24 25 26 27 28 29 30";

    /**
     * Types, brands by type, and remotes: each remote names its keys; a key's codes are made from the
     * remote and key names (src: hex of "rid:key", short: 8 digits of its MD5), so each key differs.
     * A remote of each type that the hub's screens offer holds every key that its screen draws; an air
     * conditioner's keys are its states (mode, then speed, up-down and left-right swing, degrees, each
     * that the mode takes), one for each state that its keys step to.
     */
    private static final String SEED = "{"
            + "'types':[{'tid':1,'name':'Set-top box'},{'tid':2,'name':'TV'},{'tid':3,'name':'DVD'},{'tid':5,'name':'Projector'},"
            + "{'tid':6,'name':'Fan'},{'tid':7,'name':'Air conditioner'},{'tid':8,'name':'Light'},{'tid':10,'name':'TV box'},"
            + "{'tid':12,'name':'Sweeper'},{'tid':13,'name':'Sound'},{'tid':15,'name':'Air purifier'}],"
            + "'brands':{'1':[{'bid':11,'name':'Boxmaker'}],'2':[{'bid':21,'name':'Screenco'},{'bid':22,'name':'Vistar'}],"
            + "'3':[{'bid':31,'name':'Discwell'}],'5':[{'bid':51,'name':'Beamora'}],'6':[{'bid':61,'name':'Breezel'}],"
            + "'7':[{'bid':71,'name':'Coolair'}],'8':[{'bid':81,'name':'Lumetta'}],'10':[{'bid':101,'name':'Streamora'}],"
            + "'12':[{'bid':121,'name':'Tidybot'}],'13':[{'bid':131,'name':'Sonwell'}],'15':[{'bid':151,'name':'Purelo'}]},"
            + "'remotes':["
            + "{'rid':'1101','name':'Boxmaker box','rmodel':'BX-1','t_id':1,'bid':11,'keys':['power','tvpower','signal','boot','set','menu',"
            + "'back','exit','mute','vol+','vol-','ch+','ch-','previous','pause','next'," + ARROWS + "," + DIGITS + "]},"
            + "{'rid':'2101','name':'Screenco TV','rmodel':'SC-40','t_id':2,'bid':21,'keys':['power','signal','boot','menu','back','exit',"
            + "'mute','vol+','vol-','ch+','ch-'," + ARROWS + "," + DIGITS + "]},"
            + "{'rid':'2102','name':'Screenco TV (old)','rmodel':'SC-32','t_id':2,'bid':21,'keys':['power','vol+','vol-','ch+','ch-']},"
            + "{'rid':'2201','name':'Vistar TV','rmodel':'VS-55','t_id':2,'bid':22,'keys':['power','mute','vol+','vol-']},"
            + "{'rid':'3101','name':'Discwell DVD','rmodel':'DW-7','t_id':3,'bid':31,'keys':['power','tvpower','signal','switch','boot','menu',"
            + "'back','mute','vol+','vol-','play','pause','stop','previous','next','rew','ff'," + ARROWS + "," + DIGITS + "]},"
            + "{'rid':'5101','name':'Beamora projector','rmodel':'BM-2','t_id':5,'bid':51,'keys':['power','signal','boot','menu','back',"
            + "'mute','vol+','vol-','focus+','focus-','lightness'," + ARROWS + "]},"
            + "{'rid':'6101','name':'Breezel fan','rmodel':'BZ-16','t_id':6,'bid':61,'keys':['power','oscillation','mode','timer','fanspeed']},"
            + "{'rid':'7101','name':'Coolair AC','rmodel':'CA-9','t_id':7,'bid':71,'keys':['on','off',"
            + states("r", "s0 s1 s2 s3", "u0 u1", "l0 l1", DEGREES) + "," + states("h", "s0 s1 s2 s3", "u0 u1", "l0 l1", DEGREES) + ","
            + states("a", "s0 s1 s2 s3", "u0 u1", "l0 l1", DEGREES) + "," + states("d", "u0 u1", "l0 l1", DEGREES) + ","
            + states("w", "s1 s2 s3", "u0 u1", "l0 l1") + "]},"
            + "{'rid':'8101','name':'Lumetta light','rmodel':'LM-5','t_id':8,'bid':81,'keys':['power','poweroff','mode','multicolor','4h','8h',"
            + "'lightness+','lightness-','c_ff0000','c_00ff00','c_0000ff','c_ffffff','c_c9933e','c_b7a2a8','c_822216','c_732741',"
            + "'c_7a4429','c_3c1f39','c_288e21','c_212f73','c_170c4c','c_126f32','c_035098','c_03436c']},"
            + "{'rid':'10101','name':'Streamora box','rmodel':'SM-4K','t_id':10,'bid':101,'keys':['power','tvpower','signal','boot','menu',"
            + "'back','mute','vol+','vol-'," + ARROWS + "]},"
            + "{'rid':'12101','name':'Tidybot sweeper','rmodel':'TB-3','t_id':12,'bid':121,'keys':['power','charge','pause','up','down','left','right']},"
            + "{'rid':'13101','name':'Sonwell sound','rmodel':'SW-20','t_id':13,'bid':131,'keys':['power','signal','boot','menu','back',"
            + "'mute','vol+','vol-','play','stop','previous','next'," + ARROWS + "]},"
            + "{'rid':'15101','name':'Purelo purifier','rmodel':'PL-1','t_id':15,'bid':151,'keys':['power','anion','sterilize','sleep','timer','fanspeed']}]"
            + "}";

    /** The keys of one mode of an air conditioner: the mode, then one value of each part in turn, joined by "_". */
    private static String states(String mode, String... parts) {
        List<String> keys = Collections.singletonList(mode);
        for (String part : parts) {
            List<String> longer = new ArrayList<>();
            for (String key : keys) {
                for (String value : part.split(" ")) {
                    longer.add(key + "_" + value);
                }
            }
            keys = longer;
        }
        return "'" + String.join("','", keys) + "'";
    }

    private final JsonObject library = new JsonParser().parse(SEED).getAsJsonObject();

    public IrLibraryStandIn(int port) {
        super(port);
    }

    @Override
    protected void serve(HttpExchange ex, String path) throws Exception {
        if (!path.endsWith("m2.php")) {
            notFound(ex);
            return;
        }
        Map<String, String> p = params(ex);
        json(ex, answer(String.valueOf(p.get("c")), p).toString());
    }

    private JsonElement answer(String call, Map<String, String> p) {
        if (call.equals("t")) {
            return rs(library.getAsJsonArray("types"));
        }
        if (call.equals("f")) {
            JsonElement brands = library.getAsJsonObject("brands").get(String.valueOf(p.get("t")));
            return brands == null ? error("No brands for this type") : rs(brands.getAsJsonArray());
        }
        if (call.equals("fk")) {
            JsonArray found = new JsonArray();
            for (JsonElement r : library.getAsJsonArray("remotes")) {
                JsonObject o = r.getAsJsonObject();
                if (o.get("bid").getAsString().equals(p.get("bid")) && o.get("t_id").getAsString().equals(p.get("rc_type"))) {
                    found.add(remote(o));
                }
            }
            return found.size() == 0 ? error("No remotes for this brand") : rs(found);
        }
        if (call.equals("d") || call.equals("d2")) {
            for (JsonElement r : library.getAsJsonArray("remotes")) {
                if (r.getAsJsonObject().get("rid").getAsString().equals(p.get("r"))) {
                    JsonArray list = new JsonArray();
                    list.add(remote(r.getAsJsonObject()));
                    return list;
                }
            }
            return error("No such remote");
        }
        if (call.equals("o")) { // one-key match: the remote of this type and brand whose key sends this code
            String code = String.valueOf(p.get("code"));
            String learned = code.startsWith("02") ? WireCipher.ir().decrypt(code.substring(2)) : null;
            if (learned != null && learned.length() > 4) {
                code = learned.substring(4); // a code that a device learned: "01", a byte, then the signal
            }
            JsonArray found = new JsonArray();
            for (JsonElement r : library.getAsJsonArray("remotes")) {
                JsonObject o = r.getAsJsonObject();
                if (o.get("bid").getAsString().equals(p.get("bid")) && o.get("t_id").getAsString().equals(p.get("t"))) {
                    JsonObject k = remote(o).getAsJsonObject("rc_command").getAsJsonObject(String.valueOf(p.get("key")));
                    if (k != null && (k.get("src").getAsString().equalsIgnoreCase(code) || k.get("short").getAsString().equals(code))) {
                        found.add(remote(o));
                    }
                }
            }
            if (found.size() == 0) {
                return error("No remote matches this code");
            }
            // an air conditioner's remotes are given to try (their codes carry the state), another kind's remote itself
            return "7".equals(p.get("t")) ? rs(found) : found.get(0);
        }
        return error("Unknown call");
    }

    /** A remote as the SDK reads it: rid, name, rmodel, t_id, zip and rc_command {key: {src, short, kn}}. */
    private static JsonObject remote(JsonObject r) {
        JsonObject out = new JsonObject();
        out.add("rid", r.get("rid"));
        out.add("name", r.get("name"));
        out.add("rmodel", r.get("rmodel"));
        out.add("t_id", r.get("t_id"));
        out.addProperty("zip", 1);
        JsonObject keys = new JsonObject();
        for (JsonElement k : r.getAsJsonArray("keys")) {
            String key = k.getAsString();
            StringBuilder hex = new StringBuilder();
            for (byte b : (r.get("rid").getAsString() + ":" + key).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                hex.append(String.format("%02X", b & 0xff));
            }
            JsonObject code = new JsonObject();
            code.addProperty("src", hex.toString());
            code.addProperty("short", CloudStandIn.md5(hex.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)).substring(0, 8));
            code.addProperty("kn", key);
            keys.add(key, code);
        }
        out.add("rc_command", keys);
        return out;
    }

    private static JsonObject rs(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("rs", list);
        return o;
    }

    private static JsonObject error(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("error", why);
        return o;
    }
}
