/*
 * Shows the user's collected mp3 topics in a TV grid driven by focus, loaded page by page from the
 * collect endpoint. onResume resets the page counters and requests page 1 as a replacement load.
 * Each successful reply advances currentPage, stores totalpage, and either replaces or extends
 * topics, then notifies the adapter. Selecting the last loaded cell asks for the next page while
 * pages remain. Focus listeners switch cell backgrounds between the highlighted and normal
 * drawables, and a click on a published topic passes its fields to the hosting MyCollectActivity.
 */
package com.priterel.kuwo.fragment;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.activity.MyCollectActivity;
import com.priterel.kuwo.model.CollectMp3TopicModel;
import com.priterel.kuwo.utils.FileUtils;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.LogRecorder;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.RequestParams;
import com.priterel.kuwo.view.TvFocusGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Collectmp3TopicFragment extends Fragment {
    /**
     * Backing list that the adapter reads on every call. loadPage may swap in the response's own
     * list, and the adapter sees the new list only because it reads this field each time.
     */
    public ArrayList<CollectMp3TopicModel.CollectMp3Topic> topics = new ArrayList<>();

    public View rootView;
    public View selectedItemView;
    public TvFocusGridView gridView;
    public CollectMp3TopicAdapter adapter;
    public ProgressBar progressBar;
    public TextView emptyText;
    public ImageView emptyImage;
    public String tag = "Collectmp3TopicFragment";
    public Gson gson;

    /**
     * Paging counters: currentPage counts successful replies since the last reset, and totalPage
     * holds the server's totalpage. Together they decide whether a selection may fetch another
     * page.
     */
    public int totalPage = 0;
    public int currentPage = 0;

    /**
     * Runs each time the fragment resumes, so the grid is rebuilt from page 1. The counters are
     * reset first so that currentPage matches the replacement load that follows.
     */
    @Override
    public void onResume() {
        super.onResume();
        totalPage = 0;
        currentPage = 0;
        loadPage(1, false);
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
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
        rootView = View.inflate(getContext(), R.layout.fragment_collectmp3_topic, null);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_collect);
        gridView = (TvFocusGridView) rootView.findViewById(R.id.collectmp3topic_gv_id);
        emptyText = (TextView) rootView.findViewById(R.id.tv_nocollect);
        emptyImage = (ImageView) rootView.findViewById(R.id.iv_nocollect);
        gridView.setSelector(R.color.trans);

        adapter = new CollectMp3TopicAdapter();
        gridView.setAdapter(adapter);

        // Restores or clears the highlight on the last selected cell as focus enters or leaves the
        // grid. Until a cell has been selected once, this does nothing.
        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (selectedItemView != null) {
                        selectedItemView.findViewById(R.id.collect_mp3_root).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_mvlist_bg));
                    }
                } else if (selectedItemView != null) {
                    selectedItemView.findViewById(R.id.collect_mp3_root).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_bg_normal));
                }
            }
        });

        // Per-cell highlight: the focused cell gets the highlighted background and the cell losing
        // focus gets the normal one.
        gridView.setOnItemFocusSelectListener(new TvFocusGridView.onItemFocusSelectedListener() {
            @Override
            public void onItemFocused(View view, int i) {
                view.findViewById(R.id.collect_mp3_root).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_mvlist_bg));
            }

            @Override
            public void onItemUnfocused(View view, int i) {
                view.findViewById(R.id.collect_mp3_root).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_bg_normal));
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Forwards the selection to the grid first. It then records the cell so that the
                // grid-level focus listener can restyle it later.
                gridView.onItemSelected(adapterView, view, i, l);
                selectedItemView = view;

                //选中位置到达已加载的最后一个条目时加载下一页
                if ((i >= topics.size() - 1)) {
                    // Example: after page 1 with 20 topics, currentPage is 1 and totalPage is 3,
                    // so selecting position 19 requests page 2 with append. Once page 3 arrives,
                    // currentPage equals totalPage and no further request is made.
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

        // The cast requires the fragment to be hosted by MyCollectActivity; any other host throws
        // ClassCastException on click.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MyCollectActivity activity = (MyCollectActivity) getActivity();
                // Only topics whose s_t_pub is "1" open. Any other value shows a toast saying the
                // song has been taken down. The topic id fills two argument slots, and the
                // position is passed as a string.
                if (topics.get(i).s_t_pub.equals("1")) {
                    activity.openActivity(topics.get(i).s_t_id, topics.get(i).s_t_type, topics.get(i).s_t_id, topics.get(i).s_t_name, i + "", "");
                } else {
                    Toast.makeText(getContext(), "歌曲已下架", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    /**
     * Posts userid and page to the collect endpoint and handles the reply in the callback. append
     * false replaces topics; true adds the page to the end. Exceptions thrown while building or
     * sending the request are caught and only printed, so the list stays as it was.
     */
    public void loadPage(final int page, final boolean append) {
        try {
            RequestParams requestParams = new RequestParams(getContext());
            requestParams.getParams().addProperty("userid", MyApplication.getInstance().getAppUserId());
            requestParams.getParams().addProperty("page", page + "");
            LogRecorder.getInstance().log(tag, "http://api.collect.example/getmp3topiccollects" + "  getCollectMp3Topic requestParams-->" + requestParams.getParams().toString());

            OKUtils.getInstance().request("http://api.collect.example/getmp3topiccollects", requestParams, new OKUtils.Func1() {
                @Override
                public void onResponse(HttpResult httpResult) {
                    // The spinner is hidden on every reply, whatever its code.
                    progressBar.setVisibility(View.GONE);
                    if (httpResult.getCode() == 200) {
                        emptyText.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                        // The whole data payload is parsed as a CollectMp3TopicModel. currentPage
                        // advances only here, so a failed request leaves it unchanged and the same
                        // page can be requested again.
                        CollectMp3TopicModel collectMp3TopicModel = gson.fromJson(httpResult.getData().toString(), CollectMp3TopicModel.class);
                        currentPage++;
                        totalPage = collectMp3TopicModel.totalpage;
                        if (!append) {
                            topics = collectMp3TopicModel.data.mp3topiclist;
                        } else {
                            topics.addAll(collectMp3TopicModel.data.mp3topiclist);
                        }
                    } else {
                        // A non-200 code is treated as an empty collection: the placeholder is
                        // shown and loaded topics are cleared, even on an append request.
                        emptyText.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyImage.setImageBitmap(FileUtils.decodeRawBitmap(getContext(), R.drawable.nocollects));
                        topics.clear();
                    }
                    // Runs in both branches, so the grid redraws from whatever topics now holds.
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds topics to the grid. The count follows topics.size(), and each cell is a
     * collect_mp3_item that shows the topic name.
     */
    public class CollectMp3TopicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New cells inflate the item layout and keep the title view in a ViewHolder stored as
            // the view's tag.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.collect_mp3_item, null);
                FrameLayout rootView = (FrameLayout) view.findViewById(R.id.collect_mp3_root);
                holder.titleView = (TextView) view.findViewById(R.id.collect_mp3_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                // Recycled cells get their text color recomputed before the reuse check, so a cell
                // returned early still matches its topic's s_t_pub state.
                if (topics.get(i).s_t_pub.equals("1")) {
                    holder.titleView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    ColorMatrix cm = new ColorMatrix();
                    cm.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                    holder.titleView.setTextColor(getResources().getColor(R.color.recordsinger));
                }
                //已绑定同一标题时直接复用
                if (((String) holder.titleView.getTag()).equals(topics.get(i).s_t_name)) {
                    // Every bind below ends by tagging the title with the name, so a recycled cell
                    // always carries the name it last showed. A matching name skips rebinding.
                    return view;
                }
            }

            String title = topics.get(i).s_t_name;

            // Published topics ("1") get white text; all others get the recordsinger color.
            if (topics.get(i).s_t_pub.equals("1")) {
                holder.titleView.setTextColor(getResources().getColor(R.color.white));
            } else {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                holder.titleView.setTextColor(getResources().getColor(R.color.recordsinger));
            }
            holder.titleView.setText(title);
            // This tag is the value the early-return check above compares against.
            holder.titleView.setTag(topics.get(i).s_t_name);

            return view;
        }

        public class ViewHolder {
            public TextView titleView;
        }
    }

}
