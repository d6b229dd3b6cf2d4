package comp.dj.djserve.dj_pakr.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CouponCardsAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Only the data list is passed on here; no item layout id is given.
     */
    public CouponCardsAdapter(@Nullable List<Object> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

    }
}
