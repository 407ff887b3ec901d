/*
 * Writes a new status into device models in place, either by port number or by device kind. Both
 * methods change the objects they are given and return nothing, so callers see the result through
 * the same list or device. Nothing is written when an index is out of range or no port matches.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ElectricStatusUtil {
    public static void setStatusByPort(int index, List<Electric> list, int port, int status) {
        int portInGroup = port - (((port - 1) / 3) * 3);
        int portIndex = portInGroup - 1;
        if (list.size() > index) {
            Electric electric = list.get(index);
            // Searches only the children of the one device at index. That device's getSlltcList
            // must not be null.
            Iterator<Electric> it = electric.getSlltcList().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Electric next = it.next();
                // A child without sub-entries is matched on its own port, and the first match ends
                // the whole search.
                if (next.getMulitList() == null || next.getMulitList().size() <= 0) {
                    if (next.getElectricZwavePort() == port) {
                        next.setElectricStatus(status);
                        break;
                    }
                } else {
                    // A child with sub-entries is matched only through them. The break below
                    // leaves only this inner loop, so later children are still scanned and the
                    // same port can be set in more than one child.
                    Iterator<MultiElectric> it2 = next.getMulitList().iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            MultiElectric multiElectric = it2.next();
                            if (multiElectric.getElePort() == port) {
                                multiElectric.setEleStatus(status);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * 根据设备种类设置不同的状态
     * type 为 1 时设置 off，否则设置 on
     * 多路灯、调光、窗帘类设置设备本身状态，其他设置 mulitIndex 对应的子设备状态
     */
    public static void setStatusByType(int type, Electric electric, int on, int off, int mulitIndex) {
        // The list is read only for kinds outside the six named ones, so it must be non-null only
        // for those. getElectricType must never return null.
        ArrayList<MultiElectric> mulitList = electric.getMulitList();
        if (type == 1) {
            if (electric.getElectricType().equals("multilamp") || electric.getElectricType().equals("multidimmer") ||
                    electric.getElectricType().equals("curtain") || electric.getElectricType().equals("rollershutter") ||
                    electric.getElectricType().equals("rollershutterWXC") || electric.getElectricType().equals("window1g")) {
                electric.setElectricStatus(off);
            } else {
                // An index beyond the list writes nothing; for example, mulitIndex 2 on a
                // two-entry list.
                if (mulitList.size() > mulitIndex) {
                    mulitList.get(mulitIndex).setEleStatus(off);
                }
            }
        } else {
            if (electric.getElectricType().equals("multilamp") || electric.getElectricType().equals("multidimmer") ||
                    electric.getElectricType().equals("curtain") || electric.getElectricType().equals("rollershutter") ||
                    electric.getElectricType().equals("rollershutterWXC") || electric.getElectricType().equals("window1g")) {
                electric.setElectricStatus(on);
            } else {
                if (mulitList.size() > mulitIndex) {
                    mulitList.get(mulitIndex).setEleStatus(on);
                }
            }
        }
    }


}
