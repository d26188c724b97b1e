/*
 * Shows an artist browser for a remote-driven screen, with a horizontal row of artist types, a
 * horizontal row of letter sections, and a six-column grid of artist heads. Focusing a type waits
 * 500 ms and then asks KwApi for that ArtistType. A successful reply fills onlineSections and
 * azLetters, and shows section 0 in the grid. Focusing a letter waits 500 ms and then copies the
 * matching section into artistDetails, which the grid adapter reads. The three inner adapters
 * share the fragment's lists and indices (typeIndex, azIndex, lastLoadKey, artistsLoaded,
 * focusSource), and EventBus messages move focus between the rows.
 */
package com.priterel.kuwo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.base.ArtistType;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.AlbumInfoActivity;
import com.priterel.kuwo.leanback.recycle.RecyclerViewTV;
import com.priterel.kuwo.model.ArtistTypeModel;
import com.priterel.kuwo.model.MsgEvent;
import com.priterel.kuwo.model.SearchAllArtistModel;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.RequestParams;
import com.priterel.kuwo.utils.UrlCache;
import com.priterel.kuwo.view.ArtistHeadRelativeLayout;
import com.priterel.kuwo.view.ArtistLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapters are inner classes so they can read and write the fragment's lists and indices
 * directly. Each one refreshes only through notifyDataSetChanged after those shared lists change.
 */
public class ArtistFragment extends Fragment implements IFragmentBase {
    private String tag = "ArtistFragment";
    /**
     * These are assigned in onCreateView and stay null before it; setUserVisibleHint checks
     * typeRecycler for null for that reason.
     */
    private RecyclerViewTV typeRecycler, azRecycler;
    private RecyclerViewTV headerRecycler;
    private ArtistTypeAdapter typeAdapter;    //华语..日韩 欧美
    private ArtistAZAdapter azAdapter;          //热门~Z
    private ArtistHeaderAdapter headerAdapter;       //歌手专辑数据
    private ScrollView scrollView;
    private Gson gson;
    /**
     * Starts with one default entry added in onCreate. loadTypes and fetchTypes replace the whole
     * list reference rather than adding to it.
     */
    private ArrayList<String> types = new ArrayList<String>();
    /**
     * Artists shown in the grid. fetchArtists and loadArtistsAt clear and refill it in place, then
     * notify headerAdapter.
     */
    private ArrayList<SearchAllArtistModel.SearchArtistDetail> artistDetails = new ArrayList<SearchAllArtistModel.SearchArtistDetail>();
    /**
     * Holds the artist tile that currently has focus, and is set back to null when that tile loses
     * focus.
     */
    private View focusedView;
    /**
     * A single animation, built in onCreate, that every focused artist tile shares.
     */
    private Animation scaleAnimation;
    /**
     * Copied into azLetters in onCreate so the letter row has entries before any fetch; a
     * successful fetch replaces them with the section names.
     */
    private String[] azLetterArray = new String[]{
            "热门", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"
    };
    private List<String> azLetters = new ArrayList<String>();

