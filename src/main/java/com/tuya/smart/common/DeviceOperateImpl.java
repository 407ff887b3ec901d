/*
 * Decides whether a device counts as online, either locally or overall, by branching on its
 * transport kind. Sub-devices defer to a parent record that DeviceCache looks up by the device's
 * mesh id. Mesh, BLE and home-gateway cases query services fetched from ServiceManager and return
 * false when that service is absent. One eagerly built instance is handed out through getInstance
 * and keeps no mutable state.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.interior.enums.ActiveEnum;
import com.tuya.smart.sdk.bean.DeviceBean;

public class DeviceOperateImpl implements DeviceOnlineChecker {

    private static final String TAG = "TuyaDeviceOperate";

    /**
     * Built at class load; the private constructor keeps this the only instance.
     */
    private final static DeviceOperateImpl INSTANCE = new DeviceOperateImpl();

    private DeviceOperateImpl() {

    }

    public static DeviceOnlineChecker getInstance(){
        return INSTANCE;
    }


    @Override
    public Boolean isLocalOnline(final DeviceBean bean, Boolean localOnline) {
        if (bean.isBleMesh() && !bean.isSigMeshWifi()) {
            MeshService meshService = ServiceManager.getService(MeshService.class);
            if (meshService == null)
                return false;
            // In this branch localOnline is ignored and the mesh manager's local status alone
            // decides.
            return meshService.getMeshManager().getMeshDeviceLocalStatus(bean.getMeshId(), bean.getNodeId());
        } else if (bean.isZigBeeSubDev()) {
            // The caller's flag can only veto; when it is true, the parent's local flag decides.
            if (!localOnline)
                return false;
            DeviceBean devBean = DeviceCache.getInstance().getDeviceBean(bean.getMeshId());
            if (devBean != null && devBean.getIsLocalOnline()) {
                return true;
            }
            return false;
        } else if (bean.isInfraredSubDev() || bean.is433SubDev()) {
            if (!localOnline)
                return false;
            DeviceBean devBean = DeviceCache.getInstance().getDeviceBean(bean.getMeshId());
            if (devBean != null && devBean.getIsLocalOnline()) {
                return true;
            }
            return false;
        } else if (bean.isBluetooth() && bean.getProductBean() != null && !bean.getProductBean().hasWifi()) {
            return isBleLocalOnline2(bean);
        } else if (!TextUtils.isEmpty(bean.getMeshId()) && !bean.isSigMeshWifi()) {
            if (!localOnline)
                return false;
            DeviceBean devBean = DeviceCache.getInstance().getDeviceBean(bean.getMeshId());
            if (devBean != null && devBean.getIsLocalOnline()) {
                return true;
            }
            return false;
        } else {
            // Remaining devices count as locally online only through a home-gateway record looked
            // up by device id.
            HomeGatewayService service = ServiceManager.getService(HomeGatewayService.class);
            HgwBean hgwBean = null;
            if (service != null)
                hgwBean = service.getHgwManager().getHgwBean(bean.getDevId());
            // locally online only when the gateway record is activated
            return hgwBean != null && ActiveEnum.ACTIVED.getType() == hgwBean.getActive();
        }
    }

    @Override
    public boolean isDeviceOnline(DeviceBean bean, Boolean localOnline) {
        if (bean.isVirtual())
            return true;
        if (bean.getIsLocalOnline() && !bean.isBlueMeshWifi())
            return true;
        else if (bean.isZigBeeWifi()) {
            return bean.isCloudOnline();
        } else if (bean.isBleMesh()) {
            if (bean.isBleMeshWifi())
                return bean.isCloudOnline();
            else
                return hasProductAttributeFlag(bean) ? true : isCloudOnline(bean);
        } else {
            if (bean.isBluetooth()) {
                if (bean.getProductBean() != null && bean.getProductBean().hasWifi()) {
                    // Bluetooth devices with Wi-Fi are online if either the caller's flag or the
                    // BLE check says so.
                    return localOnline.booleanValue() || isBleOnline(bean);
                }
                return isBleOnline(bean);
            }
            // A false localOnline makes every non-Bluetooth device here offline. When it is true,
            // a sub-device still needs its parent, found in the cache by mesh id, to be online.
            if (!localOnline)
                return false;
            else if (bean.isZigBeeSubDev() || bean.is433SubDev()) {
                DeviceBean parentDev = DeviceCache.getInstance().getDeviceBean(bean.getMeshId());
                return parentDev != null && parentDev.getIsOnline();
            } else if (bean.isInfraredSubDev()) {
                DeviceBean parentDev = DeviceCache.getInstance().getDeviceBean(bean.getMeshId());
                return parentDev != null && parentDev.getIsOnline();
            } else if (!TextUtils.isEmpty(bean.getMeshId())) {
                DeviceBean parentDev = DeviceCache.getInstance().getDeviceBean(bean.getMeshId());
                return parentDev != null && parentDev.getIsOnline();
            }
        }
        // Reached by a non-Bluetooth device with localOnline true and an empty mesh id.
        return true;
    }

    @Override
    public boolean isCloudOnline(DeviceBean bean) {
        MeshService meshService = ServiceManager.getService(MeshService.class);
        if (meshService == null)
            return false;
        // Queried with the mesh id and the device id, unlike the local check, which uses the node
        // id.
        return meshService.getMeshManager().getMeshDeviceCloudStatus(bean.getMeshId(), bean.getDevId());
    }

    private boolean isBleOnline(DeviceBean bean) {
        BleService bleService = ServiceManager.getService(BleService.class);
        boolean isBleOnline = false;
        if (bleService != null) {
            isBleOnline = bleService.getBleManager().isBleLocalOnline(bean.getDevId());
        }
        // When the BLE manager says offline, the device can still count as online through its
        // parent.
        return isBleOnline || isParentCloudOnline(bean);
    }

    /**
     * Same BLE query as isBleOnline but with no parent fallback, so a missing BleService means
     * offline.
     */
    private boolean isBleLocalOnline2(DeviceBean bean) {
        BleService bleService = ServiceManager.getService(BleService.class);
        if (bleService != null) {
            return bleService.getBleManager().isBleLocalOnline(bean.getDevId());
        }
        return false;
    }

    private boolean isParentCloudOnline(DeviceBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getParentId())) {
            return false;
        }
        DeviceService deviceService = ServiceManager.getService(DeviceService.class);
        if (deviceService != null) {
            DeviceBean parentDevBean = deviceService.getDeviceManager().getDeviceBean(bean.getParentId());
            if (parentDevBean != null) {
                // Both the parent and the device itself must carry the cloud-online flag.
                return parentDevBean.isCloudOnline() && bean.isCloudOnline();
            }
        }
        return false;
    }

    // checks bit 12 of the product attribute mask
    private boolean hasProductAttributeFlag(DeviceBean bean) {
        if (null != bean.getProductBean()) {
            long attribute = bean.getProductBean().getAttribute();
            // 0x1000 is 4096, so an attribute of 0x1003 sets the flag while 0x0FFF does not.
            if ((attribute & 0x1000L) != 0) {
                return true;
            }
        }
        return false;
    }

}
