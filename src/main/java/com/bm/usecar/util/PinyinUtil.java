package com.bm.usecar.util;

import android.icu.text.Transliterator;

/**
 * Chinese names to upper-case pinyin for the contact index (uses the platform's ICU, API 29+).
 */
public class PinyinUtil {

    private static Transliterator sTransliterator;

    /**
     * "张三" gives "ZHANGSAN"; a name that does not start with a Chinese character (or cannot be
     * converted) gives "#".
     */
    public static String chineseWordToPinyin(String name) {
        if (name == null || name.isEmpty()
                || Character.UnicodeScript.of(name.codePointAt(0)) != Character.UnicodeScript.HAN) {
            return "#";
        }
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
        }
        String pinyin = sTransliterator.transliterate(name).replace(" ", "");
        if (pinyin.isEmpty() || pinyin.charAt(0) < 'A' || pinyin.charAt(0) > 'Z') {
            return "#";
        }
        return pinyin;
    }
}