    /**
     * Positions of the last focused type and letter. The focus listeners set them, and the delayed
     * runnables read them when they fire.
     */
    private int typeIndex = 0, azIndex = 0;
    /**
     * Key of the last section shown, built as type + "_" + letter, e.g. "华语全部_A". The start value
     * "0" has no underscore, so it never equals a built key.
     */
    private String lastLoadKey = "0";
    /**
     * Set to "type", "az" or "artist" by the focus listeners of the matching row; it is empty
     * until one of them fires.
     */
    private String focusSource = "";
    /**
     * Bound to the looper of the thread that creates the fragment. It delays type and letter loads
     * by 500 ms and cancels pending ones.
     */
    Handler handler = new Handler();
    @Override
    public void onDestroy() {
        // This pairs with the EventBus call made in onCreate().
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //加载歌手类别
    public final void loadTypes() {
        // A non-null cache is parsed without any network call, and only null falls back to
        // fetchTypes. An empty string does neither, so types keeps its previous contents.
        String cache = UrlCache.readCache(ArtistFragment.this.getActivity(),
                "http://api.music-tv.example/index/artistype", 3600 * 5 * 1000);
        if (cache != null) {
            if (!cache.isEmpty()) {
                // A null parse result leaves types unchanged; otherwise the list is swapped and
                // the type row is redrawn.
                ArtistTypeModel artistTypeModel = gson.fromJson(cache, ArtistTypeModel.class);
                if (artistTypeModel != null) {
                    types = artistTypeModel.data.datalist;
                    typeAdapter.notifyDataSetChanged();
                }
            }
        } else {
            fetchTypes();
        }
    }

    /**
     * Requests the type list through OKUtils. On HTTP 200 it parses the body, replaces types,
     * redraws the type row, and stores the raw body in the cache under the same URL key so that
     * loadTypes can read it next time. Other codes are ignored, and exceptions thrown while
     * sending are printed and swallowed.
     */
    public void fetchTypes() {
        try {
            RequestParams params = new RequestParams(ArtistFragment.this.getActivity());
            OKUtils.getInstance().request("http://api.music-tv.example/index/artistype", params, new OKUtils.Func1() {
                @Override
                public void onResponse(HttpResult result) {
                    if (result.getCode() == 200) {
                        ArtistTypeModel artist = gson.fromJson(result.getData().toString(), ArtistTypeModel.class);
                        if (artist != null) {
                            types = artist.data.datalist;
                            typeAdapter.notifyDataSetChanged();
                            UrlCache.saveCache(ArtistFragment.this.getActivity(), result.getData().toString(),
                                    "http://api.music-tv.example/index/artistype");
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getFocusSource() {
        return focusSource;
    }

    /**
     * Runs on the main thread because every case touches views. Codes 60001 to 60004 move focus to
     * the letter row, the type row, the first artist, or back to the top; any other code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent event) {
        switch (event.getEventType()) {
            case 60001:
                // Letter focus waits until a fetch has produced sections, because until then
                // azLetters may still hold the default letters.
                if (artistsLoaded) {
                    azAdapter.focusLetter(azIndex);
                }
                break;
            case 60002:
                typeAdapter.focusType(typeIndex);
                // Keeps the selected letter coloured while focus moves up to the type row.
                azAdapter.highlightLetter(azIndex);
                break;
            case 60003:
                headerAdapter.focusArtist(0);
                break;
            case 60004:
                typeRecycler.setVisibility(View.VISIBLE);
                azRecycler.setVisibility(View.VISIBLE);
                scrollView.smoothScrollTo(0, 0);
                azAdapter.focusLetter(azIndex);
                break;
        }
    }

    //拦截过快的连续按键
    private long lastKeyTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long currentTime = System.currentTimeMillis();
        int eventTime = 180;//自己设定一个合理的数值
        // A key within 180 ms of the last accepted one is consumed by returning true. With keys at
        // 1000 and 1100 ms, the second is dropped, and since lastKeyTime stays at 1000, a key at
        // 1190 ms passes (190 ≥ 180).
        if (currentTime - lastKeyTime < eventTime) {
            return true;
        }
        lastKeyTime = currentTime;
        return false;
    }
    /**
     * Grid adapter for artistDetails. Tile position decides the edge flags set in the listener
     * registered in onCreateView.
     */
    public class ArtistHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public long getItemId(int position) {
            // With setHasStableIds(true) in onCreateView, the item id is simply the position.
            return position;
        }

        @Override
        public int getItemCount() {
            // Reports zero items while types is empty, even if artistDetails holds entries.
            if (types.size() > 0) {
                return artistDetails.size();
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ArtistFragment.this.getActivity()).inflate(R.layout.artistfrag_artist_item, parent, false);
            return new ViewHolder_Artist(view);
        }
        //放上去后，会获取焦点
        public void focusArtist(int index) {
            try {
                RecyclerView.ViewHolder holder = headerRecycler.findViewHolderForAdapterPosition(index);
                if (holder != null && holder instanceof ViewHolder_Artist) {
                    ViewHolder_Artist artistHolder = (ViewHolder_Artist) holder;
                    artistHolder.headImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_artisthead_focus));
                    artistHolder.artistLayout.requestFocus();//获取焦点
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Name and image are bound only when types is non-empty, but the listeners below are
            // attached in every case. skipMemoryCache keeps Glide from holding these heads in its
            // memory cache.
            if (types.size() > 0) {
                ViewHolder_Artist viewHolder = (ViewHolder_Artist) holder;
                viewHolder.nameView.setText(artistDetails.get(position).artist);
                String imgUrl = artistDetails.get(position).artisthead;
                Glide.with(ArtistFragment.this.getActivity()).load(imgUrl)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.kwdefaulta).into(viewHolder.headImage);
            }

            ViewHolder_Artist Holder = (ViewHolder_Artist) holder;
            // position is captured at bind time, and artistDetails is read when the click happens.
            // The click reports a path of the form "CHGS_<type>_<letter>_<artist>" and then opens
            // AlbumInfoActivity with the artist's id, name and head URL, and type "artist".
            Holder.artistLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report reads azLetters at azIndex, so it is sent only while the letter
                    // list has entries.
                    if (azLetters.size() > 0) {
                        OKUtils.getInstance().reportPath(ArtistFragment.this.getActivity(),
                                "CHGS_" + types.get(typeIndex) + "_" + azLetters.get(azIndex) + "_" + artistDetails.get(position).artist, "17");
                    }
                    Intent intent = new Intent(ArtistFragment.this.getActivity(), AlbumInfoActivity.class);
                    intent.putExtra("id", artistDetails.get(position).id);
                    intent.putExtra("title", artistDetails.get(position).artist);
                    intent.putExtra("head", artistDetails.get(position).artisthead);
                    intent.putExtra("type", "artist");
                    startActivity(intent);
                }
            });

            // On focus, the tile gets the focus background, white bold text and the shared scale
            // animation. On blur, clearAnimation undoes the scale and the faded normal style
            // returns.
            Holder.artistLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        focusSource = "artist";
                        ((ViewHolder_Artist) holder).headImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_artisthead_focus));
                        ((ViewHolder_Artist) holder).nameView.setTextColor(getResources().getColor(R.color.white));
                        ((ViewHolder_Artist) holder).nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        ((ViewHolder_Artist) holder).artistLayout.bringToFront();
                        ((ViewHolder_Artist) holder).artistLayout.startAnimation(scaleAnimation);
                        focusedView = ((ViewHolder_Artist) holder).artistLayout;
                    } else {
                        focusedView = null;
                        ((ViewHolder_Artist) holder).artistLayout.clearAnimation();
                        ((ViewHolder_Artist) holder).headImage.setBackgroundDrawable(null);
                        ((ViewHolder_Artist) holder).nameView.setTextColor(getResources().getColor(R.color.fivewhite));
                        ((ViewHolder_Artist) holder).nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            });
        }

