// Stand-in for BRVAH's com.chad.library.adapter.base.entity.MultiItemEntity (not served): a row that
// names its own view type for BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
