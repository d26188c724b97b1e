/*
 * Shows the user's favourite videos in a TV grid driven by focus, fetched through
 * KwVideoApi.fetchFavoriteVideos. onResume resets the page counters and calls loadPage. Its
 * callback replaces videos with the returned list, or on a null or empty result clears it and
 * shows the empty-collection placeholder. Each cell shows the video's title and an image loaded
 * with Glide, and focus listeners switch cell backgrounds between highlighted and normal
 * drawables. A click serializes the chosen Video to JSON and passes it to the hosting
 * MyCollectActivity.
 */
package com.priterel.kuwo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.open.KwVideoApi;
import cn.zenrevik.open.KwVideoListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.MyCollectActivity;
import com.priterel.kuwo.utils.FileUtils;
import com.priterel.kuwo.view.TvFocusGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CollectmvFragment extends Fragment {
    /**
     * Read by the adapter on every call. loadPage swaps in the fetched list, so the adapter must
     * read this field rather than a reference captured earlier.
     */
    public List<Video> videos = new ArrayList<>();
    public ProgressBar progressBar;
    public TextView emptyText;
    public ImageView emptyImage;
    public View rootView;
    public View selectedItemView;
    public TvFocusGridView gridView;
    public CollectMVAdapter adapter;


    public Gson gson;
    /**
     * Paging counters, reset on each resume; the selection listener compares them before asking
     * for more.
     */
    public int totalPage = 0;
    public int currentPage = 0;

    /**
     * Refetches favourites every time the fragment resumes and restarts the counters from 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        totalPage = 0;
        currentPage = 0;
        loadPage(1, false);
        MobclickAgent.onPageStart(CollectmvFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CollectmvFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new GsonBuilder()
                .disableHtmlEscaping() //禁止生成html转义字符
                .create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_collectmv, null);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_collect);
        gridView = (TvFocusGridView) rootView.findViewById(R.id.collectmv_gv_id);
        emptyText = (TextView) rootView.findViewById(R.id.tv_nocollect);
        emptyImage = (ImageView) rootView.findViewById(R.id.iv_nocollect);
        gridView.setSelector(R.color.trans);

        adapter = new CollectMVAdapter();
        gridView.setAdapter(adapter);


        // Restores or clears the highlight on the last selected cell as focus enters or leaves the
        // grid. Before any selection, this does nothing.
        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (selectedItemView != null) {
                        selectedItemView.findViewById(R.id.fl_collect_mv).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_mvlist_bg));
                    }
                } else if (selectedItemView != null) {
                    selectedItemView.findViewById(R.id.fl_collect_mv).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_bg_normal));
                }
            }
        });

        // Per-cell highlight: the focused cell gets the highlighted background and the cell losing
        // focus gets the normal one.
        gridView.setOnItemFocusSelectListener(new TvFocusGridView.onItemFocusSelectedListener() {
            @Override
            public void onItemFocused(View view, int i) {
                view.findViewById(R.id.fl_collect_mv).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_mvlist_bg));
            }

            @Override
            public void onItemUnfocused(View view, int i) {
                view.findViewById(R.id.fl_collect_mv).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_bg_normal));
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Forwards to the grid first, then remembers the cell for the grid-level focus
                // listener.
                gridView.onItemSelected(adapterView, view, i, l);
                selectedItemView = view;

                //每行第一列向左移动焦点到 fl_2
                if (i % 3 == 0 || i == 0) {
                    // Example: positions 0, 3 and 6 satisfy i % 3 == 0, so from those cells the
                    // left key targets fl_2.
                    adapterView.setNextFocusLeftId(R.id.fl_2);
                }

                //选中位置超过已加载的条目时加载下一页
                if ((i > currentPage * 10)) {
                    // A further page is requested only while totalPage is above currentPage; both
                    // start at 0 after onResume.
                    int loadPageNum = currentPage + 1;
                    if (totalPage > currentPage) {
                        loadPage(loadPageNum, true);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast requires the fragment to be hosted by MyCollectActivity; any other host
                // throws ClassCastException on click.
                MyCollectActivity activity = (MyCollectActivity) getActivity();
                // The type argument is "21", and the Video travels as JSON from the Gson built in
                // onCreate. Because HTML escaping is disabled there, characters such as < and &
                // stay literal.
                activity.openActivity("", "21", gson.toJson(videos.get(i)), "", i + "", "");
            }
        });

        return rootView;
    }

    public void loadPage(final int page, final boolean append) {

        // Only the returned list decides between placeholder and grid. Null or empty shows the
        // placeholder and clears videos; any other list replaces videos outright.
        KwVideoApi.fetchFavoriteVideos(new KwVideoListener<List<Video>>() {
            @Override
            public void onFetched(int i, String s, List<Video> videoList) {
                progressBar.setVisibility(View.GONE);
                if (videoList == null || videoList.isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageBitmap(FileUtils.decodeRawBitmap(getContext(), R.drawable.nocollects));
                    videos.clear();
                } else {
                    videos = videoList;
                    emptyText.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                }

                // Runs in both branches, so the grid redraws from whatever videos now holds.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class CollectMVAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * New cells inflate collect_mv_item and store a ViewHolder holding the image and title
         * views as the view's tag.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.collect_mv_item, null);
                holder.imageView = (ImageView) view.findViewById(R.id.iv_collect_mv);
                holder.titleView = (TextView) view.findViewById(R.id.tv_collect_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                // Recycled cells drop any color filter and reset their text to white before the
                // reuse check, so an early return still shows the default style.
                holder.imageView.clearColorFilter();
                holder.titleView.setTextColor(getResources().getColor(R.color.white));
                //已绑定同一视频时直接复用
                if (holder.titleView.getTag() == videos.get(i)) {
                    return view;
                }
            }

            String title = videos.get(i).getTitle();
            // Falls back to the user head picture when the video image is null or empty; for
            // example, img "" loads getUserHeadPic().
            String userImg = TextUtils.isEmpty(videos.get(i).getImg()) ? videos.get(i).getUserHeadPic() : videos.get(i).getImg();
            // Glide is bound to this fragment's lifecycle. The memory cache is skipped and the
            // original source is kept on disk, so repeat loads come from disk rather than memory.
            Glide.with(CollectmvFragment.this)
                    .load(userImg)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imageView);
            holder.imageView.clearColorFilter();
            holder.titleView.setTextColor(getResources().getColor(R.color.white));

            holder.titleView.setText(title);
            // Stores the bound video for the reuse check above.
            holder.titleView.setTag(videos.get(i));

            return view;
        }

        public class ViewHolder {
            public ImageView imageView;
            public TextView titleView;
        }
    }
}