        /**
         * Caches the three child views of one artist tile so bind and focus code don't look them
         * up again.
         */
        public class ViewHolder_Artist extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ImageView headImage;
            public ArtistHeadRelativeLayout artistLayout;

            public ViewHolder_Artist(View itemView) {
                super(itemView);
                artistLayout = (ArtistHeadRelativeLayout) itemView.findViewById(R.id.artistfrag_item);
                nameView = (TextView) itemView.findViewById(R.id.artistfrag_name);
                headImage = (ImageView) itemView.findViewById(R.id.artistfrag_head);
            }
        }
    }
    /**
     * True only after a successful fetch returned at least one section, and cleared at the start
     * of each fetchArtists. It gates loadArtistsAt and event 60001.
     */
    boolean artistsLoaded = false;

    //字母栈
    public class ArtistAZAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Letter-row adapter. Its positions line up with onlineSections, because each successful
         * fetch builds azLetters from those sections in the same order.
         */
        @Override
        public int getItemCount() {
            if (azLetters.size() > 0) {
                return azLetters.size();
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ArtistFragment.this.getActivity()).inflate(R.layout.artist_az_item, parent, false);
            return new ViewHolder_ArtistAZType(view);
        }

        //获得焦点
        public void focusLetter(int index) {
            // Gives the letter at index the focus background and requests focus, but only if that
            // item is currently laid out.
            RecyclerView.ViewHolder holder = azRecycler.findViewHolderForAdapterPosition(index);
            if (holder != null && holder instanceof ViewHolder_ArtistAZType) {
                ViewHolder_ArtistAZType azHolder = (ViewHolder_ArtistAZType) holder;
                azHolder.letterView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_albuminfo_button_focus));
                azHolder.letterContainer.requestFocus();//获取焦点
            }
        }

        /**
         * Returns one letter to the faded colour, for example the old selection when a new letter
         * gains focus.
         */
        public void resetLetterColor(int index) {
            RecyclerView.ViewHolder holder = azRecycler.findViewHolderForAdapterPosition(index);
            if (holder != null && holder instanceof ViewHolder_ArtistAZType) {
                ((ViewHolder_ArtistAZType) holder).letterView.setTextColor(getResources().getColor(R.color.fivewhite));
            }
        }

        /**
         * Colours one letter as selected without giving it focus; used after blur and by event
         * 60002.
         */
        public void highlightLetter(int index) {
            RecyclerView.ViewHolder holder = azRecycler.findViewHolderForAdapterPosition(index);
            if (holder != null && holder instanceof ViewHolder_ArtistAZType) {
                ((ViewHolder_ArtistAZType) holder).letterView.setTextColor(getResources().getColor(R.color.selectcolor));
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Text and colour are bound only when both lists have entries; the focus listener is
            // attached regardless.
            if (types.size() > 0 && azLetters.size() > 0) {
                ViewHolder_ArtistAZType viewHolder = (ViewHolder_ArtistAZType) holder;
                viewHolder.letterView.setText(azLetters.get(position));
                // The letter at azIndex is coloured as selected when bound, and every other letter
                // is reset, so recycled views do not keep an old colour.
                if (position == azIndex) {
                    viewHolder.letterView.setTextColor(getResources().getColor(R.color.selectcolor));
                } else {
                    viewHolder.letterView.setTextColor(getResources().getColor(R.color.fivewhite));
                }
            }
            ViewHolder_ArtistAZType Holder = (ViewHolder_ArtistAZType) holder;
            // On focus, the old selection is reset, azIndex moves to this letter, and the grid
            // scrolls back to its first item. The section load waits 500 ms. On blur, the letter
            // loses its focus style while the selected letter keeps its colour.
            Holder.letterContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        focusSource = "az";
                        resetLetterColor(azIndex);
                        azIndex = position;
                        headerRecycler.smoothScrollToPosition(0);
                        ((ViewHolder_ArtistAZType) holder).letterView.setTextColor(getResources().getColor(R.color.aritisttype));
                        ((ViewHolder_ArtistAZType) holder).letterView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_albuminfo_button_focus));
                        if (types.size() > 0) {
                            // Cancelling before posting means that quick moves across letters load
                            // only the last one: going A→B→C inside 500 ms loads C alone.
                            handler.removeCallbacks(azSelectRunnable);
                            handler.postDelayed(azSelectRunnable, 500);
                        }
                    } else {
                        ((ViewHolder_ArtistAZType) holder).letterView.setTextColor(getResources().getColor(R.color.fivewhite));
                        ((ViewHolder_ArtistAZType) holder).letterView.setBackgroundDrawable(null);
                        highlightLetter(azIndex);
                    }
                }
            });
        }

        public class ViewHolder_ArtistAZType extends RecyclerView.ViewHolder {
            public TextView letterView;
            public RelativeLayout letterContainer;

            public ViewHolder_ArtistAZType(View itemView) {
                super(itemView);
                letterView = (TextView) itemView.findViewById(R.id.artist_az_tv);
                letterContainer = (RelativeLayout) itemView.findViewById(R.id.artist_az_rl);
            }
        }
    }

    //歌手类型，华语~欧美
    public class ArtistTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Type-row adapter, sized directly by the types list.
         */
        @Override
        public int getItemCount() {
            return types.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ArtistFragment.this.getActivity()).inflate(R.layout.artist_type_item, parent, false);
            return new ViewHolder_ArtistType(view);
        }

        /**
         * Focuses the type at index if it is laid out, drawing the focus background on it.
         */
        public void focusType(int index) {
            RecyclerView.ViewHolder holder = typeRecycler.findViewHolderForAdapterPosition(index);
            if (holder != null && holder instanceof ViewHolder_ArtistType) {
                ViewHolder_ArtistType typeHolder = (ViewHolder_ArtistType) holder;
                typeHolder.typeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_albuminfo_button_focus));
                typeHolder.typeContainer.requestFocus();//获取焦点
            }
        }

        public void highlightType(int index) {
            RecyclerView.ViewHolder holder = typeRecycler.findViewHolderForAdapterPosition(index);
            if (holder != null && holder instanceof ViewHolder_ArtistType) {
                ((ViewHolder_ArtistType) holder).typeView.setTextColor(getResources().getColor(R.color.selectcolor));
            }
        }

        public void resetType(int index) {
            RecyclerView.ViewHolder holder = typeRecycler.findViewHolderForAdapterPosition(index);
            if (holder != null && holder instanceof ViewHolder_ArtistType) {
                ((ViewHolder_ArtistType) holder).typeView.setTextColor(getResources().getColor(R.color.fivewhite));
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            ViewHolder_ArtistType viewHolder = (ViewHolder_ArtistType) holder;
            viewHolder.typeView.setText(types.get(position));
            // Only position 0 gets the selected colour at bind time.
            if (position == 0) {
                viewHolder.typeView.setTextColor(getResources().getColor(R.color.selectcolor));
            }
            ViewHolder_ArtistType Holder = (ViewHolder_ArtistType) holder;
            // On focus, a different type than the current one sends the letter row back to its
            // first item and resets azIndex to 0 before typeIndex is updated. The type fetch then
            // waits 500 ms, and a newer focus cancels the pending one.
            Holder.typeContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        focusSource = "type";
                        resetType(typeIndex);
                        // The comparison has to come before typeIndex is assigned; otherwise it
                        // could never see a change of type.
                        if (typeIndex != position) {
                            azRecycler.smoothScrollToPosition(0);
                            azAdapter.resetLetterColor(azIndex);
                            azIndex = 0;
                        }
                        typeIndex = position;
                        ((ViewHolder_ArtistType) holder).typeView.setTextColor(getResources().getColor(R.color.aritisttype));
                        ((ViewHolder_ArtistType) holder).typeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_albuminfo_button_focus));
                        handler.removeCallbacks(typeSelectRunnable);
                        handler.postDelayed(typeSelectRunnable, 500);
                    } else {
                        ((ViewHolder_ArtistType) holder).typeView.setTextColor(getResources().getColor(R.color.fivewhite));
                        ((ViewHolder_ArtistType) holder).typeView.setBackgroundDrawable(null);
                        highlightType(typeIndex);
                    }
                }
            });

            // Pressing up from any type moves focus to the view with id main_view4.
            viewHolder.typeContainer.setNextFocusUpId(R.id.main_view4);
        }

        /**
         * Caches the text view and its container for one type item.
         */
        public class ViewHolder_ArtistType extends RecyclerView.ViewHolder {
            public TextView typeView;
            public RelativeLayout typeContainer;

            public ViewHolder_ArtistType(View itemView) {
                super(itemView);
                typeView = (TextView) itemView.findViewById(R.id.artist_type_tv);
                typeContainer = (RelativeLayout) itemView.findViewById(R.id.artist_type_rl);
            }
        }
    }
    /*------------网络请求相关{*/
    //请求该歌手类型
    Runnable typeSelectRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads typeIndex when the runnable fires, so it uses the last type focused during the
            // 500 ms wait.
            selectTypeByName(types.get(typeIndex));
        }
    };
    /**
     * Clearing retriedArtistType lets each new selection retry once after a parse error. Twelve
     * names map to ArtistType values, and a name outside them starts no fetch.
     */
    public final void selectTypeByName(String typename) {
        retriedArtistType = null;
        switch (typename) {
            case "华语全部":
                fetchArtists(ArtistType.ChineseAll);
                break;
            case "华语男":
                fetchArtists(ArtistType.ChineseMale);
                break;
            case "华语女":
                fetchArtists(ArtistType.ChineseFemale);
                break;
            case "华语组合":
                fetchArtists(ArtistType.ChineseGroup);
                break;
            case "日韩全部":
                fetchArtists(ArtistType.AsianAll);
                break;
            case "日韩男":
                fetchArtists(ArtistType.AsianMale);
                break;
            case "日韩女":
                fetchArtists(ArtistType.AsianFemale);
                break;
            case "日韩组合":
                fetchArtists(ArtistType.AsianGroup);
                break;
            case "欧美全部":
                fetchArtists(ArtistType.WesternAll);
                break;
            case "欧美男":
                fetchArtists(ArtistType.WesternMale);
                break;
            case "欧美女":
                fetchArtists(ArtistType.WesternFemale);
                break;
            case "欧美组合":
                fetchArtists(ArtistType.WesternGroup);
                break;
        }
    }

    //请求26字母
    Runnable azSelectRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the azIndex field when the runnable fires, not when it was posted.
            loadArtistsAt(azIndex);
        }
    };

    /**
     * Copies one section from onlineSections into artistDetails. It returns early if there are no
     * letters, no loaded artists, or if the same type and letter are already shown.
     */
    public final void loadArtistsAt(int azIndex) {
        if (azLetters.size() < 1) {
            return;
        }
        if (!artistsLoaded) {
            return;
        }
        // For example, type "华语全部" with letter "A" gives the key "华语全部_A"; asking again for that
        // same pair returns here without touching the grid.
        if (lastLoadKey.equals(types.get(typeIndex) + "_" + azLetters.get(azIndex))) {
            return;
        }
        // The key is stored and the list cleared before the section checks, so a missing or
        // too-short section list leaves artistDetails empty and no notify is sent.
        lastLoadKey = types.get(typeIndex) + "_" + azLetters.get(azIndex);
        artistDetails.clear();
        if (onlineSections == null) {
            return;
        }
        if (azIndex >= onlineSections.size()) {
            return;
        }
        List<BaseQukuItem> baseQukuItems = onlineSections.get(azIndex).getOnlineInfos();
        for (int i = 0; i < baseQukuItems.size(); i++) {
            // Each item is cast to ArtistInfo, and an item of any other type would throw
            // ClassCastException.
            ArtistInfo artistInfo = (ArtistInfo) baseQukuItems.get(i);
            // The numeric id becomes a string through concatenation with "", which is how
            // AlbumInfoActivity later receives it as an extra.
            SearchAllArtistModel.SearchArtistDetail searchArtist = new SearchAllArtistModel.SearchArtistDetail("" + artistInfo.getId(), artistInfo.getName(), artistInfo.getImageUrl());
            artistDetails.add(searchArtist);
        }
        headerAdapter.notifyDataSetChanged();
        // Scrolls the page back to the top so the new first row and the rows above it are visible.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Sections from the last successful fetch; index i matches letter i in azLetters.
     */
    List<BaseOnlineSection> onlineSections;
    /**
     * The type of the latest request. Replies for any other type are dropped, so a slow earlier
     * reply can't overwrite a newer selection.
     */
    private ArtistType pendingArtistType;
    /**
     * The type that has already used its one retry after a parse error.
     */
    private ArtistType retriedArtistType;

    /**
     * Clears the grid, marks artists as not loaded, and then requests the sections for artistType.
     * Letter changes later read from these sections without another request.
     */
    public void fetchArtists(final ArtistType artistType) {
        if (azLetters.size() < 1) {
            return;
        }
        // Returns without a request when the current type and letter are already the last shown
        // pair.
        if (lastLoadKey.equals(types.get(typeIndex) + "_" + azLetters.get(azIndex))) {
            return;
        }
        artistDetails.clear();
        artistsLoaded = false;
        pendingArtistType = artistType;
        headerAdapter.notifyDataSetChanged();
        //要先加载到list数据，然后选择26字母时 在本地数据里面调转
        KwApi.fetchArtistByType(artistType, new KwApi.OnFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String message, OnlineRootInfo rootInfo) {
                // artistType is this call's parameter, so the check compares the reply's request
                // with the latest one.
                if (artistType != pendingArtistType) {
                    return;
                }
                // On a parse error the same type is requested once more. A second parse error for
                // that selection is not retried; a new selection of a type allows one retry again.
                if (state == QukuRequestState.DATA_PARSE_ERROR && artistType != retriedArtistType) {
                    // Set before the retry call; that retry's own parse error will then fail this
                    // check.
                    retriedArtistType = artistType;
                    fetchArtists(artistType);
                }
                // A parse error only triggers a retry; the other states besides SUCCESS do
                // nothing.
                if (state == QukuRequestState.SUCCESS) {
                    onlineSections = rootInfo.getOnlineSections();
                    if (null != onlineSections && onlineSections.size() > 0) {
                        azLetters.clear();
                        for (BaseOnlineSection section : onlineSections) {
                            String sectionName = section.getName();
                            // The "@" section takes the first label of the default letter list.
                            if (sectionName.equals("@")) {//热门
                                azLetters.add("热门");
                            } else {
                                azLetters.add(sectionName);
                            }
                        }
                        azAdapter.notifyDataSetChanged();//26字母刷新
                        // loadArtistsAt(0) below shows section 0, while the azIndex field keeps
                        // its current value.
                        artistsLoaded = true;
                    }
                    // This runs after every successful fetch, even with no sections. In that case
                    // artistsLoaded stays cleared and loadArtistsAt returns at once.
                    loadArtistsAt(0);
                }
            }
        });
    }
    /*------------}网络请求*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HTML escaping is turned off so characters such as < and & in JSON strings are kept as
        // they are.
        gson = new GsonBuilder().disableHtmlEscaping().create();
        EventBus.getDefault().register(this);

        // Scales from 1.0 to 1.05 around the centre. fillAfter holds the larger size until
        // clearAnimation runs on blur.
        scaleAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillBefore(false);

        // A default type so the first selection in onCreateView can start a fetch before the real
        // type list arrives.
        types.add("华语全部");
        for (String azLetter : azLetterArray) {
            azLetters.add(azLetter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist, container, false);

        typeRecycler = (RecyclerViewTV) view.findViewById(R.id.artist_type);
        azRecycler = (RecyclerViewTV) view.findViewById(R.id.artist_az);
        headerRecycler = (RecyclerViewTV) view.findViewById(R.id.artist_headlist);
        scrollView = (ScrollView) view.findViewById(R.id.artist_sl);
        //创建适配器
        typeAdapter = new ArtistTypeAdapter();
        // Types and letters each use one horizontal row.
        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        typeRecycler.setLayoutManager(typeLayoutManager);
        typeRecycler.setAdapter(typeAdapter);
        // The recycler itself can't take focus, so D-pad focus lands on its item containers.
        typeRecycler.setFocusable(false);

        azAdapter = new ArtistAZAdapter();
        LinearLayoutManager azLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        azRecycler.setLayoutManager(azLayoutManager);
        azRecycler.setAdapter(azAdapter);
        azRecycler.setFocusable(false);

        // Six columns; the selection listener below uses the same width of 6 for its row and
        // column checks.
        ArtistLayoutManager headerLayoutManager = new ArtistLayoutManager(this.getActivity(), 6);
        headerRecycler.setLayoutManager(headerLayoutManager);
        headerRecycler.setFocusable(false);
        headerAdapter = new ArtistHeaderAdapter();
        headerAdapter.setHasStableIds(true);
        headerRecycler.setAdapter(headerAdapter);

        // Positions 0–5 (first row) mark the tile as rising and bring back the upper rows at the
        // top of the page. Positions 6–11 hide the type and letter rows, and later rows leave them
        // unchanged. Column flags come from position modulo 6. For example, position 12 is a
        // left-edge tile, and position 11 is a right-edge tile because 12 % 6 == 0.
        headerRecycler.setOnChildViewHolderSelectedListener(new RecyclerViewTV.OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position) {
                // The cast holds because onCreateViewHolder builds only ViewHolder_Artist.
                ArtistHeaderAdapter.ViewHolder_Artist holder = (ArtistHeaderAdapter.ViewHolder_Artist) child;
                //首行，升上去
                if (position < 6) {
                    holder.artistLayout.setUp(true);
                    typeRecycler.setVisibility(View.VISIBLE);
                    azRecycler.setVisibility(View.VISIBLE);
                    scrollView.smoothScrollTo(0, 0);
                } else {
                    holder.artistLayout.setUp(false);
                }
                if (position > 5 && position < 12) {
                    typeRecycler.setVisibility(View.GONE);
                    azRecycler.setVisibility(View.GONE);
                }

                //首列向左，末列向右
                if (position % 6 == 0) {
                    holder.artistLayout.setLeft(true);
                } else {
                    holder.artistLayout.setLeft(false);
                }
                if ((position + 1) % 6 == 0) {
                    holder.artistLayout.setRight(true);
                } else {
                    holder.artistLayout.setRight(false);
                }
            }
        });
        // On a cache hit, types is replaced synchronously, so the selection below uses the first
        // cached type. Otherwise it uses the default "华语全部" added in onCreate().
        loadTypes();

        scrollView.scrollTo(0, 0);
        // loadTypes may have replaced types with an empty list from the cache, so the first
        // selection is guarded.
        if (types.size() > 0) {
            selectTypeByName(types.get(0));
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        // When the fragment is hidden, both upper rows are shown again and the grid goes back to
        // its first item, so it reopens at the top. The null check skips this before onCreateView.
        super.setUserVisibleHint(z);
        if (!z) {
            if (typeRecycler != null) {
                typeRecycler.setVisibility(View.VISIBLE);
                azRecycler.setVisibility(View.VISIBLE);
                headerRecycler.scrollToPosition(0);
            }
        }
    }

    /**
     * Focuses the stored type unless it is 0, in which case posi is used. With typeIndex 0 and
     * posi 2, type 2 gets focus; with typeIndex 3, posi is ignored.
     */
    public void focusSelectedType(int posi) {
        if (typeAdapter != null) {
            if (typeIndex != 0) {
                typeAdapter.focusType(typeIndex);
            } else {
                typeAdapter.focusType(posi);
            }
        }
    }

}
