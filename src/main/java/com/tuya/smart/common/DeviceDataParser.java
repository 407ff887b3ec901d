/*
 * Parses the byte frames a device reports: a header of four fixed marker bytes and a little-endian
 * length, then a describe block of id/length/value records, then optional fixed-width rows of dp
 * values. parseDescribed and parseDevice both read the describe block into a DataParseBean.
 * parseDevice then cuts the trailing bytes into rows, and parseBatchDps does the same for a
 * descriptor list passed in. Each row takes one field per descriptor in list order and becomes a
 * JSON map with a timestamp. decodeTime unpacks a packed 32-bit time, and log sends every
 * diagnostic to ChannelLogger.sink. No state is shared between calls.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.smart.android.common.utils.HexUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * General device describe and data parser
 *
 */
public class DeviceDataParser {

    /**
     * 解析设备描述，仅当描述之后没有数据时返回结果
     */
    public static DataParseBean parseDescribed(String tag, byte[] data) {
        // Stays null for any frame that fails a check below, and also for a valid frame that has
        // bytes after its describe block.
        DataParseBean dataParseBean = null;
        // A frame of 8 bytes or fewer can hold at most the header, so it is rejected; a null array
        // throws NullPointerException here.
        if (data.length > 8) {
            DataParseBean bean = new DataParseBean();
            boolean isOk = ((data[0] & 0xFF) == 0xAA
                    && (data[1] & 0xFF) == 0xBB
                    && (data[2] & 0xFF) == 0xCC
                    && (data[3] & 0xFF) == 0xDD);
            if (isOk) {
                // Bytes 4 to 7 form a little-endian byte length of the describe block, e.g. 0x10
                // 0x00 0x00 0x00 gives 16; a set top bit makes it negative, which the next check
                // rejects.
                int dpCount = (data[4] & 0xFF) | (data[5] & 0xFF) << 8 | (data[6] & 0xFF) << 16 | (data[7] & 0xFF) << 24;
                if (dpCount > 0) {
                    byte[] describeBytes = ByteUtils.copyRange(data, 8, dpCount);
                    // Parsing goes on only when exactly dpCount bytes were copied from offset 8,
                    // so a declared length that runs past the frame end stops here.
                    if (describeBytes.length == dpCount) {
                        final ByteBuffer buffer = ByteBuffer.wrap(describeBytes);
                        try {
                            // Each record is a 1-byte id, a 1-byte length and that many value
                            // bytes; records with an id not handled below are read and dropped.
                            while (buffer.remaining() > 0) {
                                final int id = buffer.get() & 0x00FF;
                                final int length = buffer.get() & 0x00FF;
                                final byte[] value = new byte[length];
                                buffer.get(value);
                                if (id == 0) {
                                    bean.pid = BleByteUtils.toText(value);
                                } else if (id == 1) {
                                    // Id 1 holds packed triples of dpId, type and field byte
                                    // length; leftover bytes that do not fill a triple are
                                    // ignored, e.g. a length of 7 gives two descriptors.
                                    List<DataParseBean.DpDesBean> dpDesBeans = new ArrayList<>(length / 3);
                                    for (int idx = 0; idx + 2 < length; idx += 3) {
                                        DataParseBean.DpDesBean dpDesBean = new DataParseBean.DpDesBean();
                                        dpDesBean.dpId = value[idx] & 0xFF;
                                        dpDesBean.type = value[idx + 1] & 0xFF;
                                        dpDesBean.length = value[idx + 2] & 0xFF;
                                        dpDesBeans.add(dpDesBean);
                                    }
                                    bean.updateDpDesBean(dpDesBeans);
                                } else if (id == 2) {
                                    // The first byte names the dp whose field carries the row
                                    // timestamp; an empty value leaves timeDpId as it was.
                                    if (length > 0) {
                                        bean.timeDpId = value[0] & 0xFF;
                                    }
                                } else if (id == 3) {
                                    bean.uuid = BleByteUtils.toText(value);
                                } else if (id == 4) {
                                    bean.otaDes = BleByteUtils.toText(value);
                                } else if (id == 5) {
                                    // Id 5 holds nested records of dpId, length and filter bytes;
                                    // during row parsing a field equal to its filter bytes is left
                                    // out. These descriptors carry no type.
                                    List<DataParseBean.DpDesBean> dpDesBeans = new ArrayList<>();
                                    ByteBuffer filterBuffer = ByteBuffer.wrap(value);
                                    while (filterBuffer.remaining() > 0) {
                                        DataParseBean.DpDesBean dpDesBean = new DataParseBean.DpDesBean();
                                        dpDesBean.dpId = filterBuffer.get() & 0xFF;
                                        dpDesBean.length = filterBuffer.get() & 0xFF;
                                        byte[] filterValue = new byte[dpDesBean.length];
                                        filterBuffer.get(filterValue);
                                        dpDesBean.filterValue = filterValue;
                                        dpDesBeans.add(dpDesBean);
                                    }
                                    bean.updateDpDesBeanFilter(dpDesBeans);
                                }
                            }
                        } catch (BufferUnderflowException e) {
                            e.printStackTrace();
                            log(tag, "[parse1][ERROR] parse describe exception " + e.getMessage());
                        }
                        log(tag, "[parse1][des] pid = " + bean.pid);
                        log(tag, "[parse1][des] timeDpId = " + bean.timeDpId);
                        log(tag, "[parse1][des] uuid = " + bean.uuid);
                        log(tag, "[parse1][des] otaDes = " + bean.otaDes);
                        log(tag, "[parse1][des] dpDesList \n" + bean.dpDesList);
                        // Whatever follows the 8-byte header and the describe block is dp row
                        // data.
                        byte[] currentData = ByteUtils.copyOfRange(data, dpCount + 8, data.length);
                        log(tag, "[parse1][data] data.length  " + currentData.length);
                        // A frame carrying row data yields null here; parseDevice decodes such
                        // frames instead.
                        if (currentData.length <= 0) {
                            dataParseBean = bean;
                        }
                    }
                }
            }
        }
        return dataParseBean;
    }

