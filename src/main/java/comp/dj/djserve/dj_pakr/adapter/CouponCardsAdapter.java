/*
 * Holds items of any type and inflates an item_vip_card row for each, but convert reads nothing
 * from the item, so every row shows only the layout's own content.
 */
package comp.dj.djserve.dj_pakr.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import comp.dj.djserve.dj_pakr.R;

import java.util.List;

public class CouponCardsAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Rows are drawn with the card pack's row layout, item_vip_card.
     */
    public CouponCardsAdapter(@Nullable List<Object> data) {
        super(R.layout.item_vip_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

    }
}
