// Stands in for AMap search's Inputtips (com.amap.api.services.help.Inputtips), a small working replacement:
// it completes the keyword (case-insensitive substring of the name) against a small list of well-known
// places in Hangzhou shipped here (kept to the query's city when its city limit is on), and delivers the
// matches on the main looper with AMap's success code 1000. The location stand-in names a fix after these places.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int resultCode);
    }

    private static final int SUCCESS = 1000;
    public static final Tip[] PLACES = {
            new Tip("西湖风景名胜区", "浙江省杭州市西湖区", 30.2480, 120.1440),
            new Tip("武林广场", "浙江省杭州市拱墅区", 30.2720, 120.1640),
            new Tip("杭州大厦", "浙江省杭州市拱墅区", 30.2760, 120.1630),
            new Tip("湖滨银泰in77", "浙江省杭州市上城区", 30.2580, 120.1640),
            new Tip("河坊街", "浙江省杭州市上城区", 30.2430, 120.1700),
            new Tip("杭州站", "浙江省杭州市上城区", 30.2440, 120.1830),
            new Tip("杭州东站", "浙江省杭州市上城区", 30.2910, 120.2130),
            new Tip("杭州市民中心", "浙江省杭州市上城区", 30.2450, 120.2110),
            new Tip("黄龙体育中心", "浙江省杭州市西湖区", 30.2700, 120.1360),
            new Tip("浙江大学玉泉校区", "浙江省杭州市西湖区", 30.2650, 120.1230),
            new Tip("灵隐寺", "浙江省杭州市西湖区", 30.2410, 120.1010),
            new Tip("西溪国家湿地公园", "浙江省杭州市西湖区", 30.2700, 120.0630),
    };

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** An empty keyword matches nothing; an empty city, or no city limit, keeps every city. */
    public void requestInputtipsAsyn() {
        String keyword = query.keyword.toLowerCase(Locale.ROOT);
        String city = query.cityLimit ? query.city.replaceFirst("市$", "") : "";
        final List<Tip> tips = new ArrayList<>();
        for (Tip place : PLACES) {
            if (!keyword.isEmpty() && place.getName().toLowerCase(Locale.ROOT).contains(keyword)
                    && place.getDistrict().contains(city)) {
                tips.add(place);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetInputtips(tips, SUCCESS));
    }
}