    /**
     * 按给定的 dp 描述列表解析批量上报的数据
     */
    public static List<DataParseBean.BatchDps> parseBatchDps(String tag, byte[] data, int timeDpId, List<DataParseBean.DpDesBean> dpDesList) {
        if (data.length > 8) {
            log(tag, "[parse1][data] data.length  " + data.length);
            try {
                final ByteBuffer buffer = ByteBuffer.wrap(data);
                // Without descriptors the row width is unknown, so no rows can be cut.
                if (dpDesList == null || dpDesList.size() == 0) {
                    return null;
                }
                int desLength = dpDesList.size();
                List<DataParseBean.BatchDps> batchDpsList = new ArrayList<>();
                StringBuilder stringBuilder = new StringBuilder();
                // Rows repeat until the buffer is empty; each row is as wide as the sum of all
                // descriptor lengths, read in list order.
                while (buffer.remaining() > 0) {
                    DataParseBean.BatchDps batchDps = new DataParseBean.BatchDps();
                    Map<String, Object> map = new HashMap<>();
                    for (int i = 0; i < desLength; i++) {
                        // A zero-length descriptor makes the whole call return null, discarding
                        // rows already parsed.
                        if (dpDesList.get(i).length == 0) {
                            return null;
                        }
                        final byte[] value = new byte[dpDesList.get(i).length];
                        // If fewer bytes remain than the field needs, this throws
                        // BufferUnderflowException, which is caught below, so a truncated last row
                        // makes the whole call return null.
                        buffer.get(value);
                        final int id = dpDesList.get(i).dpId;
                        final int type = dpDesList.get(i).type;
                        // A field equal to its filter bytes is still consumed, keeping the row
                        // aligned, but is kept out of the map.
                        if (dpDesList.get(i).filterValue != null && Arrays.equals(value, dpDesList.get(i).filterValue)) {
                            continue;
                        }
                        // The time dp sets the row timestamp whatever its type and is never put
                        // into the map.
                        if (timeDpId == id) {
                            batchDps.setDpsTime(decodeTime(value));
                        } else if (type == 0) {
                            map.put(String.valueOf(id), HexUtil.bytesToHexString(value));
                        } else if (type == 1) {
                            // Only the first byte counts; any nonzero value is true.
                            map.put(String.valueOf(id), value[0] != 0);
                        } else if (type == 2) {
                            map.put(String.valueOf(id), ByteNumberParser.parseInt(value));
                        } else if (type == 3) {
                            map.put(String.valueOf(id), BleByteUtils.toText(value));
                        } else if (type == 4) {
                            map.put(String.valueOf(id), HexUtil.bytesToHexString(value));
                        } else if (type == 7) {   //7 char  8 ubyte  9 short  10 ushort
                            // ByteBuffer reads big-endian, so 0x00 0x41 gives 'A'; a field shorter
                            // than two bytes throws an underflow that ends the whole call. Type
                            // codes not listed here are consumed but not stored.
                            Character single = ByteBuffer.wrap(value).getChar();
                            map.put(String.valueOf(id), single);
                        } else if (type == 8) {
                            Integer single = ByteUtils.toUnsigned(value[0]);
                            map.put(String.valueOf(id), single);
                        } else if (type == 9) {
                            // Big-endian signed read, e.g. 0xFF 0xFE gives -2.
                            Short single = ByteBuffer.wrap(value).getShort();
                            map.put(String.valueOf(id), single);
                        } else if (type == 10) {
                            Integer single = ByteUtils.toUnsigned(ByteBuffer.wrap(value).getShort());
                            map.put(String.valueOf(id), single);
                        }
                    }
                    // A row whose fields were all filtered, all of unlisted types or only the time
                    // dp serializes to "{}" and is dropped.
                    String dps = JSON.toJSONString(map);
                    if (!TextUtils.equals(dps, "{}")) {
                        // Rows with no decoded time get the current time in epoch seconds.
                        if (TextUtils.isEmpty(batchDps.getDpsTime())) {
                            batchDps.setDpsTime(String.valueOf(System.currentTimeMillis() / 1000));
                            log(tag, "[parse1][data] fill time= " + String.valueOf(System.currentTimeMillis() / 1000));
                        }
                        batchDps.setDps(dps);
                        batchDpsList.add(batchDps);
                    }
                    // The log text collects every row, dropped ones included, and is written once
                    // after the loop.
                    stringBuilder.append("[parse1][data] dps = " + dps + "\n");
                }
                log(tag, stringBuilder.toString());
                return batchDpsList;
            } catch (BufferUnderflowException e) {
                e.printStackTrace();
                log(tag, "[parse1][ERROR] parse data exception " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 解析设备描述及其后的批量 dp 数据
     */
    public static DataParseBean parseDevice(String tag, byte[] data) {

        // Same header and describe parsing as parseDescribed, but trailing row data is decoded
        // into bean.batchDps instead of making the frame fail.
        if (data.length > 8) {
            DataParseBean bean = new DataParseBean();
            boolean isOk = ((data[0] & 0xFF) == 0xAA
                    && (data[1] & 0xFF) == 0xBB
                    && (data[2] & 0xFF) == 0xCC
                    && (data[3] & 0xFF) == 0xDD);
            if (isOk) {
                int dpCount = (data[4] & 0xFF) | (data[5] & 0xFF) << 8 | (data[6] & 0xFF) << 16 | (data[7] & 0xFF) << 24;
                if (dpCount > 0) {
                    byte[] describeBytes = ByteUtils.copyRange(data, 8, dpCount);
                    if (describeBytes.length == dpCount) {
                        final ByteBuffer buffer = ByteBuffer.wrap(describeBytes);
                        try {
                            while (buffer.remaining() > 0) {
                                final int id = buffer.get() & 0x00FF;
                                final int length = buffer.get() & 0x00FF;
                                final byte[] value = new byte[length];
                                buffer.get(value);
                                if (id == 0) {
                                    bean.pid = BleByteUtils.toText(value);
                                } else if (id == 1) {
                                    List<DataParseBean.DpDesBean> dpDesBeans = new ArrayList<>(length / 3);
                                    for (int idx = 0; idx + 2 < length; idx += 3) {
                                        DataParseBean.DpDesBean dpDesBean = new DataParseBean.DpDesBean();
                                        dpDesBean.dpId = value[idx] & 0xFF;
                                        dpDesBean.type = value[idx + 1] & 0xFF;
                                        dpDesBean.length = value[idx + 2] & 0xFF;
                                        dpDesBeans.add(dpDesBean);
                                    }
                                    bean.updateDpDesBean(dpDesBeans);
                                } else if (id == 2) {
                                    if (length > 0) {
                                        bean.timeDpId = value[0] & 0xFF;
                                    }
                                } else if (id == 3) {
                                    bean.uuid = BleByteUtils.toText(value);
                                } else if (id == 4) {
                                    bean.otaDes = BleByteUtils.toText(value);
                                } else if (id == 5) {
                                    List<DataParseBean.DpDesBean> dpDesBeans = new ArrayList<>();
                                    ByteBuffer filterBuffer = ByteBuffer.wrap(value);
                                    while (filterBuffer.remaining() > 0) {
                                        DataParseBean.DpDesBean dpDesBean = new DataParseBean.DpDesBean();
                                        dpDesBean.dpId = filterBuffer.get() & 0xFF;
                                        dpDesBean.length = filterBuffer.get() & 0xFF;
                                        byte[] filterValue = new byte[dpDesBean.length];
                                        filterBuffer.get(filterValue);
                                        dpDesBean.filterValue = filterValue;
                                        dpDesBeans.add(dpDesBean);
                                    }
                                    bean.updateDpDesBeanFilter(dpDesBeans);
                                }
                            }
                        } catch (BufferUnderflowException e) {
                            e.printStackTrace();
                            log(tag, "[parse][ERROR] parse describe exception " + e.getMessage());
                        }
                        log(tag, "[parse][des] pid = " + bean.pid);
                        log(tag, "[parse][des] timeDpId = " + bean.timeDpId);
                        log(tag, "[parse][des] uuid = " + bean.uuid);
                        log(tag, "[parse][des] otaDes = " + bean.otaDes);
                        log(tag, "[parse][des] dpDesList \n" + bean.dpDesList);
                        byte[] currentData = ByteUtils.copyOfRange(data, dpCount + 8, data.length);
                        log(tag, "[parse][data] data.length  " + currentData.length);
                        try {
                            final ByteBuffer buffer1 = ByteBuffer.wrap(currentData);
                            List<DataParseBean.DpDesBean> dpDesList = bean.dpDesList;
                            // With no descriptors the description alone is returned, and any
                            // trailing bytes are ignored.
                            if (dpDesList == null || dpDesList.size() == 0) {
                                return bean;
                            }
                            int desLength = dpDesList.size();
                            List<DataParseBean.BatchDps> batchDpsList = new ArrayList<>();
                            StringBuilder stringBuilder = new StringBuilder();
                            while (buffer1.remaining() > 0) {
                                DataParseBean.BatchDps batchDps = new DataParseBean.BatchDps();
                                Map<String, Object> map = new HashMap<>();
                                for (int i = 0; i < desLength; i++) {
                                    // Unlike an underflow, a zero-length descriptor returns null
                                    // and drops the already parsed description too.
                                    if (dpDesList.get(i).length == 0) {
                                        return null;
                                    }
                                    final byte[] value = new byte[dpDesList.get(i).length];
                                    buffer1.get(value);
                                    final int id = dpDesList.get(i).dpId;
                                    final int type = dpDesList.get(i).type;
                                    if (dpDesList.get(i).filterValue != null && Arrays.equals(value, dpDesList.get(i).filterValue)) {
                                        continue;
                                    }
                                    // The timestamp dp comes from this frame's own describe block.
                                    if (bean.timeDpId == id) {
                                        batchDps.setDpsTime(decodeTime(value));
                                    } else if (type == 0) {
                                        map.put(String.valueOf(id), HexUtil.bytesToHexString(value));
                                    } else if (type == 1) {
                                        map.put(String.valueOf(id), value[0] != 0);
                                    } else if (type == 2) {
                                        map.put(String.valueOf(id), ByteNumberParser.parseInt(value));
                                    } else if (type == 3) {
                                        map.put(String.valueOf(id), BleByteUtils.toText(value));
                                    } else if (type == 4) {
                                        map.put(String.valueOf(id), HexUtil.bytesToHexString(value));
                                    } else if (type == 7) {   //7 char  8 ubyte  9 short  10 ushort
                                        Character single = ByteBuffer.wrap(value).getChar();
                                        map.put(String.valueOf(id), single);
                                    } else if (type == 8) {
                                        Integer single = ByteUtils.toUnsigned(value[0]);
                                        map.put(String.valueOf(id), single);
                                    } else if (type == 9) {
                                        Short single = ByteBuffer.wrap(value).getShort();
                                        map.put(String.valueOf(id), single);
                                    } else if (type == 10) {
                                        Integer single = ByteUtils.toUnsigned(ByteBuffer.wrap(value).getShort());
                                        map.put(String.valueOf(id), single);
                                    }
                                }
                                String dps = JSON.toJSONString(map);
                                if (!TextUtils.equals(dps, "{}")) {
                                    if (TextUtils.isEmpty(batchDps.getDpsTime())) {
                                        batchDps.setDpsTime(String.valueOf(System.currentTimeMillis() / 1000));
                                        log(tag, "[parse][data] fill time= " + String.valueOf(System.currentTimeMillis() / 1000));
                                    }
                                    batchDps.setDps(dps);
                                    batchDpsList.add(batchDps);
                                }
                                stringBuilder.append("[parse][data] dps = " + dps + "\n");
                            }
                            // batchDps is set only when every row parsed; after an underflow the
                            // bean is returned below with the description but without these rows.
                            bean.batchDps = batchDpsList;
                            log(tag, stringBuilder.toString());
                            return bean;
                        } catch (BufferUnderflowException e) {
                            e.printStackTrace();
                            log(tag, "[parse][ERROR] parse data exception " + e.getMessage());
                        }
                        return bean;
                    }
                }
            }
        }
        // Null only when the size, marker or length checks fail.
        return null;
    }

    /**
     * Masks off sign extension, e.g. byte -1 gives 255.
     */
    private static int toUnsigned(byte value) {
        return value & 0xFF;
    }

    /**
     * Without exactly four bytes the result falls back to the current time in epoch seconds.
     */
    private static String decodeTime(byte[] value) {
        String timeS = String.valueOf(System.currentTimeMillis() / 1000);
        if (value.length == 4) {
            // The four bytes form a little-endian 32-bit word: seconds in bits 0 to 5, minutes 6
            // to 11, hours 12 to 16, day 17 to 21, month 22 to 25, and the year offset in 26 to
            // 31, which is added to the base year in code; e.g. 0x05 0x20 0x42 0x04 gives offset
            // 1, month 1, day 1, 02:00:05.
            int year = ((value[3] >> 2) & 0x3F) + 2018;
            int month = ((value[3] & 0x03) << 2) | ((value[2] >> 6) & 0x03);
            int day = (value[2] >> 1) & 0x1F;
            int hour = ((value[2] & 0x01) << 4) | ((value[1] >> 4) & 0x0F);
            int minute = ((value[1] & 0x0F) << 2) | ((value[0] >> 6) & 0x03);
            int second = value[0] & 0x3F;
            // Calendar.getInstance uses the default time zone, so the fields are read as local
            // time before conversion to epoch seconds.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            // Calendar months start at zero, hence the minus one.
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            calendar.set(Calendar.MILLISECOND, 0);
            timeS = String.valueOf(calendar.getTimeInMillis() / 1000);
        }
        return timeS;
    }

    private static void log(final String tag, final String msg) {
        ChannelLogger.sink.write(tag, msg);
    }
}
