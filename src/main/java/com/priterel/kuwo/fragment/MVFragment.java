package com.priterel.kuwo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.video.SubVideoCategory;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoCategory;
import cn.zenrevik.open.KwVideoApi;
import cn.zenrevik.open.KwVideoListener;

import com.bumptech.glide.Glide;
import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.TabMainActivity;
import com.priterel.kuwo.leanback.recycle.RecyclerViewTV;
import com.priterel.kuwo.model.KwMVModel;
import com.priterel.kuwo.model.MsgEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MV tab: the video sub-categories of KwVideoApi and the MVs of the chosen one, played in
 * TabMainActivity's embedded player. fl_helpfocus lies over that player; OK on it, or on the MV
 * playing, turns the player full screen.
 */
public class MVFragment extends Fragment implements IFragmentBase {
    public static final int PAGE_SIZE = 30;
    private View playerFocus;
    private RecyclerViewTV categoryRecycler, mvRecycler;
    private TextView stateView;
    private CategoryAdapter categoryAdapter;
    private MVAdapter mvAdapter;
    private List<SubVideoCategory> categories = new ArrayList<SubVideoCategory>();
    private ArrayList<KwMVModel.MVdata> shownList = new ArrayList<KwMVModel.MVdata>();   //所选分类的MV
    private ArrayList<KwMVModel.MVdata> playingList;                                     //交给播放器的列表
    private int categoryIndex = 0;
    private long lastLoadId = -1;
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public TabMainActivity getMain() {
        return (TabMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mv, container, false);
        playerFocus = view.findViewById(R.id.fl_helpfocus);
        categoryRecycler = (RecyclerViewTV) view.findViewById(R.id.mv_category);
        mvRecycler = (RecyclerViewTV) view.findViewById(R.id.mv_list);
        stateView = (TextView) view.findViewById(R.id.mv_state);

        playerFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playIfIdle();
                if (getMain().kwPlayer != null) {
                    getMain().enterFullScreen();
                }
            }
        });
        playerFocus.setOnKeyListener(upToHeader);

        categoryAdapter = new CategoryAdapter();
        categoryRecycler.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setAdapter(categoryAdapter);
        mvAdapter = new MVAdapter();
        mvAdapter.setHasStableIds(true);
        mvRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mvRecycler.setAdapter(mvAdapter);

        // The player reports the index it moved on to, or 99999 / 999990 on leaving full screen,
        // when focus comes back to the player window (the full-screen menu may have held it).
        getMain().setFullCallBackListener(new TabMainActivity.OnFullCallBackListener() {
            @Override
            public void onFullCallback(int v) {
                if (v == 99999 || v == 999990) {
                    playerFocus.requestFocus();
                }
                mvAdapter.notifyDataSetChanged();
            }
        });

        if (categories.isEmpty()) {
            fetchCategories();
        } else {
            stateView.setVisibility(View.GONE);
        }
        return view;
    }

    // UP from the player window or the category row goes to the MV header through TabMainActivity.
    View.OnKeyListener upToHeader = TilesAdapter.upKey(true, 11000);

    /*------------网络请求相关{*/
    public void fetchCategories() {
        KwVideoApi.fetchVideoCategory(new KwVideoListener<List<VideoCategory>>() {
            @Override
            public void onFetched(int what, String msg, List<VideoCategory> result) {
                if (getActivity() == null) {
                    return;
                }
                categories.clear();
                if (what == 0 && result != null) {
                    // MVs are listed by sub-category; a category without any stands for itself.
                    for (VideoCategory category : result) {
                        List<SubVideoCategory> subs = category.getSubVideoCategoryList();
                        if (subs != null && !subs.isEmpty()) {
                            categories.addAll(subs);
                        } else {
                            SubVideoCategory own = new SubVideoCategory();
                            own.setId(category.getId());
                            own.setName(category.getName());
                            categories.add(own);
                        }
                    }
                }
                categoryAdapter.notifyDataSetChanged();
                if (categories.isEmpty()) {
                    showState(what == 0 ? "暂无MV" : "加载失败：" + msg);
                } else {
                    fetchVideos(0);
                }
            }
        });
    }

    public void fetchVideos(int index) {
        final long categoryId = categories.get(index).getId();
        if (categoryId == lastLoadId) {
            return;
        }
        lastLoadId = categoryId;
        showState(getString(R.string.tabs_loading));
        KwVideoApi.fetchCategoryDetail(categoryId, PAGE_SIZE, new KwVideoListener<List<Video>>() {
            @Override
            public void onFetched(int what, String msg, List<Video> result) {
                // An answer for a category that is no longer chosen is dropped.
                if (getActivity() == null || categoryId != lastLoadId) {
                    return;
                }
                ArrayList<KwMVModel.MVdata> list = new ArrayList<KwMVModel.MVdata>();
                if (what == 0 && result != null) {
                    for (Video video : result) {
                        KwMVModel.MVdata data = new KwMVModel.MVdata();
                        data.setVideo(video);
                        list.add(data);
                    }
                } else {
                    lastLoadId = -1;
                }
                shownList = list;
                mvAdapter.notifyDataSetChanged();
                mvRecycler.scrollToPosition(0);
                if (list.isEmpty()) {
                    showState(what == 0 ? "暂无MV" : "加载失败：" + msg);
                } else {
                    stateView.setVisibility(View.GONE);
                }
                // The first list that arrives is what the tab plays when it is shown.
                if (playingList == null && !list.isEmpty()) {
                    playingList = list;
                    playIfIdle();
                }
            }
        });
    }
    /*------------}网络请求*/

    public void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the embedded player while the MV tab is shown and has none: the first list, a deep
     * link, or a return to the tab after the home tab released the player.
     */
    public void playIfIdle() {
        TabMainActivity main = getMain();
        if (main == null || playingList == null || playingList.isEmpty()) {
            return;
        }
        if (main.selectedTab == 1 && main.kwPlayer == null) {
            int index = main.mvList == playingList ? main.currentVideoIndex : 0;
            main.setPlayMv(playingList, index, 0, false);
            main.setCoverVisible(false);
            mvAdapter.notifyDataSetChanged();
        }
    }

    //点击MV：同一列表切换，新列表重新交给播放器，正在播放的进入全屏
    public void playAt(int position) {
        TabMainActivity main = getMain();
        if (main.kwPlayer != null && main.mvList == shownList) {
            if (position == main.currentVideoIndex) {
                main.enterFullScreen();
            } else {
                main.switchVideo(position);
            }
        } else {
            if (main.kwPlayer != null) {
                main.releasePlayer();
            }
            playingList = shownList;
            main.setPlayMv(playingList, position, 0, false);
            main.setCoverVisible(false);
        }
        mvAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent event) {
        // 100: the MV page was selected. The start waits a turn, so that TabMainActivity.onResume,
        // which posts 100 before restarting its player, is not doubled.
        if (event.getEventType() == 100) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playIfIdle();
                }
            });
        }
    }

    /**
     * Called 1.5 s after the main screen opened on this tab from a deep link; that opening selects
     * page 0 without a page change, so no event 100 comes.
     */
    public void onEnterFromDeepLink() {
        playIfIdle();
    }

    /**
     * Called when BACK moves focus from this tab's content to its header.
     */
    public void resetFocus() {
        if (categoryRecycler != null) {
            categoryRecycler.scrollToPosition(0);
            mvRecycler.scrollToPosition(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    //MV分类
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.mv_category_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            TextView nameView = (TextView) holder.itemView;
            nameView.setText(categories.get(position).getName());
            nameView.setTextColor(textColor(position == categoryIndex));
            nameView.setOnKeyListener(upToHeader);
            nameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // As in the artist tab, a category is loaded after it has kept focus 500 ms.
                    if (hasFocus && position != categoryIndex) {
                        highlightCategory(categoryIndex, false);
                        categoryIndex = position;
                        highlightCategory(categoryIndex, true);
                        handler.removeCallbacks(categorySelectRunnable);
                        handler.postDelayed(categorySelectRunnable, 500);
                    }
                }
            });
        }
    }

    // The chosen category and the MV playing are marked by their text colour.
    public int textColor(boolean marked) {
        return getResources().getColor(marked ? R.color.tabs_text_playing : R.color.tabs_text);
    }

    public void highlightCategory(int index, boolean selected) {
        RecyclerView.ViewHolder holder = categoryRecycler.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            ((TextView) holder.itemView).setTextColor(textColor(selected));
        }
    }

    Runnable categorySelectRunnable = new Runnable() {
        @Override
        public void run() {
            if (categoryIndex < categories.size()) {
                fetchVideos(categoryIndex);
            }
        }
    };

    //MV列表
    public class MVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return shownList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.mv_item, parent, false);
            return new ViewHolder_MV(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            KwMVModel.MVdata data = shownList.get(position);
            ViewHolder_MV viewHolder = (ViewHolder_MV) holder;
            viewHolder.nameView.setText(data.getTitle());
            TabMainActivity main = getMain();
            boolean playing = main.kwPlayer != null && main.mvList == shownList && main.currentVideoIndex == position;
            viewHolder.nameView.setTextColor(textColor(playing));
            Glide.with(getActivity()).load(data.getImg())
                    .placeholder(R.drawable.tabs_placeholder).into(viewHolder.imageView);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAt(position);
                }
            });
            // UP moves within the list (the first item to the category row) here, so a lasting
            // 11000 cannot send it to the header.
            viewHolder.itemView.setOnKeyListener(TilesAdapter.upKey(false, 11000));
        }

        public class ViewHolder_MV extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView nameView;

            public ViewHolder_MV(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.mv_item_image);
                nameView = (TextView) itemView.findViewById(R.id.mv_item_name);
            }
        }
    }
}
