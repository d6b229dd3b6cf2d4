/*
 * Binds consumption records to item_consumption rows showing a type label, the creation date and
 * the amount.
 */
package comp.dj.djserve.dj_pakr.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.ConsumptionBean;

public class ConsumptionAdapter extends BaseQuickAdapter<ConsumptionBean, BaseViewHolder> {

    public ConsumptionAdapter() {
        super(R.layout.item_consumption);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsumptionBean item) {

        // ordertype is treated as a 1-based index into getOrderTypes(), so 1 picks the first
        // label. A value of 0, or one past the array's length, throws
        // ArrayIndexOutOfBoundsException.
        helper.setText(R.id.tv_otherType, item.getOrderTypes()[item.getOrdertype()-1]);
        helper.setText(R.id.tv_time, item.getCreatedate());
        helper.setText(R.id.tv_realfee, item.getAmountOfMoney());
    }
}
