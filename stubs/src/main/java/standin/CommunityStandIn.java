/*
 * CommunityStandIn: a stand-in for the community service, written for this project. On loopback only
 * (127.0.0.1), over the JDK's HTTP server, it answers every path of the Retrofit interfaces of
 * network.community.CommunityServiceFactory with the BaseResponse envelope ({code: 0 = success, desc,
 * data}) around the beans of model.community, and serves the payment pages, which always answer
 * unpaid: nothing is ever paid here. Repairs (with the photo sent), cars, residence applications (and
 * the owner's answers to them), the face photo and the app's uploaded log files (log/upload, answered
 * {info} as the log screens read it) live in memory; each community has its own houses, and the user's
 * houses are answered for the community the app last logged in to.
 * Plain JDK + Gson; no Android classes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Requests take one of two routes: /pay, /log/upload and /repair/photo are answered directly,
 * while every other path goes to answer, which runs under the object's lock together with storing
 * a repair's photo. A null result from answer becomes code 1 with desc "Not found". Repair and
 * application ids are the size of their list plus one. The getters return deep copies, except
 * getEstateHouses, which returns the seed's own array.
 */
public class CommunityStandIn extends HttpStandIn {

    /** The community's fixed data, in the JSON names of the model.community beans. */
    private static final String SEED = "{"
            + "'community':{'communityId':1,'communityName':'Garden Court'},"
            + "'communities':[{'communityId':1,'name':'Garden Court','city':'Springfield'},{'communityId':2,'name':'River Park','city':'Springfield'}],"
            + "'houses':{'1':{'building':[{'bName':'Building 1','houses':[{'houseId':101,'houseName':'1-101'},{'houseId':102,'houseName':'1-102'}]}]},"
            + "'2':{'building':[{'bName':'Block A','houses':[{'houseId':201,'houseName':'A-201'},{'houseId':202,'houseName':'A-202'}]}]}},"
            + "'announcements':["
            + "{'id':'2','tittle':'Water off on Friday','createTime':'2026-12-10 09:00','content':'The water is off from 9:00 to 12:00 for repairs.'},"
            + "{'id':'1','tittle':'Welcome','createTime':'2026-12-01 09:00','content':'Welcome to the Garden Court community service.'}],"
            + "'estate':{'ALL_DISTURBING':0,'DEF_HOUSE_ID':101,'houses':[{'DISTURBING':0,'HOUSE_ID':101,'HOUSE_NAME':'1-101',"
            + "'CITY_NAME':'Springfield','REQ_COUNT':0,'VIL_NAME':'Garden Court','SELECT':'1','AUTH_TYPE':0}]},"
            + "'bill':{'BILL_ID':1,'BILL_TIME':'2026-11','HOUSE_ID':101,'RECEIVABLE_MONEY':120.5,'BILL_NO':'B202611-101','LATE_FEE_MONEY':0,"
            + "'END_TIME':'2026-11-30','BEGIN_TIME':'2026-11-01','TOTAL_MONEY':120.5,'CONSTRCTION_AREA':89.5},"
            + "'fees':[{'AMOUNT':89.5,'HOUSE_NAME':'1-101','FEE_MONEY':107.4,'UNIT_NAME':'m2','FEE_NAME':'Property fee','UNIT_PRICE':1.2},"
            + "{'AMOUNT':1,'HOUSE_NAME':'1-101','FEE_MONEY':13.1,'UNIT_NAME':'month','FEE_NAME':'Refuse','UNIT_PRICE':13.1}],"
            + "'monthlyPrice':'150.00'"
            + "}";

    private final JsonObject seed = new JsonParser().parse(SEED).getAsJsonObject();
    private final JsonArray repairs = new JsonArray();
    /** The photo sent with each repair order, by its repairId. */
    private final Map<String, byte[]> photos = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
    private final JsonArray cars = new JsonArray();
    /** Residence applications (community/approve): AUTH_R_ID, HOUSE_ID, HOUSE_NAME, VIL_NAME, CITY, AUTH_TYPE, REQ_NAME, PHONE, STATUS. */
    private final JsonArray applications = new JsonArray();
    private JsonObject face = null;
    /** The app's uploaded log files (log/upload): file, md5, user_phone, version, size. */
    private final JsonArray logs = new JsonArray();
    /** The id of the community the app last logged in to (community/login, community/select), or null. */
    private String loggedIn = null;

