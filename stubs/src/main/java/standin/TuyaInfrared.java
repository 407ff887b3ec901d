/*
 * Stand-in support, written for this project: the Tuya cloud's infrared service as CloudStandIn relays it
 * (its getTuya and postTuya calls: a path under /v1.0/infrareds/<hub>/ and a JSON body). It holds a small code
 * library (categories, brands, the remotes of each brand and their keys) and what each hub (infrared id) has:
 * its added and learned (DIY) remotes, the last key sent to each, its learning state and the code it last
 * learned. Plain JDK + Gson; no Android classes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replies are {status:1, data:{success, t, result}} (data.t: the service's time in ms; failures: status 0 with
 * msg). A key's infrared code is made from its remote and key id (hex of "remote:key"), so each key differs and
 * a learned code finds its remote again (matching).
 */
public class TuyaInfrared {

    /**
     * The library: for each category its keys ([key_id, key as a remote's key list names it, key_name as the
     * library's rules name it]) and its brands (id: [name, remote indexes]). Categories 2 (TV), 5 (air
     * conditioner: its remotes take a code and a value, and keep the state that they set) and 8 (fan).
     */
    static final String LIBRARY = "{"
            + "'2':{'keys':[[1,'Power','power'],[2,'Home','homepage'],[3,'Menu','menu'],[4,'Channel+','channel_up'],"
            + "[5,'Channel-','channel_down'],[6,'Volume+','volume_up'],[7,'Volume-','volume_down'],[8,'mute','mute'],"
            + "[9,'Back','back'],[10,'OK','ok'],[11,'Up','navigate_up'],[12,'Down','navigate_down'],[13,'Left','navigate_left'],"
            + "[14,'Right','navigate_right'],[20,'0','0'],[21,'1','1'],[22,'2','2'],[23,'3','3'],[24,'4','4'],[25,'5','5'],"
            + "[26,'6','6'],[27,'7','7'],[28,'8','8'],[29,'9','9'],[30,'Source','source']],"
            + "'brands':{'21':['Screenco',['2101','2102']],'22':['Vistar',['2201']]}},"
            + "'5':{'keys':[[1,'power','power'],[2,'mode','mode'],[3,'temp','temp'],[4,'wind','wind']],"
            + "'brands':{'51':['Coolair',['5101','5102']]}},"
            + "'8':{'keys':[[1,'power','power'],[2,'Speed','fan_speed'],[3,'Swing','swing'],[4,'Timing','timing'],"
            + "[5,'NegativeIon','anion_ac']],"
            + "'brands':{'81':['Breezer',['8101']]}}"
            + "}";

    private static final Pattern HUB = Pattern.compile("^/v1\\.0/infrareds/([^/?]+)/?([^?]*)\\??(.*)$");

    private final JsonObject library = new JsonParser().parse(LIBRARY).getAsJsonObject();
    /** Hubs by infrared id: remotes (by remote_id), learning, learned {code, t}, tested (the last test key). */
    private final JsonObject hubs = new JsonObject();
    private int nextRemote = 1;

    /** A hub's remotes as it holds them (each with the keys sent to it under "sent"); null for an unknown hub. */
    public synchronized JsonObject remotes(String hub) {
        return hubs.has(hub) ? hubs.getAsJsonObject(hub).getAsJsonObject("remotes").deepCopy() : null;
    }

    /** The key the hub last tested ({remote_index, category_id, raw_key}); null when none. */
    public synchronized JsonObject tested(String hub) {
        JsonObject h = hubs.has(hub) ? hubs.getAsJsonObject(hub) : null;
        return h == null || !h.has("tested") ? null : h.getAsJsonObject("tested").deepCopy();
    }

