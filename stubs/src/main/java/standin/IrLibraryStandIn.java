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

import java.util.Map;

public class IrLibraryStandIn extends HttpStandIn {

    /**
     * Types, brands by type, and remotes: each remote names its keys; a key's codes are made from the
     * remote and key names (src: hex of "rid:key", short: 8 digits of its MD5), so each key differs.
     */
    private static final String SEED = "{"
            + "'types':[{'tid':1,'name':'Set-top box'},{'tid':2,'name':'TV'},{'tid':7,'name':'Air conditioner'}],"
            + "'brands':{'1':[{'bid':11,'name':'Boxmaker'}],'2':[{'bid':21,'name':'Screenco'},{'bid':22,'name':'Vistar'}],"
            + "'7':[{'bid':71,'name':'Coolair'}]},"
            + "'remotes':["
            + "{'rid':'1101','name':'Boxmaker box','rmodel':'BX-1','t_id':1,'bid':11,'keys':['power','ok','up','down','left','right','vol+','vol-','ch+','ch-']},"
            + "{'rid':'2101','name':'Screenco TV','rmodel':'SC-40','t_id':2,'bid':21,'keys':['power','on','off','mute','vol+','vol-','ch+','ch-','menu','ok']},"
            + "{'rid':'2102','name':'Screenco TV (old)','rmodel':'SC-32','t_id':2,'bid':21,'keys':['power','vol+','vol-','ch+','ch-']},"
            + "{'rid':'2201','name':'Vistar TV','rmodel':'VS-55','t_id':2,'bid':22,'keys':['power','mute','vol+','vol-']},"
            + "{'rid':'7101','name':'Coolair AC','rmodel':'CA-9','t_id':7,'bid':71,'keys':['on','off',"
            + "'r_s0_u0_l0_24','r_s0_u0_l0_25','r_s0_u0_l0_26','r_s0_u0_l0_27','r_s0_u0_l0_28','r_s1_u0_l0_26','r_s2_u0_l0_26',"
            + "'h_s0_u0_l0_24','h_s0_u0_l0_26','h_s0_u0_l0_28','a_s0','d_s0','w_s1','w_s2']}]"
            + "}";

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
