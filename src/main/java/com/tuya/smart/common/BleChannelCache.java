/*
 * Keeps BLE data-point records that could not be uploaded in an MMKV string set, one JSON string
 * per record, under the current cache key, and later sends them to the server in batches of up to
 * 100 through DpUploader. setCacheInfo should run first, because saving and uploadHistory both
 * read the cacheKey field. uploadHistory removes the stored set before uploading, and a failed
 * batch is merged back under the key it was read from. Because a set is used, records with
 * identical JSON collapse into one, and their order is not kept.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.smart.android.base.mmkv.manager.MMKVManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BleChannelCache {
    private static final String TAG = "tyble_ChannelData";
    /**
     * MMKV store in which each cache key maps to a set of BatchDps JSON strings.
     */
    private MMKVManager cacheStore;
    private DpUploader uploader;
    /**
     * Key that records are saved under and read from; uploadHistory also passes it to the uploader
     * as the device id.
     */
    private String cacheKey;
    /**
     * Used only to tag log lines.
     */
    private String deviceId;

    public BleChannelCache() {
        uploader = new DpUploader();
        cacheStore = new MMKVManager(TuyaSdk.getApplication(), "ble_channel_cache_data_V2");
    }

    public void setCacheInfo(String cacheKey, String deviceId) {
        this.cacheKey = cacheKey;
        this.deviceId = deviceId;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Changing the key at once uploads whatever is already stored under the new key.
     */
    public synchronized void switchCacheKey(String cacheId) {
        this.cacheKey = cacheId;
        uploadHistory();
    }

    public synchronized void uploadHistory() {
        if (!TextUtils.isEmpty(cacheKey)) {
            HashSet<String> storeSets = (HashSet<String>) cacheStore.getStringSet(cacheKey, new HashSet<String>());
            // The set is removed before uploading; the upload callback writes failed records back,
            // so a record is not stored twice.
            cacheStore.remove(cacheKey);

            if (storeSets != null && storeSets.size() > 0) {
                List<DataParseBean.BatchDps> cachedDpsList = new ArrayList<>(storeSets.size());
                Iterator<String> iterator = storeSets.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    // Each stored JSON string is turned back into a BatchDps; the list follows the
                    // set's iteration order.
                    cachedDpsList.add(JSON.parseObject(next, DataParseBean.BatchDps.class));
                }
                uploadToServer3(cacheKey, cachedDpsList);
            } else {
                L.d(TAG, "uploadHistory: no cache data need upload");
            }
        }
    }

    /**
     * 保存一条 dps 到缓存，time 为 0 时使用当前时间（秒）
     *
     * @param time
     * @param dpsStr
     */
    public void saveDpsToCache(int time, String dpsStr) {
        DataParseBean.BatchDps batchDps = new DataParseBean.BatchDps();

        // A time of 0 becomes the current epoch time in whole seconds, so 5000 ms gives "5"; any
        // other value is stored as given.
        batchDps.setDpsTime(String.valueOf(time == 0 ? System.currentTimeMillis() / 1000 : time));
        batchDps.setDps(dpsStr);
        L.d(TAG, "saveDpsToCache: batchDps = " + batchDps);
        List<DataParseBean.BatchDps> batchDpsList = new ArrayList<>();
        batchDpsList.add(batchDps);
        saveToCache(batchDpsList);
    }

    /**
     * 将 dps 以 json 形式合并写入 MMKV 缓存
     *
     * @param dpsList
     */
    synchronized void saveToCache(List<DataParseBean.BatchDps> dpsList) {
        saveToCache(cacheKey, dpsList);
    }

    private synchronized void saveToCache(String key, List<DataParseBean.BatchDps> dpsList) {
        // A null or empty list returns without touching the store.
        if (null == dpsList || dpsList.size() == 0) {
            return;
        }
        HashSet<String> storeSets = null;
        try {
            storeSets = (HashSet<String>) cacheStore.getStringSet(key, new HashSet<String>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If reading fails or yields null, a fresh set is used, so the set written back then holds
        // only the new records.
        if (null == storeSets) {
            storeSets = new HashSet<>();
        }

        Iterator<DataParseBean.BatchDps> iterator = dpsList.iterator();
        while (iterator.hasNext()) {
            DataParseBean.BatchDps batchDps = iterator.next();
            storeSets.add(JSON.toJSONString(batchDps));
        }

        // The whole merged set replaces the stored one.
        cacheStore.putStringSet(key, storeSets);
    }

    private void uploadToServer3(final String devId, final List<DataParseBean.BatchDps> dpsList) {
        L.d(TAG, "uploadToServer() called with: deviceId = [" + devId + "], dpsList = [" + dpsList.size() + "]");
        log("[cache] uploadToServer() called with: deviceId = [" + devId + "], dpsList = [" + dpsList.size() + "]");
        // Up to 100 records are removed from the front of dpsList; each success calls this method
        // again with the shorter list until nothing is left.
        final List<DataParseBean.BatchDps> batchList = takeUploadBatch(dpsList);
        if (batchList.size() == 0) {
            //[upload] data upload over;
            L.d(TAG, "[upload] data upload over");
            log("[upload] data upload over");
            return;
        }
        log("[upload] uploadToServer size = " + batchList.size() + ", data = " + JSON.toJSONString(batchList));
        uploader.upload(devId, devId, JSON.toJSONString(batchList), new Business.ResultListener() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Object apiResult, String apiName) {
                handleFailure(bizResponse, (Boolean) apiResult, apiName);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Object apiResult, String apiName) {
                handleSuccess(bizResponse, (Boolean) apiResult, apiName);
            }

            public void handleFailure(BusinessResponse bizResponse, Boolean apiResult, String apiName) {
                // A failed batch is saved back unless the error code is "ILLEGAL", in which case
                // it is dropped; the records not yet sent are always saved. Both go under devId,
                // the key captured at the start, not the current cacheKey.
                if(!TextUtils.equals(bizResponse.getErrorCode(),"ILLEGAL")){
                    saveToCache(devId, batchList);
                }
                saveToCache(devId, dpsList);
                log("[upload][ERROR] size = " + batchList.size() + ",  msg = " + bizResponse.getErrorCode() + "  " + bizResponse.getErrorMsg());
            }

            public void handleSuccess(BusinessResponse bizResponse, Boolean apiResult, String apiName) {
                L.d(TAG, "upload bleDeviceDpReport  onSuccess " + apiResult);

                //[upload] upload recursively ===> dpsList
                uploadToServer3(devId, dpsList);
                log("[upload][SUCCESS] upload size = " + batchList.size() + "： upload result " + apiResult);
                L.d(TAG, "[upload][SUCCESS] upload size = " + batchList.size() + "： upload result " + apiResult);
            }
        });
    }

    /**
     * Removes records from the head of dpsList and returns them, so 250 records yield 100, 100 and
     * 50, then an empty list.
     */
    private List<DataParseBean.BatchDps> takeUploadBatch(List<DataParseBean.BatchDps> dpsList) {
        List<DataParseBean.BatchDps> batchList;
        if (dpsList == null || dpsList.size() == 0) {
            batchList = new ArrayList<>();
        } else {
            //100 records per batch
            int batchSize = dpsList.size() > 100 ? 100 : dpsList.size();
            batchList = new ArrayList<>(batchSize);
            for (int i = 0; i < batchSize; i++) {
                batchList.add(dpsList.remove(0));
            }
        }
        return batchList;
    }

    /**
     * Forwards to ChannelLogger, tagged with deviceId.
     */
    private void log(String log) {
        ChannelLogger.logger.log(deviceId,log);
    }

}