    /**
     * A person points a remote at the hub and presses the key of this library remote: while the hub learns,
     * it learns that key's code. Returns the code.
     */
    public synchronized String pressRemoteKey(String hub, String remoteIndex, int keyId) {
        String code = code(remoteIndex, keyId);
        JsonObject h = hub(hub);
        if (h.get("learning").getAsBoolean()) {
            JsonObject learned = new JsonObject();
            learned.addProperty("code", code);
            learned.addProperty("t", System.currentTimeMillis());
            h.add("learned", learned);
        }
        return code;
    }

    /** Answers one relayed call: url (path and query), the JSON body text, type (0 POST, 1 PUT, 2 DELETE; GET: -1). */
    public synchronized JsonObject answer(String url, String body, int type) {
        Matcher m = HUB.matcher(url == null ? "" : url);
        if (!m.matches()) {
            return fail("Unknown path");
        }
        JsonObject h = hub(m.group(1));
        String[] p = m.group(2).split("/");
        Map<String, String> q = GatewayStandIn.parseQuery(m.group(3));
        JsonObject b = new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(body == null || body.isEmpty() ? "{}" : body);
            if (e.isJsonObject()) {
                b = e.getAsJsonObject();
            }
        } catch (Exception ignored) {
            // no body
        }
        String path = m.group(2);
        if (type < 0) {
            if (p.length == 4 && p[0].equals("categories") && p[2].equals("brands")) {
                JsonArray indexes = new JsonArray();
                for (JsonElement i : remotesOf(p[1], p[3])) {
                    JsonObject o = new JsonObject();
                    o.add("remote_index", i);
                    indexes.add(o);
                }
                return ok(indexes);
            }
            if (p.length == 7 && p[0].equals("categories") && p[6].equals("rules")) {
                JsonArray rules = new JsonArray();
                for (JsonElement k : keys(p[1])) {
                    JsonArray key = k.getAsJsonArray();
                    JsonObject o = new JsonObject();
                    o.addProperty("key", key.get(0).getAsString());
                    o.addProperty("code", key.get(0).getAsString());
                    o.add("key_name", key.get(2));
                    o.add("desc", key.get(1));
                    rules.add(o);
                }
                return ok(rules);
            }
            if (p.length == 5 && p[0].equals("categories") && p[2].equals("remotes") && p[4].equals("brands")) {
                JsonArray brands = new JsonArray();
                JsonObject cat = library.getAsJsonObject(p[1]);
                if (cat != null) {
                    for (Map.Entry<String, JsonElement> br : cat.getAsJsonObject("brands").entrySet()) {
                        for (JsonElement i : br.getValue().getAsJsonArray().get(1).getAsJsonArray()) {
                            if (i.getAsString().equals(p[3])) {
                                JsonObject o = new JsonObject();
                                o.addProperty("brand_id", br.getKey());
                                o.add("brand_name", br.getValue().getAsJsonArray().get(0));
                                brands.add(o);
                            }
                        }
                    }
                }
                return ok(brands);
            }
            if (p.length == 3 && p[0].equals("remotes") && p[2].equals("keys")) {
                JsonObject r = remote(h, p[1]);
                if (r == null) {
                    return fail("No such remote");
                }
                JsonArray list = new JsonArray();
                for (JsonElement k : keys(r.get("category_id").getAsString())) {
                    JsonArray key = k.getAsJsonArray();
                    JsonObject o = new JsonObject();
                    o.add("key_id", key.get(0));
                    o.add("key", key.get(1));
                    o.add("key_name", key.get(1));
                    o.addProperty("standard_key", true);
                    list.add(o);
                }
                JsonObject result = new JsonObject();
                result.add("category_id", r.get("category_id"));
                result.add("brand_id", r.get("brand_id"));
                result.add("remote_index", r.get("remote_index"));
                result.add("key_list", list);
                return ok(result);
            }
            if (p.length == 4 && p[0].equals("remotes") && path.endsWith("/ac/status")) {
                JsonObject r = remote(h, p[1]);
                return r == null ? fail("No such remote") : ok(ac(r).deepCopy());
            }
            if (p.length == 3 && p[0].equals("air-conditioners") && p[2].equals("keys")) {
                // Every remote gets the same fixed ranges here (temperature 16 to 30, fan 0 to 3,
                // modes 0 to 4), whatever its brand or remote index, whereas the Tuya service
                // reports the ranges of the remote that was asked about.
                JsonObject range = new JsonParser().parse("{'t':{'min':16,'max':30},'f':{'min':0,'max':3}}").getAsJsonObject();
                JsonArray ranges = new JsonArray();
                for (int mode = 0; mode <= 4; mode++) {
                    JsonObject modeRange = range.deepCopy();
                    modeRange.addProperty("m", mode);
                    ranges.add(modeRange);
                }
                JsonObject result = new JsonObject();
                result.addProperty("single_air", false);
                result.add("key_range", ranges);
                return remote(h, p[1]) == null ? fail("No such remote") : ok(result);
            }
            if (p.length == 3 && p[0].equals("remotes") && p[2].equals("learning-codes")) {
                JsonObject r = remote(h, p[1]);
                return r == null || !r.has("codes") ? fail("No such remote") : ok(r.get("codes").deepCopy());
            }
            if (path.equals("learning-codes")) {
                JsonObject result = new JsonObject();
                JsonObject learned = h.has("learned") ? h.getAsJsonObject("learned") : null;
                boolean got = learned != null && learned.get("t").getAsLong() >= parseLong(q.get("learning_time"));
                result.addProperty("success", got);
                if (got) {
                    result.add("code", learned.get("code"));
                }
                return ok(result);
            }
            if (path.equals("matching-remotes")) {
                JsonObject match = h.has("matching") ? h.getAsJsonObject("matching") : null;
                if (match == null || !match.get("token").getAsString().equals(q.get("token"))) {
                    return fail("No such matching");
                }
                JsonObject result = new JsonObject();
                // Matching is already complete when the token is issued, so the first poll gives
                // progress 100% and the full list, while the Tuya service reports progress as its
                // matching runs.
                result.addProperty("progress", "100%");
                result.add("remote_indexs", match.get("remote_indexs"));
                return ok(result);
            }
            return fail("Unknown path");
        }
        if (type == 2) {
            if (p.length == 2 && p[0].equals("remotes") && h.getAsJsonObject("remotes").remove(p[1]) != null) {
                return ok(true);
            }
            return fail("No such remote");
        }
        if (path.equals("learning-state")) {
            h.addProperty("learning", "true".equals(q.get("state")));
            h.remove("learned");
            return ok(true);
        }
        if (path.equals("testing/raw/command")) {
            h.add("tested", b);
            return ok(true);
        }
        if (path.equals("add-remote")) {
            JsonObject r = b.deepCopy();
            String id = "rc" + nextRemote++;
            r.addProperty("remote_id", id);
            r.add("sent", new JsonArray());
            h.getAsJsonObject("remotes").add(id, r);
            JsonObject result = new JsonObject();
            result.addProperty("remote_id", id);
            return ok(result);
        }
        if (path.equals("matching-remotes/token")) {
            JsonArray found = new JsonArray();
            String code = str(b, "code");
            JsonObject cat = library.getAsJsonObject(str(b, "category_id"));
            if (cat != null) {
                for (Map.Entry<String, JsonElement> br : cat.getAsJsonObject("brands").entrySet()) {
                    for (JsonElement i : br.getValue().getAsJsonArray().get(1).getAsJsonArray()) {
                        for (JsonElement k : cat.getAsJsonArray("keys")) {
                            if (code(i.getAsString(), k.getAsJsonArray().get(0).getAsInt()).equals(code)) {
                                found.add(i);
                            }
                        }
                    }
                }
            }
            JsonObject match = new JsonObject();
            match.addProperty("token", "tk" + System.nanoTime());
            match.add("remote_indexs", found);
            h.add("matching", match);
            JsonObject result = new JsonObject();
            result.add("token", match.get("token"));
            return ok(result);
        }
        if (path.equals("learning-codes") || (p.length == 2 && p[0].equals("learning-remotes"))) {
            String id = p.length == 2 ? p[1] : "rc" + nextRemote++;
            JsonObject r = path.equals("learning-codes") ? new JsonObject() : remote(h, id);
            if (r == null) {
                return fail("No such remote");
            }
            JsonArray codes = new JsonArray();
            int n = 1;
            for (JsonElement c : b.has("codes") ? b.getAsJsonArray("codes") : new JsonArray()) {
                JsonObject o = c.getAsJsonObject().deepCopy();
                o.addProperty("id", n++);
                o.addProperty("remote_id", id);
                codes.add(o);
            }
            r.addProperty("remote_id", id);
            r.addProperty("category_id", b.has("category_id") ? str(b, "category_id") : "13");
            r.add("codes", codes);
            if (!r.has("sent")) {
                r.add("sent", new JsonArray());
            }
            h.getAsJsonObject("remotes").add(id, r);
            JsonObject result = new JsonObject();
            result.addProperty("remote_id", id);
            return ok(result);
        }
        if (p.length >= 3 && p[0].equals("remotes")) { // raw/command, command, learning-codes: a key sent
            JsonObject r = remote(h, p[1]);
            if (r == null) {
                return fail("No such remote");
            }
            r.getAsJsonArray("sent").add(b);
            return ok(true);
        }
        if (path.equals("air-conditioners/testing/command")) {
            h.add("tested", b);
            return ok(true);
        }
        if (p.length == 3 && p[0].equals("air-conditioners") && p[2].equals("command")) {
            JsonObject r = remote(h, p[1]);
            if (r == null) {
                return fail("No such remote");
            }
            ac(r).addProperty(str(b, "code"), str(b, "value"));
            r.getAsJsonArray("sent").add(b);
            return ok(true);
        }
        return fail("Unknown path");
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject hub(String id) {
        if (!hubs.has(id)) {
            JsonObject h = new JsonObject();
            h.add("remotes", new JsonObject());
            h.addProperty("learning", false);
            hubs.add(id, h);
        }
        return hubs.getAsJsonObject(id);
    }

