/*
 * Shows the user's favourite songs in a focus-driven grid and starts playback when one is clicked.
 * When the view is created it fills the grid from the local favourite lists, newest first, and
 * only if those are empty does it ask the backend for pages, appending each answer and rebuilding
 * the playable Music list from everything loaded so far. mp3List feeds the grid and musicList
 * feeds the player, so the two must stay index-aligned. While backend pages are shown, selecting
 * the last item requests the next page, and page, totalPage and loading keep requests from
 * overlapping or running past the end. A click records the song id and audio type in
 * MyApplication, replaces the play queue unless that song is already playing, and opens
 * SongPlayActivity.
 */
package com.priterel.kuwo.fragment;

import android.content.Intent;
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

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.PlayMusicHelper;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwVideoListener;
import cn.zenrevik.service.PlayProxy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.activity.SongPlayActivity;
import com.priterel.kuwo.model.CollectMp3Model;
import com.priterel.kuwo.model.SongListModel;
import com.priterel.kuwo.utils.FileUtils;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.RequestParams;
import com.priterel.kuwo.view.TvFocusGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Collectmp3Fragment extends Fragment {
    public static final String COLLECT_MP3_URL = "http://api.collect.example/getmp3collects";

    /**
     * Despite its name, this holds the grid item view last selected, not the fragment's root; the
     * grid focus listener recolours it.
     */
    public View rootView;
    /**
     * Layout inflated in onCreateView and returned as the fragment's view.
     */
    public View inflatedView;
    public TvFocusGridView gridView;
    public CollectMp3Adapter adapter;
    /**
     * Built in onCreate and used in loadPage to parse each backend answer.
     */
    public Gson gson;
    public TextView emptyText;
    public ImageView emptyImage;
    public ProgressBar progressBar;

    /**
     * mp3List and musicList are filled and reversed together (on backend pages musicList is rebuilt
     * from mp3List), so index i names the same track in both. The click handler indexes musicList
     * with a grid position.
     */
    public ArrayList<CollectMp3Model.CollectMp3> mp3List = new ArrayList<>();
    /**
     * Counts the backend pages received so far, so 0 means none yet and the next request asks for
     * page + 1; totalPage holds the count from the latest answer.
     */
    public int page = 0;
    public int totalPage;
    /**
     * Set when a backend request starts and cleared only in its callback, so the load-more check
     * cannot fire a second request meanwhile.
     */
    public boolean loading;
    /**
     * Rebuilt alongside musicList on each backend answer, holding the id and name of every entry
     * in mp3List.
     */
    public List<SongListModel.SongListItem> songItems = new ArrayList<>();
    public List<Music> musicList = new ArrayList<>();

    // Static accessors used by the result callback classes.
    public static View getRootView(Collectmp3Fragment fragment) {
        return fragment.rootView;
    }

    public static TvFocusGridView getGridView(Collectmp3Fragment fragment) {
        return fragment.gridView;
    }

    public static CollectMp3Adapter getAdapter(Collectmp3Fragment fragment) {
        return fragment.adapter;
    }

    public static ArrayList getMp3List(Collectmp3Fragment fragment) {
        return fragment.mp3List;
    }

    public static List getMusicList(Collectmp3Fragment fragment) {
        return fragment.musicList;
    }

    public static ProgressBar getProgressBar(Collectmp3Fragment fragment) {
        return fragment.progressBar;
    }

    public static TextView getEmptyText(Collectmp3Fragment fragment) {
        return fragment.emptyText;
    }

    public static ImageView getEmptyImage(Collectmp3Fragment fragment) {
        return fragment.emptyImage;
    }

    public static Gson getGson(Collectmp3Fragment fragment) {
        return fragment.gson;
    }

    /**
     * Post-increment, so it returns the old page number; the callback ignores that value and only
     * needs the increment.
     */
    public static int getAndIncrementPage(Collectmp3Fragment fragment) {
        return fragment.page++;
    }

    /**
     * Returns the value it was given.
     */
    public static View setRootView(Collectmp3Fragment fragment, View rootView) {
        fragment.rootView = rootView;
        return rootView;
    }

    public static int setTotalPage(Collectmp3Fragment fragment, int totalPage) {
        fragment.totalPage = totalPage;
        return totalPage;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so the analytics
        // calls pair up.
        MobclickAgent.onPageEnd("Collectmp3Fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paging restarts at zero on resume only while nothing has been loaded. The lists are not cleared here.
        if (mp3List.isEmpty()) {
            page = 0;
        }
        MobclickAgent.onPageStart("Collectmp3Fragment");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HTML escaping only affects serialisation; here Gson is used only for fromJson.
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so no layout params from a container are applied.
        inflatedView = View.inflate(getContext(), R.layout.fragment_collectmp3, null);
        gridView = inflatedView.findViewById(R.id.collectmp3_gv_id);
        emptyText = inflatedView.findViewById(R.id.tv_nocollect);
        emptyImage = inflatedView.findViewById(R.id.iv_nocollect);
        ImageView slistIcon = inflatedView.findViewById(R.id.iv_slist_icon);
        progressBar = inflatedView.findViewById(R.id.pb_collect);
        // Replaces the default selector with a colour resource; the focus highlight comes from the
        // background swaps in the listeners below.
        gridView.setSelector(R.color.trans);
        adapter = new CollectMp3Adapter();
        gridView.setAdapter(adapter);
        // When the grid gains focus, the last selected item gets the highlighted background, and
        // it reverts when focus leaves. The null check covers the time before any item has been
        // selected.
        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (null != rootView) {
                        rootView.findViewById(R.id.collect_mp3_root).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_mvlist_bg));
                    }
                } else if (null != rootView) {
                    rootView.findViewById(R.id.collect_mp3_root).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_bg_normal));
                }
            }
        });
        gridView.setOnItemFocusSelectListener(new TvFocusGridView.onItemFocusSelectedListener() {
            @Override
            public void onItemFocused(View categoryView, int position) {
                categoryView.findViewById(R.id.collect_mp3_root).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_mvlist_bg));
            }

            @Override
            public void onItemUnfocused(View categoryView, int position) {
                categoryView.findViewById(R.id.collect_mp3_root).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_bg_normal));
            }
        });

        // Forwards the selection to the grid first, then remembers the selected view so the focus
        // listener can restyle it.
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                gridView.onItemSelected(adapterView, view, position, l);
                rootView = view;
                // Positions that are multiples of 3 (0, 3, 6 …) send left focus to the view with
                // id fl_1.
                if (position % 3 == 0 || position == 0) {
                    adapterView.setNextFocusLeftId(R.id.fl_1);
                }
                // page advances only on the backend's answers, so page > 0 means the grid is on its pages.
                if (page > 0 && !loading && position >= mp3List.size() - 1 && totalPage > page) {
                    loadPage(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is stored before fetchVoiceAlbums runs, because that call's callbacks
                // compare against it later. The audio type starts as "kwaudio" and may be switched
                // asynchronously.
                MyApplication.getInstance().setCurrentSongId(mp3List.get(position).s_id);
                MyApplication.getInstance().setAudioType("kwaudio");
                // Long.parseLong throws NumberFormatException if s_id is not numeric.
                fetchVoiceAlbums(Long.parseLong(mp3List.get(position).s_id));

                // The queue is replaced unless the clicked song's id equals the now-playing rid
                // and the player is past INIT. Example: rid 123 is playing and the item with s_id
                // "123" is clicked, so the queue is left alone and the player screen opens on the
                // current playback.
                Music music = ModMgr.getPlayControl().getNowPlayingMusic();
                if (music != null){
                    if (!MyApplication.getInstance().getCurrentSongId().equals(String.valueOf(music.rid))){
                        PlayMusicHelper.replaceAndPlay(musicList, position);
                    }else{
                        if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.INIT){
                            PlayMusicHelper.replaceAndPlay(musicList, position);
                        }

                    }
                }else{
                    PlayMusicHelper.replaceAndPlay(musicList, position);
                }


                Intent intent = new Intent();
                intent.setClass(getActivity(), SongPlayActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
            }
        });

        // Must run after the adapter and progressBar are assigned above, because loadFavorites
        // uses both.
        loadFavorites();

        return inflatedView;
    }

    /**
     * Fetches the album list through KwApi and starts one fetchVoiceMusics request per album
     * returned. An empty or null result does nothing.
     */
    public void fetchVoiceAlbums(final long rid){
        KwApi.fetch51VoiceAlbums(new KwVideoListener<List<AlbumInfo>>() {
            @Override
            public void onFetched(int errorNo, String msg, List<AlbumInfo> result) {
                if (result != null && result.size() > 0){
                    for (AlbumInfo albumInfo : result){
                        fetchVoiceMusics(String.valueOf(albumInfo.getId()), rid);
                    }
                }
            }
        });
    }

    /**
     * Looks up the tracks of one album by id. The audio type becomes "kwaudio51" only if the album
     * holds rid and rid is still the current song, so a late answer for an earlier click cannot
     * change the type of a newer one.
     */
    public void fetchVoiceMusics(String albumId, final long rid){
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(albumId);
        KwApi.fetch51VoiceMusics(albumInfo, new KwVideoListener<List<Music>>() {
            @Override
            public void onFetched(int errorNo, String msg, List<Music> result) {
                if (result != null && result.size() > 0){
                    for (Music m : result){
                        if (m.rid == rid && String.valueOf(rid).equals(MyApplication.getInstance().getCurrentSongId())){
                            MyApplication.getInstance().setAudioType("kwaudio51");
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears both lists and fills them with every track of the local favourite lists.
     */
    public final void loadFavorites() {
        // The page reset makes any later backend paging start again at page 1.
        mp3List.clear();
        this.musicList.clear();
        page = 0;
        // Tracks from every favourite list are concatenated in iteration order, and duplicates
        // across lists are kept.
        Collection<MusicList> musicLists = ModMgr.getListMgr().getList(ListType.LIST_MY_FAVORITE);
        // The loop variable shadows the musicList field, which is why the field is reached through
        // this below.
        for(MusicList musicList : musicLists){
            Iterator<Music> musics = musicList.iterator();
            while (musics.hasNext()){
                Music music = musics.next();
                this.musicList.add(music);
                CollectMp3Model.CollectMp3 collectMp3 = new CollectMp3Model.CollectMp3();
                collectMp3.s_id = music.rid + "";
                collectMp3.s_name = music.name;
                collectMp3.s_type = "kwmp3";
                // Both lists get one entry per track in the same step, keeping index i the same
                // song in each.
                mp3List.add(collectMp3);
            }
        }
        // Show the most recently added favorites first
        Collections.reverse(mp3List);
        Collections.reverse(this.musicList);
        adapter.notifyDataSetChanged();
        // Empty-state views are not touched here. With no local favourites the backend's pages
        // are asked for, and only their answer shows the empty state.
        progressBar.setVisibility(View.GONE);
        if (mp3List.isEmpty()) {
            loadPage(false);
        }
    }

    /**
     * Requests the next page (page + 1, 1-based) of the user's favourite songs from the app
     * backend; the answer is appended to mp3List, and songItems and musicList are rebuilt from it.
     */
    public void loadPage(final boolean refreshPage) {
        RequestParams requestParams = new RequestParams(getContext());
        // The user id comes from MyApplication, and the page number is sent as a string.
        requestParams.getParams().addProperty("userid", MyApplication.getInstance().getAppUserId());
        requestParams.getParams().addProperty("page", (page + 1) + "");
        // Set before the request is sent, so the load-more check sees a pending request right
        // away.
        loading = true;
        OKUtils.getInstance().request(COLLECT_MP3_URL, requestParams, new OKUtils.Func1() {
            // Copies of the flag and the fragment reference, read by the callback when the answer
            // arrives.
            public boolean refresh = refreshPage;
            public Collectmp3Fragment fragment = Collectmp3Fragment.this;

            @Override
            public void onResponse(HttpResult result) {
                Collectmp3Fragment.getProgressBar(this.fragment).setVisibility(View.GONE);
                // Cleared for every answer, successful or not, so a failed page can be requested
                // again. page only advances on success, so the retry asks for the same page
                // number.
                this.fragment.loading = false;

                // Only code 200 counts as success, and any other code leaves all lists untouched.
                if (result.getCode() == 200) {
                    Collectmp3Fragment.getEmptyText(this.fragment).setVisibility(View.GONE);
                    Collectmp3Fragment.getEmptyImage(this.fragment).setVisibility(View.GONE);
                    // The body of getData() is parsed as a CollectMp3Model, from which totalpage
                    // and data.mp3list are read.
                    CollectMp3Model collectMp3Model = Collectmp3Fragment.getGson(this.fragment).fromJson(result.getData().toString(), CollectMp3Model.class);
                    Collectmp3Fragment.getAndIncrementPage(this.fragment);
                    Collectmp3Fragment.setTotalPage(this.fragment, collectMp3Model.totalpage);
                    if (!this.refresh) {
                        Collectmp3Fragment.getMp3List(this.fragment).addAll(collectMp3Model.data.mp3list);
                    } else {
                        Collectmp3Fragment.getMp3List(this.fragment).addAll(collectMp3Model.data.mp3list);
                    }

                    // Rebuilt from the whole mp3List, so songItems and musicList mirror every page loaded so
                    // far in the same order.
                    this.fragment.songItems = new ArrayList<>();
                    this.fragment.musicList = new ArrayList<>();
                    for (CollectMp3Model.CollectMp3 mp3 :
                            (ArrayList<CollectMp3Model.CollectMp3>) Collectmp3Fragment.getMp3List(this.fragment)) {
                        SongListModel.SongListItem songListItem = new SongListModel.SongListItem();
                        songListItem.s_id = mp3.s_id;
                        songListItem.s_name = mp3.s_name;
                        this.fragment.songItems.add(songListItem);
                        Music music = new Music();
                        // Built from the id and name only; a non-numeric s_id throws
                        // NumberFormatException here.
                        music.rid = Long.parseLong(mp3.s_id);
                        music.name = mp3.s_name;
                        this.fragment.musicList.add(music);
                    }
                } else {
                    // A failure shows the empty state only when nothing at all has been loaded;
                    // otherwise the songs already shown stay visible.
                    if (Collectmp3Fragment.getMp3List(this.fragment).size() == 0) {
                        Collectmp3Fragment.getEmptyText(this.fragment).setVisibility(View.VISIBLE);
                        Collectmp3Fragment.getEmptyImage(this.fragment).setVisibility(View.VISIBLE);
                        Collectmp3Fragment.getEmptyImage(this.fragment).setImageBitmap(FileUtils.decodeRawBitmap(this.fragment.getContext(), R.drawable.nocollects));
                    }
                }
                // Called for both outcomes so the grid redraws from mp3List either way.
                Collectmp3Fragment.getAdapter(this.fragment).notifyDataSetChanged();
            }
        });
    }

    /**
     * Grid adapter over mp3List that shows each entry's s_name in one cell. getItem and getItemId
     * both return the position.
     */
    public class CollectMp3Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mp3List.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.collect_mp3_item, null);
                FrameLayout root = convertView.findViewById(R.id.collect_mp3_root);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.collect_mp3_title);
                convertView.setTag(viewHolder);
            } else {
                // A recycled view carries its holder as a tag, and the title's own tag holds the
                // name it last showed.
                viewHolder = (ViewHolder) convertView.getTag();
                // If the recycled cell already shows this name, it is returned without calling
                // setText again.
                if (viewHolder.textView.getTag().equals(mp3List.get(position).s_name)) {
                    return convertView;
                }
            }
            String text = mp3List.get(position).s_name;
            viewHolder.textView.setText(text);
            // The tag is set on every bind, so the comparison above always has a value on the next
            // reuse.
            viewHolder.textView.setTag(mp3List.get(position).s_name);
            return convertView;
        }

        /**
         * Caches the title TextView of one grid cell so findViewById runs only when the cell is
         * first inflated.
         */
        public class ViewHolder {
            public TextView textView;
        }
    }
}
