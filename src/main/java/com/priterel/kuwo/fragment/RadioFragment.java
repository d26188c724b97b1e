package com.priterel.kuwo.fragment;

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
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.mod.PlayMusicHelper;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;

import com.bumptech.glide.Glide;
import com.priterel.kuwo.R;
import com.priterel.kuwo.leanback.recycle.RecyclerViewTV;
import com.priterel.kuwo.model.MsgEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 电台 tab: the radios of KwApi.fetchRadio in a grid; a radio plays through
 * PlayMusicHelper.playRadio.
 */
public class RadioFragment extends Fragment implements IFragmentBase {
    public static final int COLUMNS = 5;
    private RecyclerViewTV radioRecycler;
    private TextView stateView;
    private RadioAdapter radioAdapter;
    private List<RadioInfo> radios = new ArrayList<RadioInfo>();
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);
        radioRecycler = (RecyclerViewTV) view.findViewById(R.id.radio_grid);
        stateView = (TextView) view.findViewById(R.id.radio_state);
        radioRecycler.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        radioAdapter = new RadioAdapter();
        radioRecycler.setAdapter(radioAdapter);
        if (radios.isEmpty()) {
            fetchRadios();
        } else {
            stateView.setVisibility(View.GONE);
        }
        return view;
    }

    //电台列表
    public void fetchRadios() {
        if (loading) {
            return;
        }
        loading = true;
        KwApi.fetchRadio(new KwApi.OnFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String message, OnlineRootInfo rootInfo) {
                loading = false;
                if (radioAdapter == null) {
                    return;
                }
                radios.clear();
                if (state == QukuRequestState.SUCCESS && rootInfo != null) {
                    for (BaseOnlineSection section : rootInfo.getOnlineSections()) {
                        for (BaseQukuItem item : section.getOnlineInfos()) {
                            if (item instanceof RadioInfo) {
                                radios.add((RadioInfo) item);
                            }
                        }
                    }
                }
                radioAdapter.notifyDataSetChanged();
                if (radios.isEmpty()) {
                    stateView.setText(state == QukuRequestState.SUCCESS ? "暂无电台" : "加载失败：" + message);
                    stateView.setVisibility(View.VISIBLE);
                } else {
                    stateView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public class RadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return radios.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_item, parent, false);
            return new ViewHolder_Radio(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final RadioInfo radio = radios.get(position);
            ViewHolder_Radio viewHolder = (ViewHolder_Radio) holder;
            viewHolder.nameView.setText(radio.getName());
            Glide.with(getActivity()).load(radio.getImageUrl())
                    .placeholder(R.drawable.tabs_placeholder).into(viewHolder.imageView);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayMusicHelper.playRadio(radio.getCid(), radio.getName());
                }
            });
            viewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // UP from the first row goes to the 电台 header through TabMainActivity (60007);
                    // from lower rows it stays in the grid.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (position < COLUMNS) {
                            EventBus.getDefault().post(new MsgEvent(60007));
                            return false;
                        }
                        View up = v.focusSearch(View.FOCUS_UP);
                        return up != null && up.requestFocus();
                    }
                    return false;
                }
            });
        }

        public class ViewHolder_Radio extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView nameView;

            public ViewHolder_Radio(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.tabs_item_image);
                nameView = (TextView) itemView.findViewById(R.id.tabs_item_name);
            }
        }
    }
}
