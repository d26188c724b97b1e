/*
 * Shows charts in a five-column grid through a TilesAdapter subclass whose open action starts
 * AlbumInfoActivity with the chart's id, name, image and type rank. The list is kept across view
 * recreation, and onCreateView fetches only while it is empty. The fragment also listens on
 * EventBus for its whole life. When event 300 arrives after a view exists and the list is still
 * empty, fetchCharts runs again, and the loading flag keeps it from overlapping a pending request.
 */
package com.priterel.kuwo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;

import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.AlbumInfoActivity;
import com.priterel.kuwo.leanback.recycle.RecyclerViewTV;
import com.priterel.kuwo.model.MsgEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行 tab: the charts of KwApi.fetchBillBroad in a grid; a chart opens its songs in
 * AlbumInfoActivity (type "rank").
 */
public class RankFragment extends Fragment implements IFragmentBase {
    public static final int COLUMNS = 5;
    private RecyclerViewTV rankRecycler;
    private TextView stateView;
    private TilesAdapter<BillboardInfo> rankAdapter;
    /**
     * Cleared and refilled in place by fetchCharts; event 300 tests whether it is empty to decide
     * on a retry.
     */
    private List<BillboardInfo> charts = new ArrayList<BillboardInfo>();
    /**
     * Set while a fetchBillBroad request is pending; fetches from onCreateView and from event 300
     * both pass through this check.
     */
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; events may arrive before any view exists, hence the
        // rankAdapter check in onEventBusEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        rankRecycler = (RecyclerViewTV) view.findViewById(R.id.rank_grid);
        stateView = (TextView) view.findViewById(R.id.rank_state);
        rankRecycler.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        rankAdapter = new TilesAdapter<BillboardInfo>(this, charts, COLUMNS, 2000) {
            @Override
            public String nameOf(BillboardInfo chart) {
                return chart.getName();
            }

            @Override
            public String imageOf(BillboardInfo chart) {
                return chart.getImageUrl();
            }

            @Override
            public void open(BillboardInfo chart) {
                Intent intent = new Intent(getActivity(), AlbumInfoActivity.class);
                // The numeric chart id is sent as a string extra.
                intent.putExtra("id", String.valueOf(chart.getId()));
                intent.putExtra("title", chart.getName());
                intent.putExtra("head", chart.getImageUrl());
                intent.putExtra("type", "rank");
                startActivity(intent);
            }
        };
        rankRecycler.setAdapter(rankAdapter);
        if (charts.isEmpty()) {
            fetchCharts();
        } else {
            stateView.setVisibility(View.GONE);
        }
        return view;
    }

    //榜单列表
    public void fetchCharts() {
        if (loading) {
            return;
        }
        loading = true;
        KwApi.fetchBillBroad(new KwApi.OnFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String message, OnlineRootInfo rootInfo) {
                // Cleared before the adapter check, so the next fetch is never blocked.
                loading = false;
                if (rankAdapter == null) {
                    return;
                }
                // A failed state leaves the list empty, which lets the next event 300 retry.
                charts.clear();
                if (state == QukuRequestState.SUCCESS && rootInfo != null) {
                    TilesAdapter.addItems(rootInfo, BillboardInfo.class, charts);
                }
                rankAdapter.showLoaded(stateView, state == QukuRequestState.SUCCESS, "暂无榜单", message);
            }
        });
    }

    /**
     * Runs on the main thread, so fetchCharts and the adapter are used from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent event) {
        // 300: this tab was selected; a failed or empty load is tried again.
        if (event.getEventType() == 300 && rankAdapter != null && charts.isEmpty()) {
            fetchCharts();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
