package com.calletor.smarthomeforlinuxapp.unit;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Chinese text spelled in pinyin (lower case, no tones, syllables run together), so names can
 * be sorted by initial and spoken commands matched by sound. Text that is not Chinese is kept.
 */
public class PinyinUtil {

    private static Transliterator transliterator;

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        String latin;
        try {
            latin = transliterator().transliterate(text);
        } catch (RuntimeException e) {
            latin = text;
        }
        return latin.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    public static String toPinyin(String text) {
        return getPinyin(text);
    }

    public static String convert(String text) {
        return getPinyin(text);
    }
}
