// Stand-in for TinyPinyin's com.github.promeg.pinyinhelper.Pinyin (not served): Chinese to upper-case
// pinyin without tones, handed on to pinyin4j; words from the configured dictionary (city names whose
// characters have several readings) win over the per-character reading; other characters pass through.
package com.github.promeg.pinyinhelper;

import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    private static Map<String, String[]> words = Collections.emptyMap();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    public static final class Config {
        private final Map<String, String[]> words = new HashMap<>();

        public Config with(CnCityDict dict) {
            words.putAll(dict.mapping());
            return this;
        }
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config config) {
        words = config == null ? Collections.<String, String[]>emptyMap() : config.words;
    }

    /** One token per character (or per dictionary syllable), joined by separator. */
    public static String toPinyin(String str, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); ) {
            String word = "";
            for (String key : words.keySet()) {
                if (key.length() > word.length() && str.startsWith(key, i)) {
                    word = key;
                }
            }
            if (word.isEmpty()) {
                append(sb, charToPinyin(str.charAt(i)), separator);
                i++;
            } else {
                for (String syllable : words.get(word)) {
                    append(sb, syllable, separator);
                }
                i += word.length();
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String token, String separator) {
        if (sb.length() > 0) {
            sb.append(separator);
        }
        sb.append(token);
    }

    private static String charToPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // readings[0] is pinyin4j's first listed reading; TinyPinyin reads from its own table
            // with one reading per character, so characters with several readings can come out
            // differently outside the dictionary.
            return readings == null || readings.length == 0 ? String.valueOf(c) : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return String.valueOf(c);
        }
    }
}
