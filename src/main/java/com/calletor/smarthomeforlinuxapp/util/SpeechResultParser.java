/*
 * Joins speech-recognition words from a JSON result whose "ws" array holds "cw" candidate arrays,
 * keeping the "w" text of the first candidate of each word.
 */
package com.calletor.smarthomeforlinuxapp.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音识别结果解析工具。
 */
public class SpeechResultParser {

    /**
     * 解析识别结果 JSON（ws/cw/w 结构）为可读文本。
     *
     * @param json 原始 JSON 字符串
     * @return 提取后的识别文本，解析失败时返回已解析的部分
     */
    public static String parseWords(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");

            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate is used. For example,
                // {"ws":[{"cw":[{"w":"turn"}]},{"cw":[{"w":" on"}]}]} gives "turn on".
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }

        } catch (Exception e) {
            // Any parse error stops the loop, and the text gathered so far is still returned.
            // Invalid or null input gives "".
            e.printStackTrace();
        }
        return ret.toString();
    }
}