    public CommunityStandIn(int port) {
        super(port);
    }

    @Override
    protected void serve(HttpExchange ex, String path) throws Exception {
        if (path.equals("/pay")) { // the payment page: no payment is ever taken
            html(ex, "Payment", "<p id=\"state\">Unpaid</p><p>Order " + String.valueOf(params(ex).get("order"))
                    + ": this payment has not been made.</p>");
            return;
        }
        if (path.equals("/log/upload")) { // the app and crash log screens read {info} from the reply, not the envelope
            String form = new String(body(ex), StandardCharsets.ISO_8859_1);
            JsonObject log = new JsonObject();
            int name = form.indexOf("filename=\"");
            log.addProperty("file", name < 0 ? "" : form.substring(name + 10, form.indexOf('"', name + 10)));
            for (String field : new String[] {"md5", "user_phone", "version"}) {
                log.addProperty(field, formField(form, field));
            }
            int start = form.indexOf("\r\n\r\n", name);
            log.addProperty("size", name < 0 || start < 0 ? 0 : form.indexOf("\r\n--", start + 4) - start - 4);
            JsonObject r = new JsonObject();
            synchronized (this) {
                logs.add(log);
            }
            r.addProperty("info", name < 0 ? "No file" : "Log uploaded");
            json(ex, r.toString());
            return;
        }
        Map<String, String> q = params(ex);
        if (path.equals("/repair/photo")) { // a repair's photo, as its order's photoUrl names it
            byte[] photo = photos.get(String.valueOf(q.get("repairId")));
            if (photo == null) {
                notFound(ex);
            } else {
                reply(ex, 200, "image/jpeg", photo);
            }
            return;
        }
        byte[] raw = "POST".equals(ex.getRequestMethod()) ? body(ex) : new byte[0];
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonElement data;
        synchronized (this) {
            data = answer(path.replaceFirst("^/", ""), q, body);
            if (path.equals("/repair/submit") && data != null && type.contains("boundary=")) { // the photo sent with it, kept
                byte[] photo = CloudStandIn.multipart(raw, type.substring(type.indexOf("boundary=") + 9), new java.util.HashMap<String, String>());
                if (photo != null) {
                    photos.put(data.getAsJsonObject().get("repairId").getAsString(), photo);
                }
            }
        }
        JsonObject r = new JsonObject();
        if (data == null) {
            r.addProperty("code", 1);
            r.addProperty("desc", "Not found");
            r.add("data", null);
        } else {
            r.addProperty("code", 0);
            r.addProperty("desc", "Success");
            r.add("data", data);
        }
        json(ex, r.toString());
    }

    /** A copy of the log files the app uploaded. */
    public synchronized JsonArray logs() {
        return logs.deepCopy();
    }

