/*
 * Shows the current server list, VIP or regular as ServerManager reports, in a RecyclerView built
 * in code. showServers rebuilds the rows from ServerManager at creation and after every
 * PingFinishedEvent. refresh triggers such an event by starting LoadDataService. Subclasses change
 * only items to regroup the rows. A selection is written back to ServerManager, and then the host
 * activity is asked to close.
 */
package app.base.feature.ui.server.list.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.bean.CountryBean;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.allconnect.service.LoadDataService;
import com.free.base.helper.util.Utils;
import com.free.secure.tunnel.main.config.ServerListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.feature.ui.server.list.VpnStateCallback;
import app.server.ServerManager;
import app.server2.PingComparator;
import app.ui.CommonUtils;

/**
 * The recommended tab: every server, fastest first. Choosing a server, or a country's fastest
 * server, makes it the current one and closes the list with RESULT_OK.
 */
public class ServerTabFragment extends Fragment implements ServerListAdapter.OnServerSelectListener {
    /**
     * Created in onCreateView, so it is null until the view exists, and showServers depends on it.
     */
    public ServerListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The VIP flag handed to the adapter is read once, when the view is created.
        adapter = new ServerListAdapter(new ArrayList<MultiItemEntity>(), ServerManager.getInstance().usingVipServer);
        adapter.setItemClickListener(this);
        adapter.bindToRecyclerView(recyclerView);
        // The list is filled before registering for events, so the first rows appear without
        // waiting for a ping round.
        showServers();
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // and its adapter exist.
        EventBus.getDefault().register(this);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public List<ServerBean> servers() {
        return ServerManager.getInstance().usingVipServer ? ServerManager.getInstance().getVipServerList() : ServerManager.getInstance().getServerList();
    }

    @SuppressWarnings("unchecked")
    public List<MultiItemEntity> items(List<ServerBean> servers) {
        // Sorts a copy, so ServerManager's own list keeps its order.
        List<ServerBean> sorted = new ArrayList<>(servers);
        Collections.sort(sorted, new PingComparator());
        return new ArrayList<MultiItemEntity>(sorted);
    }

    public void showServers() {
        // Replaces the adapter's rows in place and redraws all of them.
        adapter.getData().clear();
        adapter.getData().addAll(items(servers()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads and pings the servers again; the list follows when the ping round ends.
     */
    public void refresh() {
        LoadDataService.startRefresh(Utils.getApp());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent event) {
        showServers();
    }

    @Override
    public void onCountrySelected(CountryBean bean) {
        // CommonUtils.pickFirstSubServer chooses the server within the country; from there the
        // single-server path applies.
        onServerSelected(CommonUtils.pickFirstSubServer(bean));
    }

    @Override
    public void onServerSelected(ServerBean bean) {
        // The choice goes to the same list the rows were built from, VIP or regular.
        if (ServerManager.getInstance().usingVipServer) {
            ServerManager.getInstance().setCurrentVipServer(bean);
        } else {
            ServerManager.getInstance().setCurrentServer(bean);
        }
        Activity activity = getActivity();
        // A detached fragment has no activity, so the choice is still saved but nothing is closed.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            ((VpnStateCallback) activity).onFinishActivity();
        }
    }
}
