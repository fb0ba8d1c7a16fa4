/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's expandable item (see BaseQuickAdapter).
 */
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library class, this implements no IExpandable and has no removeSubItem.
 */
public abstract class AbstractExpandableItem<T> {
    public boolean mExpandable;
    public List<T> mSubItems;

    public abstract int getLevel();

    public boolean isExpanded() {
        return mExpandable;
    }

    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }
}
