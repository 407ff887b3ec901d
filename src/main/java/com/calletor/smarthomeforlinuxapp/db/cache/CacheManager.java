/*
 * Keeps per-user JSON list caches (rooms, scenes, cameras, security model and per-room electric
 * lists) in the shared MemoryDiskCache, keyed by SysApplication.userPrefix plus a type name.
 * Server update numbers are stored under LastUpdateNo. saveLastUpdateNo compares a new set against
 * the stored one and drops each list whose number changed. updateCache and updateElectricCache
 * apply a single add, modify or delete to a cached array by matching an id field and, when both
 * sides have one, devId. They then write the array back and notify the one registered
 * CacheChangeListener. getInstance must be called before any instance method, since it fills the
 * static cache and context.
 */
package com.calletor.smarthomeforlinuxapp.db.cache;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.CacheNum;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {
    private static MemoryDiskCache cache = null;
    private static CacheManager instance = null;
    private CacheChangeListener listener;
    /**
     * Read only by getAccountKey to fetch the last login info.
     */
    private static Context appContext;

    /**
     * Refreshes the static cache and context on every call, then creates the singleton once under
     * a lock on MemoryDiskCache.class. Every caller shares that instance, so a listener set by one
     * caller is seen by all.
     */
    public static CacheManager getInstance(Context context) {
        cache = MemoryDiskCache.getInstance(context);
        appContext = context;
        if (instance == null) {
            synchronized (MemoryDiskCache.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Joins account and device id with no separator, so "a" and "d7" give "ad7".
     * updateElectricCache removes the entry under this key at its end.
     */
    public String getAccountKey() {
        FloorInfo localUser = AppPrefs.getLastLoginInfo(appContext);
        return localUser.getAccount() + localUser.getDevid();
    }

    private CacheManager() {
    }

    /**
     * Replaces any earlier listener, since only one is held. Returns this so the call can be
     * chained after getInstance.
     */
    public CacheManager setRefreshListener(CacheChangeListener listener) {
        System.out.println("setRefreshCacheListener");
        this.listener = listener;
        return this;
    }

    /**
     * 保存执行的场景
     */
    public void markSceneExecuted(int SightId, String devId) {
        // Moves the executed scene to the front of the cached SightList with Lastest set to 1 and
        // sets Lastest to -1 on every other scene. For [A, B, C] with B executed, the stored list
        // becomes [B, A, C]. Nothing is written when the list is not cached or no scene matches,
        // and any JSON error is printed and swallowed.
        try {
            String key = SysApplication.userPrefix + "SightList";
            String value = cache.get(key);
            if (value != null) {
                JSONArray sightArrays = new JSONArray(value);
                JSONArray array = null;
                for (int i = 0; i < sightArrays.length(); i++) {
                    JSONObject sight = sightArrays.optJSONObject(i);
                    String devID = "";
                    // A scene without devId is compared as "", so it matches only when the caller
                    // passes an empty devId; a null devId argument matches no scene.
                    if (!sight.isNull("devId")) {
                        devID = sight.getString("devId");
                    }

                    if (SightId == sight.getInt("ID") && devID.equals(devId)) {
                        LogUtil.logInfo("当前执行情景:", sight.getString("Name"));
                        array = new JSONArray();
                        sight.put("Lastest", 1);
                        array.put(sight);
                        // Removing the match first means the second loop appends only the
                        // remaining scenes, keeping their old order.
                        sightArrays.remove(i);
                        break;
                    }
                }

                if (array != null) {
                    for (int i = 0; i < sightArrays.length(); i++) {
                        sightArrays.getJSONObject(i).put("Lastest", -1);
                        array.put(sightArrays.opt(i));
                    }
                    cache.put(key, array.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one to the No of the first CacheNum in LastUpdateNo whose type equals the argument,
     * then writes the list back; nothing changes when nothing is cached or no type matches. For
     * example, [{RoomList, No 4}] becomes No 5, so a later saveLastUpdateNo carrying 4 counts as a
     * change and drops RoomList.
     */
    public void incrementCacheNo(String type) throws JSONException {
        String key = SysApplication.userPrefix + "LastUpdateNo";
        String value = cache.get(key);
        LogUtil.logInfo("CacheChangeUtil", "key:" + key + "value:" + value);
        if (value != null) {
            Gson mGson = GsonProvider.getGson();
            List<CacheNum> list = mGson.fromJson(value, new TypeToken<List<CacheNum>>() {
            }.getType());
            for (CacheNum uutn : list) {
                if (uutn.getType().equals(type)) {
                    uutn.setNo(uutn.getNo() + 1);
                    value = mGson.toJson(list, new TypeToken<List<CacheNum>>() {
                    }.getType());
                    cache.put(key, value);
                    return;
                }
            }
        }
    }

    /**
     * 保存编号
     */
    public void saveLastUpdateNo(JSONArray updateNo) {
        // The first set received is stored as it is. Later sets go through compareAndInvalidate,
        // which both invalidates and stores the new set. Exceptions are printed and swallowed.
        try {
            String key = SysApplication.userPrefix + "LastUpdateNo";
            String value = cache.get(key);
            LogUtil.logInfo("CacheChangeUtil", "key:" + key + ",value:" + value);
            /*获取到最后更新编号数组*/
            if (value == null) {
                cache.put(key, updateNo.toString());
            } else {
                compareAndInvalidate(key, new JSONArray(value), updateNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 比较编号一致性，决定是否清理缓存
     */
    public void compareAndInvalidate(String key, JSONArray oldNum, JSONArray newNum) throws JSONException {
        if (oldNum != null) {
            LogUtil.logInfo("更新编号比对--", oldNum.toString());
        }
        // For each type in the new set that also appears in the old set with a different No, the
        // matching cache is dropped. ElectricList removes every per-room electric list, RoomList
        // is deferred, and any other type removes userPrefix plus the type. Types present on only
        // one side drop nothing. For example, old [{SightList, 3}] and new [{SightList, 4}] remove
        // userPrefix+"SightList".
        Gson mGson = GsonProvider.getGson();
        List<CacheNum> oldList = mGson.fromJson(oldNum.toString(), new TypeToken<List<CacheNum>>() {
        }.getType());
        List<CacheNum> newList = mGson.fromJson(newNum.toString(), new TypeToken<List<CacheNum>>() {
        }.getType());
        boolean removeRooms = false;
        for (CacheNum ncu : newList) {
            for (int i = 0; i < oldList.size(); i++) {
                if (oldList.get(i).getType().equals(ncu.getType())) {
                    if (oldList.get(i).getNo() != ncu.getNo()) {
                        if ("ElectricList".equals(ncu.getType())) {
                            removeAllElectrics();
                        } else if ("RoomList".equals(ncu.getType())) {
                            // RoomList is removed only after the loop because removeAllElectrics
                            // reads the cached RoomList to build the per-room keys. Removing it
                            // first would leave the electric lists in place whenever both numbers
                            // changed in one set.
                            removeRooms = true;
                        } else {
                            cache.remove(SysApplication.userPrefix + ncu.getType());
                        }
                    }
                    break;
                }
            }
        }
        if (removeRooms) {
            cache.remove(SysApplication.userPrefix + "RoomList");
        }
        // The new set replaces the old one in every case, so the next comparison runs against it.
        cache.put(key, newNum.toString());
    }

    /**
     * 专门给非电器使用的缓存更新
     */
    public void updateCache(String type, String operate, JSONObject object) throws JSONException, Exception {
        String idKey = null;
        String devId = null;
        String userPrefix = SysApplication.userPrefix;
        // RoomList entries are matched by RoomID and the three other named types by ID; any other
        // type leaves idKey null.
        if ("RoomList".equals(type)) {
            idKey = "RoomID";
        } else if ("SightList".equals(type) || "CamerList".equals(type) || "SecurityModel".equals(type)) {
            idKey = "ID";
        }
        int id = object.getInt(idKey);
        if (!object.isNull("devId")) {
            devId = object.getString("devId");
        }
        /*根据数据类型，获取对应的Json数组*/
        String key = userPrefix + type;
        String value = cache.get(key);
        JSONArray cacheJsonArray = new JSONArray();
        LogUtil.logInfo("cacheJsonArray=", "/value--" + value);
        /*如果是设备删除，或用户删除*/
        if ("del".equals(operate) || "delAuthority".equals(operate)) {
            // A delete with nothing cached leaves cacheJsonArray empty, so an empty array is
            // stored.
            if (value != null)
                cacheJsonArray = removeItem(idKey, new JSONArray(value), id, devId);
        }
        /*如果是设备增加或修改*/
        if (("mod".equals(operate) || "addAuthority".equals(operate) || "add".equals(operate)) || "allAuthority".equals(operate)) {
            // A missing or empty cache takes the object as its only element. Otherwise
            // replaceOrAppend swaps in the object for the entry with the same id, or appends it
            // when no entry matches.
            if (value != null && new JSONArray(value).length() != 0) {
                cacheJsonArray = replaceOrAppend(value, object, idKey, devId);
            } else {
                /*如果原先缓存为空，则直接放入*/
                cacheJsonArray.put(object);
            }
            /*如果缓存是房间，重新按从小到大的顺序排序*/
            if ("RoomList".equals(type)) {
                cacheJsonArray = sortRooms(cacheJsonArray);
            }
        }

        // An operate value outside the handled ones also reaches this line with an empty array,
        // which then replaces the cached list.
        cache.put(key, cacheJsonArray.toString());
        /*执行监听器*/
        if (listener != null) {
            // The listener receives the array that was just stored.
            listener.onCacheChanged(type, cacheJsonArray);
        }
    }

    /**
     * 替换或追加缓存数组
     */
    private JSONArray replaceOrAppend(String value, JSONObject object, String idKey, String devId) throws JSONException {
        // Works on a fresh parse of value. The passed object is modified when an entry with the
        // same id carries IsHp: that field is copied onto it, so the replacement keeps it.
        JSONArray array = new JSONArray(value);
        int id = object.getInt(idKey);
        int pos = -1;
        for (int i = 0; i < array.length(); i++) {
            JSONObject tmp = (JSONObject) array.opt(i);
            int tmpId = tmp.getInt(idKey);
            // devId of this entry, or null when it has none
            String tmpDev = null;
            if (!tmp.isNull("devId")) {
                tmpDev = tmp.getString("devId");
            }
            // When both devIds are present they must be equal, and the first such match ends the
            // search. When either is missing, the id alone matches but the loop continues, so a
            // later id match can overwrite pos. For id 5 in [{ID 5, no devId}, {ID 5, devId "x"}]
            // with devId "x", pos ends as 1.
            if (tmpId == id) {
                if (!tmp.isNull("IsHp")) {
                    object.put("IsHp", tmp.getString("IsHp"));
                }
                if (devId != null && tmpDev != null) {
                    if (devId.equals((tmpDev))) {
                        pos = i;
                        break;
                    }
                } else {
                    pos = i;
                }
            }
        }
        // A pos of -1 means no id matched, so the object is appended at the end.
        if (pos != -1) {
            array.put(pos, object);
        } else {
            array.put(object);
        }
        return array;
    }

    /**
     * 电器专用
     */
    public void updateElectricCache(String operate, int fromRid, int rid, JSONObject object) throws Exception {
        // Electric lists are cached per room and devId (see electricListKey). rid picks the list
        // that add, delete and a modify without a room change act on.
        LogUtil.logInfo("CacheChangeUtil", "electricDataChanged:operate:" + operate + ",fromRid:" + fromRid + ",rid:" + rid);
        String key, value;
        GsonProvider.getGson();
        JSONArray cacheJsonArray = new JSONArray();
        String devId = null;
        if (!object.isNull("devId")) {
            devId = object.getString("devId");
        }
        key = electricListKey(rid, devId);
        value = cache.get(key);
        // add is skipped when an entry with the same ElectricID exists and either side lacks devId
        // or the devIds match. Otherwise the object is appended, which creates the list when none
        // is cached.
        if ("add".equals(operate)) {
            if (value != null) {
                cacheJsonArray = new JSONArray(value);
            }
            for (int i = 0; i < cacheJsonArray.length(); i++) {
                JSONObject o = cacheJsonArray.getJSONObject(i);
                if (o.getInt("ElectricID") == object.getInt("ElectricID")) {
                    if (devId == null || o.isNull("devId") || devId.equals(o.getString("devId")))
                        return;/*如果有的，直接退出*/
                }
            }
            cacheJsonArray.put(object);
        } else if ("del".equals(operate) || "delAuthority".equals(operate)) {
            if (value != null) {
                cacheJsonArray = new JSONArray(value);
                int eleId = object.getInt("ElectricID");
                // This path reads devId with getString, so the object must carry devId here,
                // unlike on the other paths.
                String devID = object.getString("devId");
                cacheJsonArray = removeItem("ElectricID", cacheJsonArray, eleId, devID);
            }
        } else if ("allAuthority".equals(operate) || "addAuthority".equals(operate)) {
            // Uses the same replace-or-append as updateCache, but with no sorting.
            if (value != null && new JSONArray(value).length() != 0) {
                cacheJsonArray = replaceOrAppend(value, object, "ElectricID", devId);
            } else {
                /*如果原先缓存为空，则直接放入*/
                cacheJsonArray.put(object);
            }
        } else if ("mod".equals(operate)) {
            /* 如果修改后，房间id改变了,
             * 会把电器从原先的房间删除，然后添加到新房间
             * */
            if (fromRid > 0) {
                // Room move: the entry with the same NodeId is removed from the fromRid list, and
                // a re-parsed copy of object is appended to the rid list only when that list is
                // already cached. The listener gets null, and the method returns before the shared
                // write below and before the getAccountKey entry is removed. When the fromRid list
                // is not cached, nothing changes at all.
                key = electricListKey(fromRid, devId);
                value = cache.get(key);
                if (value != null) {
                    JSONObject copy = new JSONObject(object.toString());
                    int nodeID = copy.getInt("NodeId");
                    JSONArray array = new JSONArray(value);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tmp = array.optJSONObject(i);
                        if (tmp.getInt("NodeId") == nodeID) {
                            array.remove(i);
                            break;
                        }
                    }
                    cache.put(key, array.toString());
                    String key_toRoom = electricListKey(rid, devId);
                    String value_toRoom = cache.get(key_toRoom);
                    if (value_toRoom != null) {
                        JSONArray toRoomArray = new JSONArray(value_toRoom);
                        toRoomArray.put(copy);
                        cache.put(key_toRoom, toRoomArray.toString());
                    }
                    if (listener != null) {
                        listener.onCacheChanged("ElectricList", null);
                    }
                    return;
                }
                return;
            } else {
                /*将返回的更改了的电器替换进缓存*/
                if (value != null && new JSONArray(value).length() != 0) {
                    // A fromRid of zero or less means the room stayed the same, so the entry is
                    // replaced within the rid list.
                    cacheJsonArray = replaceOrAppend(value, object, "ElectricID", devId);
                } else {
                    /*如果原先缓存为空，则直接放入*/
                    cacheJsonArray.put(object);
                }
            }
        }
        // Reached by add, the deletes, the authority operations and a modify without a room
        // change. Any other operate value stores an empty array.
        cache.put(key, cacheJsonArray.toString());
        /*执行监听器*/
        if (listener != null) {
            listener.onCacheChanged("ElectricList", cacheJsonArray);
        }
        // Runs after each write that reaches this point.
        cache.remove(getAccountKey());
    }

    /**
     * Drops the whole electric list of one room for devId. The listener gets null, so it has no
     * array to read.
     */
    public void deleteElectricCache(String devId, int rid) {
        String key = electricListKey(rid, devId);
        LogUtil.logInfo("删除缓存", "key:" + key);
        cache.remove(key);
        if (listener != null) {
            listener.onCacheChanged("ElectricList", null);
        }
    }

    /** The cached value under the key, or null. */
    public String get(String key) {
        return cache.get(key);
    }

    /**
     * Uses the raw key with no userPrefix added, unlike the typed methods.
     */
    public void put(String key, String value) {
        cache.put(key, value);
    }

    public void clearAllCaches() {
        try {
            String key;
            List<String> cateList = new ArrayList<>();
            // ElectricList is processed first so removeAllElectrics can still read the cached
            // RoomList for the per-room keys before RoomList itself is removed.
            cateList.add("ElectricList");
            cateList.add("RoomList");/*房间表*/
            cateList.add("SightList");/*情景列表*/
            cateList.add("CamerList");/*摄像头列表*/
            cateList.add("SecurityModel");
            for (int i = 0; i < cateList.size(); i++) {
                String mod = cateList.get(i);
                key = SysApplication.userPrefix + mod;
                if ("ElectricList".equals(mod)) {
                    removeAllElectrics();
                } else {
                    cache.remove(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有房间的电器缓存
     */
    private void removeAllElectrics() throws JSONException {
        // Each cached room needs RoomID; a room without devId uses a null devId. Electric
        // lists of rooms missing from the cached RoomList are not removed.
        LogUtil.logInfo("CacheChangeUtil", "removeAllElectrics");
        String roomValue = cache.get(SysApplication.userPrefix + "RoomList");
        String key;
        if (roomValue != null) {
            JSONArray rooms = new JSONArray(roomValue);
            for (int i = 0; i < rooms.length(); i++) {
                int rid = rooms.getJSONObject(i).getInt("RoomID");
                String devId = rooms.getJSONObject(i).isNull("devId") ? null : rooms.getJSONObject(i).getString("devId");
                // For rid 3 and devId "d1", this removes userPrefix+"ElectricList_d1_3".
                key = electricListKey(rid, devId);
                cache.remove(key);
            }
        }
    }

    /**
     * 删除缓存中的完全匹配的项目
     */
    private JSONArray removeItem(String idKey, JSONArray jsonArray, int id, String devId) throws Exception {
        // Removes only the first entry whose idKey equals id and whose devId matches, where a
        // missing devId on either side counts as a match. The same array is edited in place and
        // returned. Deleting ID 7 with devId "b" from [{7, "a"}, {7, "b"}] removes the second
        // entry.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject tmp = (JSONObject) jsonArray.opt(i);
            int tmpId = tmp.getInt(idKey);

            String tmpDev = null;
            if (!tmp.isNull("devId")) {
                tmpDev = tmp.getString("devId");
            }
            if (tmpId == id) {
                if (devId == null || tmpDev == null) {
                    removeAt(jsonArray, i);
                    break;
                } else if (devId.equals((tmpDev))) {
                    removeAt(jsonArray, i);
                    break;
                }
            }
        }
        return jsonArray;
    }

    /**
     * Deletes index i from the array's backing list through reflection on JSONArray's private
     * values field. A negative or too large i is ignored. If that field is absent or inaccessible,
     * NoSuchFieldException or IllegalAccessException propagates to the caller.
     */
    private void removeAt(JSONArray jsonArray, int i) throws Exception {
        if (i >= 0) {
            Field valuesField = JSONArray.class.getDeclaredField("values");
            //放开私有字段权限
            valuesField.setAccessible(true);
            //获取到私有字段的值
            List valuesList = (List) valuesField.get(jsonArray);
            if (i < valuesList.size()) {
                valuesList.remove(i);
            }
        }
    }

    /**
     * 房间按Order从小到大排序，Order相同时按RoomID排序
     */
    private JSONArray sortRooms(JSONArray cacheJsonArray) throws JSONException {
        // Builds a new array sorted ascending by Order, then by RoomID. For example, (Order 2,
        // RoomID 5), (1, 9) and (1, 3) become (1, 3), (1, 9), (2, 5). Collections.sort is stable,
        // so pairs that compare equal keep their order.
        List<JSONObject> jsonObjects = new ArrayList<>();
        for (int i = 0; i < cacheJsonArray.length(); i++) {
            jsonObjects.add(cacheJsonArray.getJSONObject(i));
        }
        Collections.sort(jsonObjects, new OrderComparator("Order", "RoomID"));
        cacheJsonArray = new JSONArray();
        for (int i = 0; i < jsonObjects.size(); i++) {
            cacheJsonArray.put(jsonObjects.get(i));
        }
        return cacheJsonArray;
    }

    /**
     * Called with the changed type and the array now cached, or with null when a room move or a
     * dropped list gives no single array.
     */
    public interface CacheChangeListener {
        void onCacheChanged(String type, JSONArray array);
    }

    /**
     * A raw Comparator cast to JSONObject. As an inner class, each instance holds a reference to
     * its CacheManager.
     */
    class OrderComparator implements Comparator {
        private String orderKey;
        private String idKey;

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareOrder((JSONObject) lhs, (JSONObject) rhs);
        }

        /**
         * @param orderKey 排序的key
         * @param idKey    备注Id的Key
         */
        public OrderComparator(String orderKey, String idKey) {
            this.orderKey = orderKey;
            this.idKey = idKey;
        }

        public int compareOrder(JSONObject lhs, JSONObject rhs) {
            // If either object lacks orderKey, or the Orders tie and one lacks idKey, the
            // JSONException makes the pair compare as equal (0).
            int result = 1;
            try {
                int l = lhs.getInt(orderKey);
                int r = rhs.getInt(orderKey);
                if (l > r) {
                    result = 1;
                } else if (l < r) {
                    result = -1;
                } else {//Order相同时按Id比较
                    int lId = lhs.getInt(idKey);
                    int rId = rhs.getInt(idKey);
                    if (lId > rId) {
                        result = 1;
                    } else if (lId < rId) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = 0;
            }
            return result;
        }
    }

    /**
     * A null devId becomes the text "null"; room 4 with devId "d1" gives
     * userPrefix+"ElectricList_d1_4". updateElectricCache, deleteElectricCache and
     * removeAllElectrics all build keys here, so they stay aligned.
     */
    private String electricListKey(int roomID, String devId) {
        return SysApplication.userPrefix + "ElectricList" + "_" + devId + "_" + roomID;
    }

}
