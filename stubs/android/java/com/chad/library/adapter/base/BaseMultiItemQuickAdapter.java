// Stand-in for BRVAH's com.chad.library.adapter.base.BaseMultiItemQuickAdapter (not served): rows take
// the layout registered for their MultiItemEntity.getItemType().
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int layoutFor(int viewType) {
        // A type never registered through addItemType gives layout 0 in this stub, unlike BRVAH,
        // which gives TYPE_NOT_FOUND (-404) here.
        return layouts.get(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item == null ? super.getItemViewType(position) : item.getItemType();
    }
}
