/*
 * Binds a user's VIP parking cards to item_vip_card rows. Each row shows the lot name, plus
 * "有效期至:" followed by the end-date string as received.
 */
package comp.dj.djserve.dj_pakr.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.ParkVipCardForUserBean;

import java.util.List;

public class VipCardsAdapter extends BaseQuickAdapter<ParkVipCardForUserBean, BaseViewHolder> {

    public VipCardsAdapter(@Nullable List<ParkVipCardForUserBean> data) {
        super(R.layout.item_vip_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParkVipCardForUserBean item) {
        TextView tv_time_limit = helper.getView(R.id.tv_time_limit);
        TextView tv_use_address = helper.getView(R.id.tv_use_address);
        tv_use_address.setText(item.getParkingname());
        // The end date is shown exactly as the bean holds it, with no reformatting.
        tv_time_limit.setText("有效期至:" + item.getEnddate());
    }
}