    private static JsonObject remote(JsonObject hub, String id) {
        JsonObject remotes = hub.getAsJsonObject("remotes");
        return remotes.has(id) ? remotes.getAsJsonObject(id) : null;
    }

    /** An air conditioner remote's state (power, mode, wind, temp as the app reads them: text). */
    private static JsonObject ac(JsonObject remote) {
        if (!remote.has("ac")) {
            remote.add("ac", new JsonParser().parse("{'power':'0','mode':'0','wind':'0','temp':'26'}"));
        }
        return remote.getAsJsonObject("ac");
    }

    private JsonArray keys(String category) {
        JsonObject cat = library.getAsJsonObject(category);
        return cat == null ? new JsonArray() : cat.getAsJsonArray("keys");
    }

    private JsonArray remotesOf(String category, String brand) {
        JsonObject cat = library.getAsJsonObject(category);
        JsonElement b = cat == null ? null : cat.getAsJsonObject("brands").get(brand);
        return b == null ? new JsonArray() : b.getAsJsonArray().get(1).getAsJsonArray();
    }

    /** The infrared code of a library remote's key. */
    static String code(String remoteIndex, int keyId) {
        StringBuilder hex = new StringBuilder();
        for (byte c : (remoteIndex + ":" + keyId).getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", c & 0xff));
        }
        return hex.toString();
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject ok(Object result) {
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("t", System.currentTimeMillis());
        if (result instanceof JsonElement) {
            data.add("result", (JsonElement) result);
        } else {
            data.addProperty("result", (Boolean) result);
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("msg", "ok");
        r.add("data", data);
        return r;
    }

    private static JsonObject fail(String why) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.addProperty("msg", why);
        return r;
    }
}
