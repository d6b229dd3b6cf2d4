/*
 * Binds parking trip records to item_park_trip rows showing lot name and code, the lock-down and
 * lock-up times, the paid amount, the order code and a colored status label. Both times are
 * reparsed through DateUtils to drop the seconds.
 */
package comp.dj.djserve.dj_pakr.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.ParkTripBean;
import comp.dj.djserve.dj_pakr.utils.DateUtils;

import java.util.List;

/**
 * 停车行程list适配器
 */
public class ParkTripAdapter extends BaseQuickAdapter<ParkTripBean, BaseViewHolder> {

    public ParkTripAdapter(@Nullable List<ParkTripBean> data) {
        super(R.layout.item_park_trip, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParkTripBean item) {
        TextView tv_park_id = helper.getView(R.id.tv_park_id);
        tv_park_id.setText(item.getParkingname() + " " + item.getParkingcode());
        TextView tv_date = helper.getView(R.id.tv_date);
        TextView tv_no_operation = helper.getView(R.id.tv_no_operation);
        TextView tv_money = helper.getView(R.id.tv_money);
        TextView tv_indent = helper.getView(R.id.tv_indent);
        TextView tv_indent_status = helper.getView(R.id.tv_indent_status);

        // The input must be "yyyy-MM-dd HH:mm:ss"; the output keeps only hours and minutes, so a
        // time part of 08:30:45 shows as 08:30.
        tv_date.setText(DateUtils.formatDate(DateUtils.parseDate(item.getLockdown(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));
        // Lock-up time goes through the same parse-and-reformat as the lock-down time above.
        tv_no_operation.setText(DateUtils.formatDate(DateUtils.parseDate(item.getLockup(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));
        tv_money.setText(String.valueOf(item.getOrderpay()));

        tv_indent.setText(item.getOrdercode());
        // Code 4 gets a red unpaid label, 6 a gray completed label, and 0 to 3 a red "停车中..."
        // label. Any other code keeps a recycled row's previous text and color.
        switch (item.getOrderstatus()) {
            case 4:
                tv_indent_status.setText("未付款");
                tv_indent_status.setTextColor(Color.parseColor("#EF1E1E"));
                break;
            case 6:
                tv_indent_status.setText("已完成");
                tv_indent_status.setTextColor(Color.parseColor("#999999"));
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                tv_indent_status.setText("停车中...");
                tv_indent_status.setTextColor(Color.parseColor("#EF1E1E"));
                break;
        }
    }
}
