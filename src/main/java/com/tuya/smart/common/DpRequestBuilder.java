/*
 * Turns a JSON object that maps dp ids to values into byte packages for one device. Each key is
 * looked up in the device schema, and its value is encoded by schema type into a RequestPackage.
 * buildDpRequest fills three index-aligned lists of dp id, numeric type code and package, in the
 * key order of the JSON. The to*Package helpers each encode a single value. Type codes 0 to 3
 * match those that DeviceDataParser decodes.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.ble.core.bean.EnumSchemaExBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * dp请求包构建
 *
 */
public class DpRequestBuilder {

    /**
     * Entry i of each list refers to the same dp; after an early return in buildDpRequest all
     * three stay null.
     */
    public static class DpRequest {
        public List<Integer> dpIds;
        public List<Integer> dpTypes;
        public List<RequestPackage> packages;
    }

    public static DpRequest buildDpRequest(int dpIdBytes, String deviceId, String dps) {
        // Runs before every check below, so it happens even when the request ends up empty.
        DeviceConnectStore.prepare(deviceId, dps, true);
        DpRequest request = new DpRequest();
        // LinkedHashMap keeps the JSON key order, which fixes the order of the output lists.
        LinkedHashMap<String, Object> map = JSONObject.parseObject(dps, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        if (map == null) {
            return request;
        }
        if (!ParamValidator.validate(deviceId, map)) {
            return request;
        }
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(deviceId);
        if (deviceBean == null) {
            return request;
        }
        // 实际构建流程
        Map<String, SchemaBean> schemaMap = deviceBean.getSchemaMap();
        List<Integer> dpIds = new ArrayList<>();
        List<Integer> dpTypes = new ArrayList<>();
        List<RequestPackage> packages = new ArrayList<>();
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            String dpKey = entry.getKey();
            Object dpValue = entry.getValue();
            SchemaBean schemaBean = schemaMap.get(dpKey);
            // Keys absent from the schema are skipped; a key that is present must be numeric, or
            // Integer.valueOf throws NumberFormatException.
            if (schemaBean == null) {
                continue;
            }
            dpIds.add(Integer.valueOf(dpKey));
            // Object dps are encoded according to their schema type; a schema type not listed in
            // the switch adds neither a type nor a package.
            if (TextUtils.equals(schemaBean.getType(), DataTypeEnum.OBJ.getType())) {
                // 需要根据类型来处理
                String type = schemaBean.getSchemaType();
                switch (type) {
                    case "value":
                        dpTypes.add(Integer.valueOf(2));
                        packages.add(toIntPackage(dpIdBytes, dpValue));
                        break;
                    case "bool":
                        dpTypes.add(Integer.valueOf(1));
                        packages.add(toBoolPackage(dpValue));
                        break;
                    case "enum":
                        packages.add(toEnumPackage(schemaBean, dpValue));
                        dpTypes.add(Integer.valueOf(4));
                        break;
                    case "string":
                        packages.add(toStringPackage(dpValue));
                        dpTypes.add(Integer.valueOf(3));
                        break;
                }
            } else if (TextUtils.equals(schemaBean.getType(), DataTypeEnum.RAW.getType())) {
                dpTypes.add(Integer.valueOf(0));
                packages.add(toHexPackage(dpValue));
            }
            // Dps of a type not handled above are skipped as well.
            if (dpTypes.size() < dpIds.size()) {
                dpIds.remove(dpIds.size() - 1);
            }
        }
        request.dpIds = dpIds;
        request.dpTypes = dpTypes;
        request.packages = packages;
        return request;
    }

    private static RequestPackage toHexPackage(Object value) {
        // The value's text is read as hex digits.
        return new RequestPackage(HexUtil.hexStringToBytes(String.valueOf(value)));
    }

    private static RequestPackage toIntPackage(int dpIdBytes, Object value) {
        byte[] bytes;
        // A dpIdBytes of 0 selects a 4-byte encoding, any other value 2 bytes; the cast requires
        // an Integer and throws ClassCastException for other number types.
        if (dpIdBytes == 0) {
            bytes = ByteConverter.toInt32Bytes((int) value);
        } else {
            bytes = ByteConverter.toInt16Bytes((int) value);
        }
        return new RequestPackage(bytes);
    }

    private static RequestPackage toStringPackage(Object value) {
        // String.valueOf means non-string values are sent in their text form.
        byte[] bytes = BleByteUtils.toBytes(String.valueOf(value));
        return new RequestPackage(bytes);
    }

    private static RequestPackage toBoolPackage(Object value) {
        RequestPackage requestPackage = new RequestPackage(1);
        // The value must be a Boolean; it is written as a single byte, 1 or 0.
        boolean result = (boolean) value;
        requestPackage.getData()[0] = (byte) (result ? 1 : 0);
        return requestPackage;
    }

    private static RequestPackage toEnumPackage(SchemaBean schemaBean, Object value) {
        // The property JSON lists the allowed values, and the package holds the index of the
        // value, e.g. range ["low","mid","high"] and "mid" gives 1; a value not in the range gives
        // -1, written as byte 0xFF.
        EnumSchemaExBean range = JSONObject.parseObject(schemaBean.getProperty(), EnumSchemaExBean.class);
        List<Object> rangeList = new ArrayList<>();
        rangeList.addAll(range.getRange());
        int byteValue = rangeList.indexOf(value);
        RequestPackage requestPackage = new RequestPackage(1);
        requestPackage.getData()[0] = (byte) byteValue;
        return requestPackage;
    }
}
