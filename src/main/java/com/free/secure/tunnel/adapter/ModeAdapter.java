/*
 * Binds a list of ModeBean rows, choosing the icon and title color from two flags: whether the
 * list is enabled and whether the row's mode equals selectedMode. This gives four combinations:
 * selected or not, each in an enabled or a terminal style. Changing either flag through its setter
 * rebinds every row.
 */
package com.free.secure.tunnel.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.helper.util.Utils;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.bean.ModeBean;

import java.util.List;

public class ModeAdapter extends BaseQuickAdapter<ModeBean, BaseViewHolder> {

    /**
     * Compared with TextUtils.equals, so a null selection matches only a row whose mode is also
     * null.
     */
    public String selectedMode;
    public boolean enabled = true;

    public ModeAdapter(List<ModeBean> data) {
        super(R.layout.item_mode_layout, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ModeBean item) {
        ImageView imageView = helper.getView(R.id.menu_image);
        TextView textView = helper.getView(R.id.menu_text);

        textView.setText(item.getModeTitleResId());
        textView.setEnabled(enabled);
        if (enabled) {
            if (TextUtils.equals(selectedMode, item.getMode())) {
                imageView.setImageResource(R.drawable.ic_service_selected);
                textView.setTextColor(ContextCompat.getColor(Utils.getAppContext(), R.color.item_connect_mode_title_selected));
            } else {
                imageView.setImageResource(R.drawable.ic_service_selector);
                textView.setTextColor(ContextCompat.getColor(Utils.getAppContext(), R.color.item_connect_mode_title_selector));
            }
        } else {
            if (TextUtils.equals(selectedMode, item.getMode())) {
                imageView.setImageResource(R.drawable.ic_service_terminal_selected);
                textView.setTextColor(ContextCompat.getColor(Utils.getAppContext(), R.color.item_connect_mode_title_selected_terminal));
            } else {
                imageView.setImageResource(R.drawable.ic_service_terminal_unselect);
                textView.setTextColor(ContextCompat.getColor(Utils.getAppContext(), R.color.item_connect_mode_title_terminal));
            }
        }
        // Marks the matching row's title as selected for selector-based styling, in both the
        // enabled and the disabled state.
        textView.setSelected(TextUtils.equals(item.getMode(), selectedMode));
    }

    public void setSelectedMode(String mode) {
        selectedMode = mode;
        // The whole list is rebound because both the old and the new selected rows must change.
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }
}
