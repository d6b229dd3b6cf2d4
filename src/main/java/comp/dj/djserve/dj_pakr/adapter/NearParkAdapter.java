/*
 * Binds nearby parking stations to rows showing name, address, free spaces, distance from the user
 * and price. Each label is built as HTML in which the variable part is colored #333333. Distances
 * are measured from the last point passed to setLocation. Taps on the navigation button are
 * registered as child clicks. keyword is only stored and returned for callers; convert never reads
 * it.
 */
package comp.dj.djserve.dj_pakr.adapter;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.StationBean;

public class NearParkAdapter extends BaseQuickAdapter<StationBean,BaseViewHolder>{
    private LatLng location;
    /**
     * Starts as an empty string rather than null.
     */
    private String keyword = "";
    public NearParkAdapter(){
        super(R.layout.item_near_park_station);
    }
    public void setLocation(double lat,double lon) {
        location = new LatLng(lat, lon);
    }
    @Override
    protected void convert(final BaseViewHolder helper, final StationBean item) {
        helper.setText(R.id.item_near_title, item.getParkingname());
        helper.setText(R.id.item_near_context,item.getParkingaddress());

        helper.setText(R.id.item_near_freecounts,buildLabelHtml("空位：", item.getFreecounts()+""));
        // Uses the station's own coordinates as the end point and the stored location as the
        // start.
        float distance = distanceKm(new LatLng(item.getLat(), item.getLng()));

        // Formats to two decimals in the default locale, so 1.5 km shows as "距您1.50km".
        helper.setText(R.id.item_near_distance, buildLabelHtml("距您", String.format("%.2f", distance) + "km"));

        helper.setText(R.id.item_near_tv_feememo,buildLabelHtml("价格：",item.getFreehour()+"/"+item.getUnit()));

        // Lets the adapter's child-click listener receive taps on the navigation button.
        helper.addOnClickListener(R.id.item_near_navigation);
    }

    /**
     * 生成样式字符串
     * @param before 前面的字符串常量
     * @param value 不定变化值
     * @return 处理后的方法返回值
     */
    private Spanned buildLabelHtml(String before, String value) {
        // On API N and above the flag-taking overload is used; older versions use the
        // single-argument form. For example, "空位：" with "12" renders "空位：" in the default color
        // and "12" in #333333.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(before + "<font color = \"#333333\">" + value + "</font>", Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(before + "<font color = \"#333333\">" + value + "</font>");
    }


    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
    public String getKeyword(){
        return keyword;
    }

    /**
     * 形参为目的地点，计算距离
     * @param endPoint 目标地点，地图coord计算
     * @return 单位为千米的距离
     */
    public float distanceKm(LatLng endPoint){
        // calculateLineDistance returns metres, so 2350 m becomes 2.35 km.
        return AMapUtils.calculateLineDistance(this.location,endPoint)/1000;
    }
}
