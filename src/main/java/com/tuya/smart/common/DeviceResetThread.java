/*
 * Runs queued device resets one at a time on its own thread. enqueue puts scanned beans into a
 * bounded queue of ten, and run takes each one in turn, records it as the current bean and calls
 * resetDevice on the manager. The getters expose the bean being reset to other threads while the
 * reset runs. setResetManager must be called before the first bean is taken.
 */
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.manager.ResetDeviceManager;
import com.tuya.smart.android.common.utils.L;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DeviceResetThread extends Thread {
    private static final String TAG = "tyble_UnbindThread";

    private BlockingQueue<BLEScanDevBean> list = new ArrayBlockingQueue<>(10);
    private ResetDeviceManager resetManager;
    private BLEScanDevBean curBean = null;

    private String currentKey = null;

    public void setResetManager(ResetDeviceManager resetManager) {
        this.resetManager = resetManager;
    }

    public String getCurrentAddress() {
        return curBean == null ? "" : curBean.address;
    }

    public int getCurrentDeviceType() {
        return curBean == null ? 0 : curBean.deviceType;
    }

    public String getCurrentUuid() {
        return curBean == null ? "" : curBean.devUuId;
    }

    public String getCurrentKey() {
        return currentKey;
    }

    @Override
    public void run() {
        //noinspection InfiniteLoopStatement
        while (true) {
            try {
                L.d(TAG, "run() called");
                // take blocks until a bean is queued. An interrupt is only logged and the loop
                // continues, so the thread never exits on its own.
                curBean = list.take();
                L.d(TAG, "remind size  = " + list.size());
                L.d(TAG, "run() called2 bean = " + curBean);
                resetManager.resetDevice();
                L.d(TAG, "run() called3 reset task OVER");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param bean curBean
     */
    public void enqueue(BLEScanDevBean bean, String key) {
        // The key is stored when enqueue is called, not when the bean is taken, so it always holds
        // the latest call's key even while an earlier bean is still being reset. add throws
        // IllegalStateException once ten beans are waiting.
        this.currentKey = key;
        list.add(bean);
        L.d(TAG, "addDevice() called with: queue size  = [" + list.size() + "]");
    }

}
