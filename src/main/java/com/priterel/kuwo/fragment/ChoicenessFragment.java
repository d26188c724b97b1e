/*
 * Renders a vertical list of block views from the recommend answer. It uses the cached body while
 * UrlCache still returns one and the network otherwise. onCreateView resets the loaded flag and
 * calls loadBlocks, which either renders the cache through showBlocks or falls back to
 * fetchBlocks. A successful network answer stores its expire and body before rendering. Only
 * showBlocks sets loaded to true, so a network failure leaves it false and the next tab-selected
 * event (200) calls loadBlocks again.
 */
package com.priterel.kuwo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.kuwo.R;
import com.priterel.kuwo.model.HomeAlbumModel;
import com.priterel.kuwo.model.MsgEvent;
import com.priterel.kuwo.utils.ActivityUtil;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.RequestParams;
import com.priterel.kuwo.utils.SharedPreferencesUtil;
import com.priterel.kuwo.utils.UrlCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 精选 tab: the recommend blocks (HomeAlbumModel) that SplashActivity caches under the
 * recommendvertical url, one titled row of tiles per block; a tile opens its link through
 * ActivityUtil.startTargetActivity.
 */
public class ChoicenessFragment extends Fragment implements IFragmentBase {
    public static final String RECOMMEND_URL = "http://api.tv.example/index/recommendvertical";
    private Gson gson;
    private ScrollView scrollView;
    private LinearLayout blocksLayout;
    private TextView stateView;
    /**
     * Set only by showBlocks; false means nothing has been rendered into the current view, and
     * onEventBusEvent checks it before retrying.
     */
    private boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new GsonBuilder().disableHtmlEscaping().create();
        // Registered for the fragment's whole life rather than the view's, so events can arrive
        // before onCreateView; onEventBusEvent checks blocksLayout for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choiceness, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.choiceness_scroll);
        blocksLayout = (LinearLayout) view.findViewById(R.id.choiceness_blocks);
        stateView = (TextView) view.findViewById(R.id.choiceness_state);
        // A recreated view starts with an empty blocksLayout, so the flag from an earlier view
        // must not carry over.
        loaded = false;
        loadBlocks();
        return view;
    }

    //加载首页推荐：先读缓存，没有或过期再请求
    public final void loadBlocks() {
        // The lifetime is the "expire" of the last answer (pref choiexpire), in ms as UrlCache
        // reads it.
        int expire = (Integer) SharedPreferencesUtil.getData("choiexpire", Integer.valueOf(0));
        // The default 0 is used when no answer has been stored yet; a null or empty result falls
        // through to the network.
        String cache = UrlCache.readCache(getActivity(), RECOMMEND_URL, expire);
        if (cache != null && !cache.isEmpty()) {
            HomeAlbumModel model = gson.fromJson(cache, HomeAlbumModel.class);
            // A cached body that parses without data.datalist is treated as no cache and is not
            // shown.
            if (model != null && model.data != null && model.data.datalist != null) {
                showBlocks(model);
                return;
            }
        }
        fetchBlocks();
    }

    public void fetchBlocks() {
        try {
            RequestParams params = new RequestParams(getActivity());
            OKUtils.getInstance().request(RECOMMEND_URL, params, new OKUtils.Func1() {
                @Override
                public void onResponse(HttpResult result) {
                    // The answer can arrive after the fragment has left its activity; it is then
                    // dropped and nothing is stored.
                    if (blocksLayout == null || getActivity() == null) {
                        return;
                    }
                    HomeAlbumModel model = null;
                    // Only code 200 is parsed; any other code leaves model null, shows the message
                    // and keeps loaded false for a retry.
                    if (result.getCode() == 200) {
                        model = gson.fromJson(result.getData().toString(), HomeAlbumModel.class);
                    }
                    if (model == null || model.data == null || model.data.datalist == null) {
                        stateView.setText("加载失败：" + result.getMessage());
                        stateView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The lifetime is stored together with the body, so the next loadBlocks reads
                    // the cache with this answer's expire.
                    SharedPreferencesUtil.saveData("choiexpire", model.expire);
                    UrlCache.saveCache(getActivity(), result.getData().toString(), RECOMMEND_URL);
                    showBlocks(model);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showBlocks(HomeAlbumModel model) {
        loaded = true;
        // Clearing first makes a second call, such as a retry, replace the blocks instead of
        // adding to them.
        blocksLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // row counts the blocks actually added, not datalist positions. For datalist [block with
        // no items, A, B], A gets row 0, so its tiles are built with topRow true.
        int row = 0;
        for (HomeAlbumModel.MRecome block : model.data.datalist) {
            if (block.item == null || block.item.isEmpty()) {
                continue;
            }
            View blockView = inflater.inflate(R.layout.choiceness_block, blocksLayout, false);
            ((TextView) blockView.findViewById(R.id.choiceness_block_name)).setText(block.visible_name);
            LinearLayout rowLayout = (LinearLayout) blockView.findViewById(R.id.choiceness_block_row);
            for (HomeAlbumModel.MRecome.RecomeItemData item : block.item) {
                rowLayout.addView(createTile(inflater, rowLayout, item, row == 0));
            }
            blocksLayout.addView(blockView);
            row++;
        }
        // When no block is shown the state text appears, but loaded is still true, so event 200
        // will not load again for this view.
        stateView.setVisibility(row == 0 ? View.VISIBLE : View.GONE);
        if (row == 0) {
            stateView.setText("暂无推荐");
        }
    }

    public View createTile(LayoutInflater inflater, ViewGroup parent, final HomeAlbumModel.MRecome.RecomeItemData item,
                           final boolean topRow) {
        View tile = inflater.inflate(R.layout.tabs_item, parent, false);
        ((TextView) tile.findViewById(R.id.tabs_item_name)).setText(item.v_name);
        Glide.with(getActivity()).load(item.v_pic_url)
                .placeholder(R.drawable.tabs_placeholder).into((ImageView) tile.findViewById(R.id.tabs_item_image));
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startTargetActivity(getActivity(), item.v_id, item.v_intent_type, item.v_intent_value,
                        item.v_name, item.v_pos, item.v_pic_url, item.v_islogin);
            }
        });
        // UP from the first block goes to the 精选 header through TabMainActivity (60011); from
        // lower blocks it stays in the page.
        tile.setOnKeyListener(TilesAdapter.upKey(topRow, 60011));
        return tile;
    }

    /**
     * Delivered on the main thread, so the scroll and the load below can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent event) {
        // 200: this tab was selected; the page goes back to its top, and a failed load is tried
        // again.
        if (event.getEventType() == 200 && blocksLayout != null) {
            // scrollView is set together with blocksLayout in onCreateView, so the check above
            // covers it too.
            scrollView.scrollTo(0, 0);
            if (!loaded) {
                loadBlocks();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, leaving key handling to the caller.
        return false;
    }
}
