/*
 * Shows a single-row grid of connection modes and lets the user pick one: an "AUTO" entry first,
 * then one entry per string that ServerManager returns for the user's country. Picking a mode
 * stores it through ServerManager, redraws the grid and tells the OnSwitchListener. While
 * connected, a click instead asks the listener to show a disconnect dialog. setConnectStatus
 * decides whether picks are accepted. A SharedPreferences listener, registered only while the view
 * is attached, rebuilds the grid when the mode-list preference changes.
 */
package com.free.secure.tunnel.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.allconnect.service.AllStateService;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.adapter.ModeAdapter;
import com.free.secure.tunnel.bean.ModeBean;

import app.core.AppConfig;
import app.server.ServerManager;
import app.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ConnectModeAutoView extends FrameLayout {
    public RecyclerView recyclerView;
    public ModeAdapter modeAdapter;
    public String currentMode;
    public List<ModeBean> modeBeanList = new ArrayList<>();
    public Context mContext;

    public OnSwitchListener mListener;
    public String userCurrentCountry;

    /**
     * Callback to the hosting screen. Both methods are called from the click handler in
     * setupViews, and never both for the same click.
     */
    public interface OnSwitchListener {
        void onShowDisconnectDialog();

        void onSwitchMode(String mode);
    }

    public ConnectModeAutoView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public ConnectModeAutoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ConnectModeAutoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Field initializers run right after the super constructor call and before the constructor
     * body calls setupViews. So these already hold their values when the adapter is first
     * configured, even though they are declared below the constructors. connectState is a snapshot
     * of ServerManager's state at construction; later changes arrive only through
     * setConnectStatus.
     */
    public AllStateService.ConnectState connectState = ServerManager.getInstance().connectState;
    public boolean modeEnable = true;

    /**
     * Writes the chosen mode to ServerManager first, so that updateViews, which reads the current
     * mode back from it, marks the new choice as selected.
     */
    private void setCurrentMode(ModeBean modeBean) {
        ServerManager.getInstance().setCurrentConnectMode(modeBean.getMode());
        updateViews();
    }

    private void setupViews(@NonNull Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_connect_mode_views, this);

        userCurrentCountry = AppConfig.getCountry();
        List<String> modeList = ServerManager.getInstance().getHostsForMode(userCurrentCountry);

        // The list always starts with AUTO, so its size is at least 1 and the GridLayoutManager
        // span count stays valid. The span equals the item count so every mode fits on one row;
        // for example, two hosts give three items and span 3.
        modeBeanList.clear();
        ModeBean modeBeanFirst = new ModeBean();
        modeBeanFirst.setMode("AUTO");
        modeBeanList.add(modeBeanFirst);
        for (String mode : modeList) {
            ModeBean modeBean = new ModeBean();
            modeBean.setMode(mode);
            modeBeanList.add(modeBean);
        }

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, modeBeanList.size()));
        modeAdapter = new ModeAdapter(modeBeanList);
        modeAdapter.setEnabled(this.modeEnable);
        modeAdapter.bindToRecyclerView(recyclerView);
        modeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This is checked before the enable flag. While CONNECTED with a listener set, any
                // click only asks for the disconnect dialog. With no listener set, the click falls
                // through and can switch the mode, since CONNECTED leaves picks enabled.
                if (connectState == AllStateService.ConnectState.CONNECTED && mListener != null) {
                    mListener.onShowDisconnectDialog();
                    return;
                }

                List<ModeBean> list = adapter.getData();
                ModeBean modeBean = list.get(position);
                if (modeBean == null) {
                    return;
                }
                if (!modeEnable) {
                    return;
                }
                setCurrentMode(modeBean);
                if (mListener != null) {
                    mListener.onSwitchMode(modeBean.getMode());
                }
            }
        });

        updateViews();
    }

    /**
     * Reacts only to the mode-list key and ignores every other change in the file. It is kept in a
     * field because SharedPreferences does not hold a strong reference to its listeners.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = (prefs, key) -> {
        if (!TextUtils.equals(key, "pref_auto_mode_list_key_6")) {
            return;
        }
        updateViews();
    };

    public SharedPreferences sharedPreferences;


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal in onDetachedFromWindow, so updates reach only an attached view. The
        // file name must match the file the mode list is written to, or the listener never fires.
        sharedPreferences = getContext().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Covers a detach without a prior attach, when sharedPreferences is still null.
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }

    public void setConnectStatus(AllStateService.ConnectState connectState) {
        this.connectState = connectState;
        Logger.log("setConnectStatus connectState = " + connectState);
        // Picks are allowed only in CONNECTED or DISABLED; any other state disables them. In
        // CONNECTED, the click handler still routes to the disconnect dialog first when a listener
        // is set.
        if (connectState == AllStateService.ConnectState.CONNECTED ||
                connectState == AllStateService.ConnectState.DISABLED) {
            setEnable(true);
        } else {
            setEnable(false);
        }
    }

    /**
     * The flag alone decides in the click handler whether a pick is applied; it is also forwarded
     * to the adapter.
     */
    public void setEnable(boolean enable) {
        this.modeEnable = enable;
        if (modeAdapter != null) {
            modeAdapter.setEnabled(this.modeEnable);
        }
    }

    public void setListener(OnSwitchListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Rebuilds the list the same way setupViews does. It rereads the country each time, so a
     * country change yields a new mode list. Then it resets the span count to the new size and
     * passes the current mode to the adapter for selection.
     */
    public void updateViews() {
        userCurrentCountry = AppConfig.getCountry();
        List<String> modeList = ServerManager.getInstance().getHostsForMode(userCurrentCountry);

        modeBeanList.clear();
        ModeBean modeBeanFirst = new ModeBean();
        modeBeanFirst.setMode("AUTO");
        modeBeanList.add(modeBeanFirst);
        for (String mode : modeList) {
            ModeBean modeBean = new ModeBean();
            modeBean.setMode(mode);
            modeBeanList.add(modeBean);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, modeBeanList.size()));
        currentMode = ServerManager.getInstance().getCurrentConnectMode();
        Logger.log("ConnectModeAutoView-updateViews currentMode = " + currentMode + " userCurrentCountry = " + userCurrentCountry);
        if (modeAdapter != null) {
            modeAdapter.setSelectedMode(currentMode);
        }
    }

}
