package com.priterel.kuwo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;

import com.bumptech.glide.Glide;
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
    private RankAdapter rankAdapter;
    private List<BillboardInfo> charts = new ArrayList<BillboardInfo>();
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        rankAdapter = new RankAdapter();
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
                loading = false;
                if (rankAdapter == null) {
                    return;
                }
                charts.clear();
                if (state == QukuRequestState.SUCCESS && rootInfo != null) {
                    for (BaseOnlineSection section : rootInfo.getOnlineSections()) {
                        for (BaseQukuItem item : section.getOnlineInfos()) {
                            if (item instanceof BillboardInfo) {
                                charts.add((BillboardInfo) item);
                            }
                        }
                    }
                }
                rankAdapter.notifyDataSetChanged();
                if (charts.isEmpty()) {
                    stateView.setText(state == QukuRequestState.SUCCESS ? "暂无榜单" : "加载失败：" + message);
                    stateView.setVisibility(View.VISIBLE);
                } else {
                    stateView.setVisibility(View.GONE);
                }
            }
        });
    }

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

    public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return charts.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_item, parent, false);
            return new ViewHolder_Rank(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final BillboardInfo chart = charts.get(position);
            ViewHolder_Rank viewHolder = (ViewHolder_Rank) holder;
            viewHolder.nameView.setText(chart.getName());
            Glide.with(getActivity()).load(chart.getImageUrl())
                    .placeholder(R.drawable.tabs_placeholder).into(viewHolder.imageView);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AlbumInfoActivity.class);
                    intent.putExtra("id", String.valueOf(chart.getId()));
                    intent.putExtra("title", chart.getName());
                    intent.putExtra("head", chart.getImageUrl());
                    intent.putExtra("type", "rank");
                    startActivity(intent);
                }
            });
            viewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // UP from the first row goes to the 排行 header through TabMainActivity (2000);
                    // from lower rows it stays in the grid.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (position < COLUMNS) {
                            EventBus.getDefault().post(new MsgEvent(2000));
                            return false;
                        }
                        View up = v.focusSearch(View.FOCUS_UP);
                        return up != null && up.requestFocus();
                    }
                    return false;
                }
            });
        }

        public class ViewHolder_Rank extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView nameView;

            public ViewHolder_Rank(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.tabs_item_image);
                nameView = (TextView) itemView.findViewById(R.id.tabs_item_name);
            }
        }
    }
}
