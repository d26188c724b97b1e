package com.priterel.kuwo.fragment;

import android.support.v4.app.Fragment;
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

import com.bumptech.glide.Glide;
import com.priterel.kuwo.R;
import com.priterel.kuwo.model.MsgEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The grid of a tab page (排行, 电台, 5.1声道): a tile (tabs_item) with the name and image of each
 * item. UP from the first row goes to the page's header through TabMainActivity (headerEvent);
 * from lower rows it stays in the grid.
 */
public abstract class TilesAdapter<T> extends RecyclerView.Adapter<TilesAdapter.Tile> {
    public final Fragment fragment;
    public final List<T> items;
    public final int columns;
    public final int headerEvent;

    public TilesAdapter(Fragment fragment, List<T> items, int columns, int headerEvent) {
        this.fragment = fragment;
        this.items = items;
        this.columns = columns;
        this.headerEvent = headerEvent;
    }

    public abstract String nameOf(T item);

    public abstract String imageOf(T item);

    public abstract void open(T item);

    /** Puts the items of the answer that are of the type into the list. */
    public static <T> void addItems(OnlineRootInfo rootInfo, Class<T> type, List<T> into) {
        for (BaseOnlineSection section : rootInfo.getOnlineSections()) {
            for (BaseQukuItem item : section.getOnlineInfos()) {
                if (type.isInstance(item)) {
                    into.add(type.cast(item));
                }
            }
        }
    }

    /** Redraws the tiles; without any, the state line shows the empty text after a load that worked, else the failure. */
    public void showLoaded(TextView stateView, boolean ok, String emptyText, String message) {
        notifyDataSetChanged();
        if (items.isEmpty()) {
            stateView.setText(ok ? emptyText : "加载失败：" + message);
            stateView.setVisibility(View.VISIBLE);
        } else {
            stateView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Tile onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Tile(LayoutInflater.from(fragment.getActivity()).inflate(R.layout.tabs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Tile tile, final int position) {
        final T item = items.get(position);
        tile.nameView.setText(nameOf(item));
        Glide.with(fragment.getActivity()).load(imageOf(item))
                .placeholder(R.drawable.tabs_placeholder).into(tile.imageView);
        tile.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
        tile.itemView.setOnKeyListener(upKey(position < columns, headerEvent));
    }

    /**
     * UP on a tab page: from the top row it goes to the page's header through TabMainActivity
     * (headerEvent); from lower rows it moves within the page.
     */
    public static View.OnKeyListener upKey(final boolean topRow, final int headerEvent) {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (topRow) {
                        EventBus.getDefault().post(new MsgEvent(headerEvent));
                        return false;
                    }
                    View up = v.focusSearch(View.FOCUS_UP);
                    return up != null && up.requestFocus();
                }
                return false;
            }
        };
    }

    public static class Tile extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;

        public Tile(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.tabs_item_image);
            nameView = (TextView) itemView.findViewById(R.id.tabs_item_name);
        }
    }
}