    /** The value of a text part of a multipart form, or "". */
    private static String formField(String form, String name) {
        int at = form.indexOf("name=\"" + name + "\"");
        int start = at < 0 ? -1 : form.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : form.indexOf("\r\n", start + 4);
        return end < 0 ? "" : new String(form.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private JsonElement answer(String path, Map<String, String> q, String body) {
        JsonObject in = parseObject(body);
        if (path.equals("community/login") || path.equals("community/select")) {
            loggedIn = in.has("communityId") ? in.get("communityId").getAsString() : null;
            return seed.get("community");
        }
        if (path.equals("community/search")) {
            JsonArray found = new JsonArray();
            String keyword = q.containsKey("keyword") ? q.get("keyword") : "";
            for (JsonElement c : seed.getAsJsonArray("communities")) {
                if (c.getAsJsonObject().get("name").getAsString().toLowerCase().contains(keyword.toLowerCase())) {
                    found.add(c);
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("total", found.size());
            d.addProperty("isNext", false);
            d.add("communities", found);
            return d;
        }
        if (path.equals("community/houses")) { // the buildings of that community
            return seed.getAsJsonObject("houses").get(String.valueOf(q.get("villageId")));
        }
        if (path.startsWith("announcement/")) {
            JsonArray all = seed.getAsJsonArray("announcements");
            JsonArray list = new JsonArray();
            if (path.equals("announcement/list")) {
                list = all;
            } else if (path.equals("announcement/last")) {
                list.add(all.get(0));
            } else {
                for (JsonElement a : all) {
                    if (a.getAsJsonObject().get("id").getAsString().equals(q.get("msgId"))) {
                        list.add(a);
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("total", list.size());
            d.addProperty("isNext", false);
            d.add("list", list);
            return d;
        }
        if (path.equals("estate/houses")) { // the user's houses in the community logged in to
            JsonObject estate = seed.getAsJsonObject("estate").deepCopy();
            JsonObject community = community(loggedIn);
            JsonArray houses = new JsonArray();
            for (JsonElement h : estate.getAsJsonArray("houses")) {
                if (loggedIn == null || community != null && community.get("name").equals(h.getAsJsonObject().get("VIL_NAME"))) {
                    houses.add(h);
                }
            }
            estate.add("houses", houses);
            return estate;
        }
        if (path.equals("estate/auth/list")) { // the user's own applications (not those for the houses the user holds), as the applicant sees them
            java.util.Set<String> held = new java.util.HashSet<String>();
            for (JsonElement h : seed.getAsJsonObject("estate").getAsJsonArray("houses")) {
                held.add(h.getAsJsonObject().get("HOUSE_ID").getAsString());
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : applications) {
                JsonObject a = e.getAsJsonObject();
                if (held.contains(a.get("HOUSE_ID").getAsString())) {
                    continue;
                }
                JsonObject o = new JsonObject();
                for (String k : new String[]{"STATUS", "AUTH_R_ID", "CITY", "HOUSE_NAME", "VIL_NAME", "AUTH_TYPE"}) {
                    o.add(k, a.get(k));
                }
                list.add(o);
            }
            return list;
        }
        if (path.equals("estate/auth/users")) { // the pending (0) and agreed (1) applications for one house, as its owner sees them
            JsonArray list = new JsonArray();
            for (JsonElement e : applications) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("HOUSE_ID").getAsString().equals(q.get("houseId")) && a.get("STATUS").getAsInt() <= 1) {
                    JsonObject o = new JsonObject();
                    o.add("authRid", a.get("AUTH_R_ID"));
                    o.add("nickname", a.get("REQ_NAME"));
                    o.add("houseName", a.get("HOUSE_NAME"));
                    o.add("authType", a.get("AUTH_TYPE"));
                    o.add("status", a.get("STATUS"));
                    list.add(o);
                }
            }
            return list;
        }
        if (path.equals("repair/submit")) {
            JsonObject r = new JsonObject();
            r.addProperty("repairId", repairs.size() + 1);
            r.addProperty("orderNum", "R" + (1000 + repairs.size() + 1));
            r.addProperty("remark", field(body, "REMARK"));
            r.addProperty("address", field(body, "FULL_NAME"));
            r.addProperty("category", Home.parseInt(field(body, "CATEGORY"), 1));
            r.addProperty("status", 1); // submitted
            r.addProperty("totalFee", 0.0);
            r.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            repairs.add(r);
            JsonObject d = new JsonObject();
            d.addProperty("repairId", r.get("repairId").getAsInt());
            return d;
        }
        if (path.equals("repair/list")) {
            JsonObject d = new JsonObject();
            d.addProperty("total", repairs.size());
            d.addProperty("isNext", false);
            d.add("repaires", repairs.deepCopy());
            return d;
        }
        if (path.equals("repair/detail")) {
            JsonObject r = repair(q.get("repairId"));
            if (r == null) {
                return null;
            }
            JsonObject d = r.deepCopy();
            d.addProperty("photoUrl", photos.containsKey(r.get("repairId").getAsString()) ? getBaseUrl() + "repair/photo?repairId=" + r.get("repairId").getAsString() : "");
            JsonObject step = new JsonObject();
            step.addProperty("createTime", r.get("createTime").getAsString());
            step.addProperty("pDesc", "Order received");
            JsonArray steps = new JsonArray();
            steps.add(step);
            d.add("proccesses", steps);
            d.add("repairDetails", new JsonArray());
            return d;
        }
        if (path.equals("repair/cancel") || path.equals("repair/assess")) {
            JsonObject r = repair(in.has("REPAIR_ID") ? in.get("REPAIR_ID").getAsString() : null);
            if (r == null) {
                return null;
            }
            if (path.endsWith("cancel")) {
                r.addProperty("status", -1); // cancelled
            } else {
                r.add("assessment", in);
            }
            return new com.google.gson.JsonPrimitive("Done");
        }
        if (path.equals("repair/pay") || path.equals("parking/pay") || path.equals("payment/h5pay")) {
            String order = in.has("REPAIR_ID") ? "R" + in.get("REPAIR_ID").getAsString()
                    : in.has("BILL_IDS") ? "B" + in.get("BILL_IDS").getAsString() : "P" + System.currentTimeMillis();
            JsonObject d = new JsonObject();
            d.addProperty("mweb_url", getBaseUrl() + "pay?order=" + order);
            d.addProperty("aliHtml", "<html><body><p>Order " + order + ": unpaid.</p></body></html>");
            return d;
        }
        if (path.equals("parking/cars")) {
            return cars.deepCopy();
        }
        if (path.equals("parking/bind")) {
            JsonObject c = new JsonObject();
            c.addProperty("plateNo", in.has("plateNo") ? in.get("plateNo").getAsString() : "");
            c.addProperty("expireTime", "");
            c.addProperty("isExpire", 0); // expired: no month has been paid
            cars.add(c);
            return new com.google.gson.JsonPrimitive("Bound");
        }
        if (path.equals("parking/price")) {
            return seed.get("monthlyPrice");
        }
        if (path.equals("payment/unpaid")) {
            JsonObject house = seed.getAsJsonObject("estate").getAsJsonArray("houses").get(0).getAsJsonObject().deepCopy();
            house.remove("SELECT");
            JsonArray bills = new JsonArray();
            bills.add(seed.get("bill"));
            house.add("BILLS", bills);
            JsonArray houses = new JsonArray();
            houses.add(house);
            JsonObject d = new JsonObject();
            d.add("HOUSES", houses);
            return d;
        }
        if (path.equals("payment/bill")) {
            JsonObject b = seed.getAsJsonObject("bill");
            if (!b.get("BILL_ID").getAsString().equals(q.get("billId"))) {
                return null;
            }
            JsonObject d = new JsonObject();
            d.addProperty("RECEIVABLE_TIME", b.get("END_TIME").getAsString());
            d.addProperty("SYS_NAME", "Garden Court");
            d.add("TOTAL_MONEY", b.get("TOTAL_MONEY"));
            d.addProperty("STATUS", 2); // owed: 2 unpaid, 3 paid
            d.add("LATE_FEE_MONEY", b.get("LATE_FEE_MONEY"));
            d.add("BILL_NO", b.get("BILL_NO"));
            d.add("RECEIVABLE_MONEY", b.get("RECEIVABLE_MONEY"));
            d.addProperty("PAY_MODE", "");
            d.addProperty("USER_PHONE", "13800000000");
            d.add("BILL_TIME", b.get("BILL_TIME"));
            d.add("FEES", seed.get("fees"));
            return d;
        }
        if (path.equals("payment/history")) { // the house's bills of the year, none of them paid
            JsonObject b = seed.getAsJsonObject("bill");
            JsonArray bills = new JsonArray();
            if (b.get("HOUSE_ID").getAsString().equals(q.get("houseId")) && b.get("BILL_TIME").getAsString().startsWith(q.get("year") + "-")) {
                JsonObject o = new JsonObject();
                o.add("billId", b.get("BILL_ID"));
                o.add("billTime", b.get("BILL_TIME"));
                o.addProperty("status", 2);
                o.add("totalMoney", b.get("TOTAL_MONEY"));
                o.add("lateFeeMoney", b.get("LATE_FEE_MONEY"));
                bills.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("bills", bills);
            return d;
        }
        if (path.equals("facepass/upload")) {
            face = new JsonObject();
            face.addProperty("FACE_IMG", getBaseUrl() + "facepass/photo");
            face.addProperty("FACE_FEATURE", "");
            return new com.google.gson.JsonPrimitive("Uploaded");
        }
        if (path.equals("facepass")) {
            return face == null ? new JsonObject() : face;
        }
        if (path.equals("community/approve")) { // a house of the community named
            String vil = in.has("VIL_ID") ? in.get("VIL_ID").getAsString() : null;
            JsonObject house = house(vil, in.has("HOUSE_ID") ? in.get("HOUSE_ID").getAsString() : null);
            JsonObject community = community(vil);
            if (house == null || community == null) {
                return null;
            }
            JsonObject a = new JsonObject();
            a.addProperty("AUTH_R_ID", applications.size() + 1);
            a.add("HOUSE_ID", house.get("houseId"));
            a.add("HOUSE_NAME", house.get("houseName"));
            a.add("VIL_NAME", community.get("name"));
            a.add("CITY", community.get("city"));
            a.addProperty("AUTH_TYPE", Home.parseInt(in.has("AUTH_TYPE") ? in.get("AUTH_TYPE").getAsString() : "", 2));
            a.add("REQ_NAME", in.get("REQ_NAME"));
            a.add("PHONE", in.get("PHONE"));
            a.addProperty("STATUS", 0); // pending: the owner answers it
            applications.add(a);
            return new com.google.gson.JsonPrimitive("Submitted");
        }
        if (path.equals("estate/auth/operate")) { // OPRATION 1 agrees, 0 refuses, 2 cancels
            JsonObject a = null;
            for (JsonElement e : applications) {
                if (in.has("AUTH_R_ID") && e.getAsJsonObject().get("AUTH_R_ID").getAsString().equals(in.get("AUTH_R_ID").getAsString())) {
                    a = e.getAsJsonObject();
                }
            }
            int operation = Home.parseInt(in.has("OPRATION") ? in.get("OPRATION").getAsString() : "", -1);
            if (a == null || operation < 0 || operation > 2) {
                return null;
            }
            a.addProperty("STATUS", operation == 1 ? 1 : operation == 0 ? 2 : 3);
            return new com.google.gson.JsonPrimitive("Done");
        }
        return null;
    }

    /** A house of the community's buildings by its id, or null. */
    private JsonObject house(String communityId, String id) {
        JsonObject buildings = seed.getAsJsonObject("houses").getAsJsonObject(String.valueOf(communityId));
        for (JsonElement b : buildings == null ? new JsonArray() : buildings.getAsJsonArray("building")) {
            for (JsonElement h : b.getAsJsonObject().getAsJsonArray("houses")) {
                if (h.getAsJsonObject().get("houseId").getAsString().equals(id)) {
                    return h.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject community(String id) {
        for (JsonElement c : seed.getAsJsonArray("communities")) {
            if (c.getAsJsonObject().get("communityId").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The residence applications that the service holds (AUTH_R_ID, HOUSE_ID, REQ_NAME, STATUS, ...). */
    public synchronized JsonArray getApplications() {
        return applications.deepCopy();
    }

    /** The repair orders that the service holds (repairId, orderNum, remark, category, status, ...). */
    public synchronized JsonArray getRepairs() {
        return repairs.deepCopy();
    }

    /** The cars bound for parking (plateNo, expireTime, isExpire). */
    public synchronized JsonArray getCars() {
        return cars.deepCopy();
    }

    /** The houses that the user holds (estate/houses), to change for a run's own seed. */
    public JsonArray getEstateHouses() {
        return seed.getAsJsonObject("estate").getAsJsonArray("houses");
    }

    private JsonObject repair(String id) {
        for (JsonElement r : repairs) {
            if (r.getAsJsonObject().get("repairId").getAsString().equals(id)) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    /** The value of a field of a JSON part inside a multipart body (the repair form), or "". */
    private static String field(String body, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private static JsonObject parseObject(String body) {
        try {
            return new JsonParser().parse(body).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }
}
