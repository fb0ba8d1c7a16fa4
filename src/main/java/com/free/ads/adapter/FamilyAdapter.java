/*
 * Binds each sibling product to one row cell: title, icon loaded by Picasso, and a button label
 * chosen by install state. The ids given to addOnClickListener are the child views whose taps
 * BaseQuickAdapter sends to the item child click listener set by the activity.
 */
package com.free.ads.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.ads.R;
import com.free.ads.bean.ContentAdsBean;
import com.squareup.picasso.Picasso;

import app.core.utils.common.AppInfo;

import java.util.List;

public class FamilyAdapter extends BaseQuickAdapter<ContentAdsBean, BaseViewHolder> {


    public FamilyAdapter(List<ContentAdsBean> data) {
        super(R.layout.item_product_layout, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ContentAdsBean item) {

        // An exception in one cell is logged and leaves that cell only partly bound instead of
        // failing the whole list.
        try {
            helper.setText(R.id.tv_app_name, item.getTitle());
            ImageView ivIcon = (ImageView) helper.getView(R.id.iv_app_icon);
            Picasso.get().load(item.getIcon()).into(ivIcon, null);

            helper.setText(R.id.call_to_action, AppInfo.isInstalled(item.getPackageName()) ? R.string.call_to_action_text_use : R.string.call_to_action_text);
            // All six views act as one target, so a tap anywhere on the cell takes the same
            // launch-or-store path.
            helper.addOnClickListener(R.id.tv_app_name);
            helper.addOnClickListener(R.id.iv_app_icon);
            helper.addOnClickListener(R.id.call_to_action);
            helper.addOnClickListener(R.id.tv_free_marker);
            helper.addOnClickListener(R.id.stars_layout);
            helper.addOnClickListener(R.id.tv_store_marker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
