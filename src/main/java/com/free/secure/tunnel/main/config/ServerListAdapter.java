/*
 * Binds a two-level list of countries and their servers into RecyclerView rows, with one layout
 * per item type. Each bind looks up the current server from ServerManager (the VIP one when
 * showActive is set) and marks the row whose country name or host matches it as selected. Load and
 * ping values are colored by the shared getLoadColor and getPingColor thresholds. Tapping a
 * country row expands or collapses its servers, while taps on a row's container go to the
 * OnServerSelectListener, if one is set.
 */
package com.free.secure.tunnel.main.config;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.bean.CountryBean;
import com.free.allconnect.bean.ServerBean;
import com.free.base.helper.util.Utils;
import com.free.secure.tunnel.R;

import app.server.ServerManager;

import java.util.List;

public class ServerListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Receives country and server picks; it may stay null, and then container taps do nothing.
     */
    public OnServerSelectListener itemClickListener;

    /**
     * When true, the highlighted row follows the current VIP server instead of the current server;
     * it is fixed at construction.
     */
    public boolean showActive;

    public ServerListAdapter(List<MultiItemEntity> data, boolean showActive) {
        super(data);
        this.showActive = showActive;

        // View type 0 is the country header and 1 is a server row; convert casts items by this
        // type, so an entity reporting 0 must be a CountryBean and one reporting 1 a ServerBean.
        addItemType(0, R.layout.item_server_list_country);
        addItemType(1, R.layout.item_server_list_normal);
    }

    @Override
    public void convert(final BaseViewHolder holder, MultiItemEntity item) {
        // Read on every bind, so a change of current server only shows in the highlighting once
        // the affected rows are bound again.
        ServerBean target = ServerManager.getInstance().getCurrentServer();
        if (showActive) {
            target = ServerManager.getInstance().getCurrentVipServer();
        }

        switch (holder.getItemViewType()) {
            case 0: {
                final CountryBean country = (CountryBean) item;
                holder.setText(R.id.tv_item_country_name,
                        Utils.getApp().getString(R.string.server_list_found_server, country.getCountryName(), country.getSubItems().size()));
                holder.setText(R.id.tv_item_country_percent, country.getLoad() + "%");
                holder.setTextColor(R.id.tv_item_country_percent, getLoadColor(country.getLoad()));

                long pingTime = country.getPingTime();
                holder.setText(R.id.tv_item_country_time, pingTime + "ms");
                holder.setTextColor(R.id.tv_item_country_time, getPingColor(pingTime));
                country.inflateCountryFlag((ImageView) holder.getView(R.id.iv_item_country_flag));

                final TextView tvTitle = holder.getView(R.id.tv_item_country_name);
                Drawable arrowDrawable = country.isExpanded() ?
                        ContextCompat.getDrawable(Utils.getApp(), R.drawable.ic_arrow_up) :
                        ContextCompat.getDrawable(Utils.getApp(), R.drawable.ic_arrow_down);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; with empty bounds the arrow would not appear.
                arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                ColorStateList tint = ColorStateList.valueOf(ContextCompat.getColor(Utils.getApp(), R.color.theme_color));
                // Wrapping lets DrawableCompat apply the theme-color tint on every API level; the
                // arrow points up while the country is expanded and down while it is collapsed.
                arrowDrawable = DrawableCompat.wrap(arrowDrawable);
                DrawableCompat.setTintList(arrowDrawable, tint);
                tvTitle.setCompoundDrawables(null, null, arrowDrawable, null);

                // A country counts as selected when its name equals the target's country name;
                // TextUtils.equals also treats two nulls as equal.
                if (target != null && TextUtils.equals(target.getCountryName(), country.getCountryName())) {
                    holder.getView(R.id.ll_item_container).setSelected(true);
                } else {
                    holder.getView(R.id.ll_item_container).setSelected(false);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // getAdapterPosition returns -1 (NO_POSITION) when the holder no
                            // longer maps to a position, so the toggle is skipped rather than
                            // expanding or collapsing a wrong row.
                            final int pos = holder.getAdapterPosition();
                            if (pos >= 0 && country.isExpanded()) {
                                collapse(pos);
                            } else if (pos >= 0) {
                                expand(pos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // This separate listener on the container reports the country pick, while the
                // itemView listener above handles expand and collapse.
                holder.getView(R.id.ll_item_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onCountrySelected(country);
                        }
                    }
                });
                break;
            }

            case 1: {
                final ServerBean server = (ServerBean) item;
                holder.setText(R.id.tv_item_country_name, server.getAliaName());
                holder.setText(R.id.tv_item_country_percent, server.getLoad() + "%");
                holder.setTextColor(R.id.tv_item_country_percent, getLoadColor(server.getLoad()));

                holder.setText(R.id.tv_item_country_time, server.getPingTime() + "ms");
                holder.setTextColor(R.id.tv_item_country_time, getPingColor(server.getPingTime()));
                server.inflateCountryFlag((ImageView) holder.getView(R.id.iv_item_country_flag));
                // Servers are matched by host, so two entries that share a host are both
                // highlighted.
                if (target != null && TextUtils.equals(target.getHost(), server.getHost())) {
                    holder.getView(R.id.ll_item_container).setSelected(true);
                } else {
                    holder.getView(R.id.ll_item_container).setSelected(false);
                }

                holder.getView(R.id.ll_item_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onServerSelected(server);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Maps a load percentage to one of three colors: up to 30 gives server_level_high, 31 to 60
     * gives server_level_mid, and above 60 gives server_level_bad. For example, a load of 45 fails
     * the first test and passes the second, so it gets the middle color.
     */
    public final int getLoadColor(int load) {
        if (load <= 30) {
            return Utils.getApp().getResources().getColor(R.color.server_level_high);
        } else if (load <= 60) {
            return Utils.getApp().getResources().getColor(R.color.server_level_mid);
        } else {
            return Utils.getApp().getResources().getColor(R.color.server_level_bad);
        }
    }

    /**
     * Uses the same three colors for ping times: up to 200 ms is high, up to 400 ms is mid, and
     * beyond that is bad. 250 ms therefore lands on mid, and a negative value falls into the first
     * band.
     */
    public final int getPingColor(long ms) {
        if (ms <= 200L) {
            return Utils.getApp().getResources().getColor(R.color.server_level_high);
        } else if (ms <= 400L) {
            return Utils.getApp().getResources().getColor(R.color.server_level_mid);
        } else {
            return Utils.getApp().getResources().getColor(R.color.server_level_bad);
        }
    }

    public void setItemClickListener(OnServerSelectListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * onCountrySelected fires from a country header's container and onServerSelected from a server
     * row's container.
     */
    public interface OnServerSelectListener {
        void onCountrySelected(CountryBean bean);

        void onServerSelected(ServerBean bean);
    }
}
