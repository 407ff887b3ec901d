/*
 * Runs Bluetooth LE scans for mesh devices through a scanner from TuyaBleScanner. Each start
 * method builds one ScanRequest whose filter parses every advertisement, stores the parsed bean in
 * the result's parseObject and accepts only matches. The scanner reports back through this
 * object's LeScanResponse callbacks, and onDeviceFounded passes the stored bean to the caller's
 * SearchCallback unless the search was stopped. The mesh name, MAC, mesh address, search type,
 * listener and request are fields shared by all searches, so a new start overwrites them, and
 * stopSearch removes only the latest request.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.ITuyaBleScanner;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanFilter;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.sdk.sigmesh.bean.ScanRecord;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.bean.SigMeshSearchDeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleMeshSearcher implements LeScanResponse {
    private static final String TAG = "BlueMeshSearch";
    private ITuyaBleScanner scanner;
    private SearchCallback listener;
    private static final int TYPE_NAME_ONLY = 1;
    private static final int TYPE_NAME_AND_MAC = 1;
    private static final int TYPE_MESH_ADDRESS = 2;
    private static final int TYPE_DEFAULT = 0;


    /**
     * Set by each start method and read by matchesSearchCriteria to pick which rules apply.
     */
    private int searchType;
    private String macAddress;
    private String meshName;
    /**
     * The value -1 means any mesh address matches, both in the mesh-address filter and in
     * matchesSearchCriteria.
     */
    private int meshAddress = -1;
    /**
     * Cleared by every start method and filled only by startSearchByServiceUuids. In the UUID
     * case, matchesSearchCriteria needs an advertisement to list all of these.
     */
    private List<ParcelUuid> serviceUuids = new ArrayList<>();
    /**
     * Reset to false by every start method and set by stopSearch. While true, onDeviceFounded
     * drops results and a repeated stopSearch does not remove the request again.
     */
    private boolean searchStopped;

    /**
     * Replaced by each start method, so stopSearch can only remove the most recent request.
     */
    private ScanRequest scanRequest;


    public BleMeshSearcher(Context context) {
        scanner = TuyaBleScanner.newInstance(context);
    }

    /**
     * Accepts a device only when its parsed mesh name and MAC both equal the given values;
     * TextUtils.equals counts two nulls as equal.
     */
    public void startSearchByNameAndMac(String meshName, long searchDuration, String macAddress, SearchCallback listener) {
        searchStopped = false;
        this.meshName = meshName;
        this.macAddress = macAddress;
        searchType = TYPE_NAME_AND_MAC;
        serviceUuids.clear();
        ScanRequest.Builder scanRequestBuilder = new ScanRequest.Builder()
                .setDuration(searchDuration)
                .setType(FilterTypeEnum.ADD)
                .setResponse(this)
                .setScanFilter(new ScanFilter() {
                    @Override
                    public boolean filter(ScanLeBean scanLeBean) {
                        MeshLogger.debug(TAG, "filter: scanLeBean = " + scanLeBean.address + ", name = " + scanLeBean.name);
                        SearchDeviceBean device = SearchDeviceParser.parse(scanLeBean.device, scanLeBean.scanRecord, scanLeBean.rssi);
                        if (device != null) {
                            // The parsed bean is attached before the match check, so rejected
                            // results carry it too; onDeviceFounded later casts it back.
                            scanLeBean.parseObject = device;
                            // The filter reads this object's fields when it runs, not values
                            // captured at start, so a later start call that changes meshName or
                            // macAddress also changes what this filter accepts.
                            return TextUtils.equals(BleMeshSearcher.this.meshName, device.getMeshName())
                                    && TextUtils.equals(BleMeshSearcher.this.macAddress, device.getMacAdress());
                        }
                        return false;
                    }

                    @Override
                    public boolean filterOnly(ScanLeBean scanLeBean) {
                        return false;
                    }
                });
        this.listener = listener;
        scanRequest = scanRequestBuilder.build();
        // Results then arrive through onDeviceFounded, and the end of the scan through onScanStop
        // or onScanCancel.
        scanner.addScanRequest(this.scanRequest);
    }

    /**
     * With meshAddress 5, only parsed devices with address 5 and an equal mesh name pass; with -1,
     * the mesh name alone decides.
     */
    public void startSearchByMeshAddress(final String meshName, final int meshAddress, long searchDuration, SearchCallback listener) {
        searchStopped = false;
        this.meshName = meshName;
        this.meshAddress = meshAddress;
        serviceUuids.clear();
        searchType = TYPE_MESH_ADDRESS;
        ScanRequest.Builder scanRequestBuilder = new ScanRequest.Builder()
                .setDuration(searchDuration)
                .setType(FilterTypeEnum.ADD)
                .setResponse(this)
                .setScanFilter(new ScanFilter() {
                    @Override
                    public boolean filter(ScanLeBean scanLeBean) {
                        // Unlike the other filters, parseObject is set here even when parsing
                        // returns null.
                        scanLeBean.parseObject = SearchDeviceParser.parse(scanLeBean.device, scanLeBean.scanRecord, scanLeBean.rssi);
                        SearchDeviceBean device = (SearchDeviceBean) scanLeBean.parseObject;
                        if (device != null) {
                            // Like the first filter, this reads the fields, not the final
                            // parameters, so a later start call changes its criteria.
                            if (BleMeshSearcher.this.meshAddress == -1 ||
                                    device.getMeshAddress() == BleMeshSearcher.this.meshAddress) {
                                return TextUtils.equals(BleMeshSearcher.this.meshName, device.getMeshName());
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean filterOnly(ScanLeBean scanLeBean) {
                        return false;
                    }
                });
        this.listener = listener;
        scanRequest = scanRequestBuilder.build();
        scanner.addScanRequest(this.scanRequest);
    }

    /**
     * Accepts only advertisements that list every given UUID. A null or empty array logs and
     * starts no scan, yet searchStopped has already been reset and the UUID list cleared, while
     * the old listener and request stay in place.
     */
    public void startSearchByServiceUuids(UUID[] serviceUuids, long searchDuration, SearchCallback listener) {
        searchStopped = false;
        searchType = TYPE_DEFAULT;
        this.serviceUuids.clear();
        if (serviceUuids != null && serviceUuids.length != 0) {
            if (serviceUuids != null) {
                UUID[] uuidArray = serviceUuids;
                int count = serviceUuids.length;

                for (int i = 0; i < count; ++i) {
                    UUID serviceUuid = uuidArray[i];
                    this.serviceUuids.add(new ParcelUuid(serviceUuid));
                }
            }
            // A copy, so this filter keeps its own UUIDs even after a later start clears the
            // shared list.
            final List<ParcelUuid> requestUuids = new ArrayList<>(this.serviceUuids);
            ScanRequest.Builder scanRequestBuilder = new ScanRequest.Builder()
                    .setDuration(searchDuration)
                    .setType(FilterTypeEnum.ADD)
                    .setResponse(this)
                    .setScanFilter(new ScanFilter() {
                        @Override
                        public boolean filter(ScanLeBean scanLeBean) {
                            if (scanLeBean.device != null) {
                                ScanRecord scanRecordBean = ScanRecord.parseFromBytes(scanLeBean.scanRecord);
                                // containsAll means requesting {A} passes an advertisement listing
                                // {A, B}, while requesting {A, B} fails one listing only {A}.
                                if (scanRecordBean != null && scanRecordBean.getServiceUuids() != null && scanRecordBean.getServiceUuids().containsAll(requestUuids)) {
                                    DebugLogger.debug(TAG, "found name:" + scanLeBean.device.getAddress());
                                    // The service data stored under the first requested UUID is
                                    // handed over, and product ID and category are read from it
                                    // when it holds at least 16 bytes.
                                    SigMeshSearchDeviceBean sigMeshSearchDeviceBean = (SigMeshSearchDeviceBean) SigMeshSearchUtils.createSigMeshBean(scanLeBean.device,
                                            scanLeBean.scanRecord,
                                            scanRecordBean.getServiceData(requestUuids.get(0)), scanLeBean.rssi);
                                    // The parsed record is attached so later users of the bean
                                    // need not parse the raw bytes again.
                                    sigMeshSearchDeviceBean.setScanRecordBean(scanRecordBean);
                                    scanLeBean.parseObject = sigMeshSearchDeviceBean;
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean filterOnly(ScanLeBean scanLeBean) {
                            return false;
                        }
                    });
            this.listener = listener;
            scanRequest = scanRequestBuilder.build();
            scanner.addScanRequest(this.scanRequest);
        } else {
            DebugLogger.log(TAG, "serviceUUIDs is empty");
        }

    }

    /**
     * @param searchDuration 搜索时间
     */
    public void startSearchByName(String meshName, long searchDuration, SearchCallback listener) {
        // Accepts a device whose parsed mesh name equals meshName or is the literal "out_of_mesh";
        // here parseObject is set only on accepted results.
        searchStopped = false;
        searchType = TYPE_DEFAULT;
        this.meshName = meshName;
        this.serviceUuids.clear();
        ScanRequest.Builder scanRequestBuilder = new ScanRequest.Builder()
                .setDuration(searchDuration)
                .setType(FilterTypeEnum.ADD)
                .setResponse(this)
                .setScanFilter(new ScanFilter() {
                    @Override
                    public boolean filter(ScanLeBean scanLeBean) {
                        SearchDeviceBean device = SearchDeviceParser.parse(scanLeBean.device, scanLeBean.scanRecord, scanLeBean.rssi);
                        if (device != null && (TextUtils.equals(BleMeshSearcher.this.meshName, device.getMeshName())
                                || TextUtils.equals("out_of_mesh", device.getMeshName()))) {
                            scanLeBean.parseObject = device;
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean filterOnly(ScanLeBean scanLeBean) {
                        return false;
                    }
                });
        this.listener = listener;
        scanRequest = scanRequestBuilder.build();
        scanner.addScanRequest(this.scanRequest);
    }

    /**
     * A non-empty meshName wins and the UUIDs are ignored. ("", uuids) runs a UUID search, and
     * (null, null) goes to the UUID path, which logs and starts nothing.
     */
    public void startSearch(String meshName, UUID[] serviceUuids, long searchDuration, SearchCallback listener) {
        if (!TextUtils.isEmpty(meshName)) {
            startSearchByName(meshName, searchDuration, listener);
        } else {
            startSearchByServiceUuids(serviceUuids, searchDuration, listener);
        }
    }


    @Override
    public void onScanStart() {

    }

    @Override
    synchronized public void onDeviceFounded(ScanLeBean device) {
        if (searchStopped || listener == null)
            return;
        SearchDeviceBean searchDeviceBean = (SearchDeviceBean) device.parseObject;
        listener.onDeviceFound(searchDeviceBean);
    }

    /**
     * Applies the same rules as the filters, chosen by searchType, to a bean that is already
     * parsed. In the default type, a non-empty meshName selects name matching, otherwise the
     * service UUID check.
     */
    private boolean matchesSearchCriteria(SearchDeviceBean device) {

        boolean result = false;
        if (searchType == TYPE_DEFAULT) {
            if (!TextUtils.isEmpty(meshName)) {
                if (TextUtils.equals(meshName, device.getMeshName())
                        || TextUtils.equals("out_of_mesh", device.getMeshName())) {
                    result = true;
                }
            } else {
                if (device.getDevice() != null) {
                    DebugLogger.debug(TAG, "name:" + device.getDevice().getName());
                    ScanRecord scanRecordBean = ScanRecord.parseFromBytes(device.getScanRecord());
                    // Parses the raw record again and, for sig-mesh beans, attaches it, just as
                    // the UUID filter does.
                    if (scanRecordBean != null && scanRecordBean.getServiceUuids() != null && scanRecordBean.getServiceUuids().containsAll(serviceUuids)) {
                        if (device instanceof SigMeshSearchDeviceBean)
                            ((SigMeshSearchDeviceBean) device).setScanRecordBean(scanRecordBean);
                        result = true;
                    }
                }
            }
        } else if (searchType == TYPE_NAME_AND_MAC) {

            if (TextUtils.equals(meshName, device.getMeshName()) && TextUtils.equals(macAddress, device.getMacAdress())) result = true;

        } else if (searchType == TYPE_MESH_ADDRESS) {

            // The same rule as the mesh-address filter: -1 matches any address, and the mesh name
            // must still match.
            if (meshAddress == -1 || device.getMeshAddress() == meshAddress)
                result = TextUtils.equals(meshName, device.getMeshName());
        }

        return result;

    }

    @Override
    public void onScanStop() {
        DebugLogger.debug(TAG, "onSearchStopped");
        if (listener != null) {
            listener.onSearchStopped();
        }

    }


    /**
     * Repeat calls do nothing once searchStopped is set, until a start method resets it.
     */
    public void stopSearch() {
        DebugLogger.debug(TAG, "stopSearch");
        if (!searchStopped) {
            searchStopped = true;
            scanner.removeScanRequest(scanRequest);
        }
    }

    @Override
    public void onScanCancel() {
        DebugLogger.debug(TAG, "onSearchCanceled");
        if (listener != null) {
            listener.onSearchCanceled();
        }
    }


}
