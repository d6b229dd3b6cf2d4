/*
 * Binds each reservation record to an item_bespeak_trip row showing the lot name and code, the
 * start time, the amount, the reservation code, a colored status label and the minutes left before
 * the reservation ends. formatMinutesUntil parses the end time with the shared dateFormat and
 * compares it with the clock when the row is bound, so the countdown changes only when a row is
 * rebound.
 */
package comp.dj.djserve.dj_pakr.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.BeSpeakBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 预约行程list适配器
 */
public class BeSpeakTripAdapter extends BaseQuickAdapter<BeSpeakBean, BaseViewHolder> {

    /**
     * Pattern the bsend strings must follow. A string in any other shape makes formatMinutesUntil
     * return a bare "0".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public BeSpeakTripAdapter(@Nullable List<BeSpeakBean> data) {
        super(R.layout.item_bespeak_trip, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeSpeakBean item) {
        TextView tv_park_id = helper.getView(R.id.tv_park_id);
        TextView tv_date = helper.getView(R.id.tv_date);
        TextView tv_no_operation = helper.getView(R.id.tv_no_operation);
        TextView tv_money = helper.getView(R.id.tv_money);
        TextView tv_indent_status = helper.getView(R.id.tv_indent_status);
        TextView tv_indent = helper.getView(R.id.tv_indent);
        tv_park_id.setText(item.getParkingname() + " " + item.getParkingcode());
        tv_date.setText(item.getBsstart());
        // Concatenating with "" turns the numeric amount into text for setText.
        tv_money.setText(item.getBsamount() + "");
        tv_no_operation.setText(formatMinutesUntil(item.getBsend()));
        tv_indent.setText(item.getBespeakcode());
        // Codes 0, 1 and 3 get red labels, and 2, -1 and -2 get gray ones. Any other code leaves
        // whatever text and color a recycled row last had.
        switch (item.getBespeakstatus()) {
            case 1:
                tv_indent_status.setText("正在预约");
                tv_indent_status.setTextColor(Color.parseColor("#EF1E1E"));
                break;
            case 2:
                tv_indent_status.setText("已完成");
                tv_indent_status.setTextColor(Color.parseColor("#999999"));
                break;
            case 3:
                tv_indent_status.setText("已预定");
                tv_indent_status.setTextColor(Color.parseColor("#EF1E1E"));
                break;
            case 0:
                tv_indent_status.setText("未付款");
                tv_indent_status.setTextColor(Color.parseColor("#EF1E1E"));
                break;
            case -2:
            case -1:
                tv_indent_status.setText("已取消");
                tv_indent_status.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    /**
     * Returns the whole minutes from now until time, with the unit appended. For example, an end
     * 150 seconds ahead gives 150000 / 60000 = 2, shown as "2分钟". An end already past gives "0分钟",
     * and an unparseable time gives "0" with no unit.
     */
    private String formatMinutesUntil(String time) {
        String temp = "0";
        try {
            Date dateA = dateFormat.parse(time);
            Date date = new Date();
            // Integer division drops partial minutes, so 59 seconds left counts as 0.
            int cur = (int) ((dateA.getTime() - date.getTime()) / 60000L);
            // 已过预约结束时间
            if (cur < 0) {
                temp = "0" + "分钟";
            } else {
                temp = cur + "分钟";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }
}
