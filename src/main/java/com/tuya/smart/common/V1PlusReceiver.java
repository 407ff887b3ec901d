/*
 * Reassembles messages sent as the frames splitIntoFrames produces, then decrypts them. Frame 0
 * carries a varint index, a varint total length and a type/flag byte; later frames carry only a
 * rising index. unpackFrame tracks progress in fields across calls. parseFrame decrypts once the
 * collected bytes equal the declared length, using the key the controller holds for the message
 * type. The reply holds productKeyId, messageId and the remaining bytes, padded with 0xff to at
 * least 260 bytes.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.common.utils.L;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class V1PlusReceiver implements DataReceiver {

    private static final String TAG = "V1PlusDataReceiver";
    /**
     * Results of unpackFrame; only OK leads to decryption.
     */
    private final int STATE_OK = 0;
    private final int STATE_WAIT = 1;
    private final int STATE_ERROR = 2;
    private final int STATE_OVERFLOW = 3;
    /**
     * Last accepted frame index, declared payload length and bytes collected so far, all reset by
     * each frame 0.
     */
    private int curIndex = 0;
    private int maxLength = 0;
    private int recLength = 0;
    private List<byte[]> frames = new ArrayList<>();
    /**
     * High and low nibbles of frame 0's type byte; messageType selects the decryption key.
     */
    private int messageType = 0;
    private int messageFlag = 0;
    private BleController controller;

    public V1PlusReceiver(BleController controller) {
        this.controller = controller;
    }

    @Override
    public byte[] getSessionKey() {
        return controller.getKey(5);
    }

    /**
     * Raw payloads joined as received, before decryption.
     */
    public byte[] getAssembledData() {
        return ByteUtils.concatAll(frames);
    }

    @Override
    public byte[] parseFrame(byte[] data) {
        byte respFrame[] = null;
        int state = unpackFrame(data);
        if (state == STATE_OK) {
            L.w(TAG, "parseDataReceived: MTP_OK start parse");
            byte passThroughData[] = ByteUtils.concatAll(frames);
            byte decryptData[] = CryptoUtils.decrypt(passThroughData, controller.getKey(messageType));
            // Needs more than 4 bytes. A 10-byte result gives 8 content bytes (ids plus 6
            // remaining) and 252 bytes of 0xff; content longer than 260 is not cut.
            if (decryptData != null && decryptData.length > 4) {
                ByteBuffer buffer = ByteBuffer.wrap(decryptData);
                // skip the first two bytes
                byte skipped[] = new byte[2];
                buffer.get(skipped);

                int productKeyId = (buffer.get() & 0xFF);
                int messageId = (buffer.get() & 0xFF);
                byte remain[] = ByteUtils.slice(decryptData, 4, decryptData.length - 4);
                //productKeyId + messageId + remain
                byte contentData[] = ByteUtils.concat(new byte[]{(byte) productKeyId, (byte) messageId}, remain);
                byte padData[] = new byte[Math.max(0, 260 - contentData.length)];
                Arrays.fill(padData, (byte) 0xff);
                //contentData + padData
                respFrame = ByteUtils.concat(contentData, padData);
            } else {
                L.e(TAG, "parseDataReceived: decrypt error = " + HexUtils.toHex(decryptData));
                // Failed or too-short decryption still gets a 260-byte reply, all 0xff.
                respFrame = new byte[260];
                Arrays.fill(respFrame, (byte) 0xff);
            }
        } else if (state == STATE_WAIT) {
            L.d(TAG, "parseDataReceived: wait for next frame");
        } else {
            L.e(TAG, "parseDataReceived: something wrong");
        }
        // Null while waiting for frames and on error or overflow.
        return respFrame;
    }

    private int unpackFrame(byte[] data) {
        int maxVarintLength = 4;
        // Each varint may take at most four bytes.
        if (data == null || data.length == 0) {
            return STATE_ERROR;
        }

        // frame index, varint encoded
        int index = 0;
        int pos;
        for (pos = 0; pos < maxVarintLength && pos < data.length; pos++) {
            index |= (127 & data[pos]) << (pos * 7);
            if (((data[pos] >> 7) & 1) == 0) {
                break;
            }
        }

        // Error if the index varint has not ended within four bytes or before the frame's end.
        if (pos == maxVarintLength || pos == data.length) {
            return STATE_ERROR;
        }

        int offset = pos + 1;
        if (index == 0) {
            // first frame: total length (varint) followed by the type/flag byte
            int maxLength = 0;
            int i;
            for (i = pos + 1; i <= maxVarintLength + pos && i < data.length; i++) {
                maxLength |= (127 & data[i]) << (((i - 1) - pos) * 7);
                if (((data[i] >> 7) & 1) == 0) {
                    break;
                }
            }
            // The counters are reset before the checks below, but frames are cleared only once the
            // first frame passes them.
            this.maxLength = maxLength;
            recLength = 0;
            curIndex = 0;
            // Error if the length varint has not ended within four bytes or no byte is left for
            // the type/flag byte.
            if (i == maxVarintLength + pos + 1 || data.length < i + 2) {
                return STATE_ERROR;
            }

            frames.clear();
            // Frame 0x20 gives type 2, flag 0; the mask keeps a negative byte's nibble in 0–15.
            messageType = (data[i + 1] >> 4) & 15;
            messageFlag = data[i + 1] & 15;
            offset = i + 2;
        }

        // Frame 0 or any index above the last one is accepted; a repeated or older index returns
        // an error.
        if (index == 0 || index > curIndex) {
            byte[] tempData = ByteUtils.slice(data, offset, data.length - offset);
            recLength += tempData.length;
            curIndex = index;
            frames.add(tempData);

            L.i(TAG, "index = " + index + ",maxLength = " + maxLength + ", receLength = " + recLength + ",tempLength = " + tempData.length);

            // Declared length 50 with payloads of 17, 19 and 14 gives WAIT, WAIT, then OK; more
            // bytes than declared give OVERFLOW.
            if (recLength < maxLength) {
                return STATE_WAIT;
            } else if (recLength == maxLength) {
                return STATE_OK;
            } else {
                return STATE_OVERFLOW;
            }
        } else {
            L.e(TAG, "unpack:  something wrong lastIndex = " + curIndex + ", index = " + index);
            return STATE_ERROR;
        }
    }
}
