// Stand-in for TinyPinyin's city lexicon com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
// (not served): the readings of city names whose characters pinyin4j reads another way first.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class CnCityDict {

    /**
     * A short fixed list; the real lexicon covers far more place names.
     */
    private static final String CITIES = "重庆:CHONG QING,长沙:CHANG SHA,长春:CHANG CHUN,长治:CHANG ZHI,"
            + "长白山:CHANG BAI SHAN,长葛:CHANG GE,长兴:CHANG XING,长乐:CHANG LE,长汀:CHANG TING,长寿:CHANG SHOU,"
            + "厦门:XIA MEN,蚌埠:BENG BU,六安:LU AN,成都:CHENG DU,都江堰:DU JIANG YAN,都匀:DU YUN,昌都:CHANG DU,"
            + "单县:SHAN XIAN,番禺:PAN YU,喀什:KA SHI,那曲:NA QU,莘县:SHEN XIAN,乐清:YUE QING";
    private static CnCityDict instance;
    private final Map<String, String[]> mapping = new HashMap<>();

    private CnCityDict() {
        for (String entry : CITIES.split(",")) {
            String[] parts = entry.split(":");
            mapping.put(parts[0], parts[1].split(" "));
        }
    }

    public static synchronized CnCityDict getInstance(Context context) {
        if (instance == null) {
            instance = new CnCityDict();
        }
        return instance;
    }

    /** City name to its syllables. */
    public Map<String, String[]> mapping() {
        return mapping;
    }
}
