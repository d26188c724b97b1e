/*
 * Runs the search screen from the text field and the type buttons. Each text edit fetches tips
 * into the shared words list, and an empty field falls back to the hot keywords fetched once in
 * onCreate. search() captures the current key and type, and its answer refills the parallel
 * results and resultNames lists only if neither has changed since. A click on a word fills the
 * field and searches. A click on a result is passed to openResult, which either plays or opens a
 * detail screen.
 */
package com.priterel.kuwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.OnHotKeywordsFetchListener;
import cn.zenrevik.open.OnSearchTipsSearchListener;
import cn.zenrevik.open.base.SearchType;

import com.priterel.kuwo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面: hot keywords, tips while typing, results of one type. A song result plays the
 * results' songs from it; an artist, album or song list opens AlbumInfoActivity.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    public EditText searchInput;
    public TextView wordsTitle, resultTitle;
    public ListView wordsView, resultView;
    /**
     * Backing list of wordsAdapter. It is filled in place by showWords, so the adapter always sees
     * the same list object.
     */
    public List<String> words = new ArrayList<>();
    public List<String> hotWords = new ArrayList<>();
    /**
     * results and resultNames share indexes. A row position in resultView is used directly as an
     * index into results.
     */
    public List<BaseQukuItem> results = new ArrayList<>();
    public List<String> resultNames = new ArrayList<>();
    public ArrayAdapter<String> wordsAdapter, resultAdapter;
    public SearchType searchType = SearchType.MUSIC;
    public String typeName = "歌曲";
    /**
     * Key of the latest search that was sent. It is set only for a non-empty key and is used to
     * drop answers that come back late.
     */
    private String searchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinTheme();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search);
        getActivityStack().addActivity(this);

        searchInput = (EditText) findViewById(R.id.et_search);
        wordsTitle = (TextView) findViewById(R.id.tv_search_words_title);
        resultTitle = (TextView) findViewById(R.id.tv_search_result_title);
        wordsView = (ListView) findViewById(R.id.lv_search_words);
        resultView = (ListView) findViewById(R.id.lv_search_result);
        // Both adapters wrap the lists themselves, so a change shows only after
        // notifyDataSetChanged.
        wordsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, words);
        resultAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, resultNames);
        wordsView.setAdapter(wordsAdapter);
        resultView.setAdapter(resultAdapter);

        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_search_music).setOnClickListener(this);
        findViewById(R.id.btn_search_artist).setOnClickListener(this);
        findViewById(R.id.btn_search_album).setOnClickListener(this);
        findViewById(R.id.btn_search_songlist).setOnClickListener(this);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware ENTER comes as a down and an up event; search once.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                }
                // Returning true consumes both key events, including the up event that does not
                // search.
                return true;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit requests tips for the trimmed text.
                fetchTips(s.toString().trim());
            }
        });
        wordsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // words holds whichever list is showing, either hot keywords or tips, so the
                // position matches what was clicked.
                String word = words.get(position);
                searchInput.setText(word);
                searchInput.setSelection(word.length());
                search();
            }
        });
        resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openResult(results.get(position));
            }
        });

        // Hot keywords are fetched once. If the user has started typing, they are only kept until
        // the field is emptied again.
        KwApi.fetchSearchHotKeywords(new OnHotKeywordsFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String msg, List<String> keywords) {
                if (state == QukuRequestState.SUCCESS && keywords != null) {
                    hotWords = keywords;
                    if (searchInput.getText().toString().trim().isEmpty()) {
                        showWords("热门搜索", hotWords);
                    }
                }
            }
        });
    }

    public void showWords(String title, List<String> list) {
        wordsTitle.setText(title);
        // The list is copied into words rather than swapped in, so the adapter keeps its list and
        // hotWords is never changed through it.
        words.clear();
        words.addAll(list);
        wordsAdapter.notifyDataSetChanged();
    }

    /**
     * An empty key shows the hot keywords again; a tip answer is dropped once the text has changed.
     */
    public void fetchTips(final String key) {
        if (key.isEmpty()) {
            showWords("热门搜索", hotWords);
            return;
        }
        // key is final and is compared with the field when the answer arrives, so tips for an
        // older text are discarded.
        KwApi.fetchSearchTips(key, new OnSearchTipsSearchListener() {
            @Override
            public void onFetched(QukuRequestState state, String msg, List<String> tips) {
                if (state == QukuRequestState.SUCCESS && tips != null
                        && key.equals(searchInput.getText().toString().trim())) {
                    showWords("搜索提示", tips);
                }
            }
        });
    }

    public void search() {
        final String key = searchInput.getText().toString().trim();
        // An empty field sends no request and leaves the old results in place.
        if (key.isEmpty()) {
            return;
        }
        // Type and key are captured for the answer to check. For example, a song search for "a"
        // followed by a click on the artist button leaves searchType as ARTIST, so the song answer
        // is ignored.
        final SearchType type = searchType;
        searchKey = key;
        resultTitle.setText("正在搜索" + typeName + "…");
        KwApi.search(key, type, 0, 30, new KwApi.OnFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String msg, OnlineRootInfo result) {
                if (type != searchType || !key.equals(searchKey)) {
                    return;
                }
                // Both lists are cleared even on failure, so a failed search leaves an empty list
                // under the error title.
                results.clear();
                resultNames.clear();
                if (state == QukuRequestState.SUCCESS && result != null) {
                    // Items from all sections go into one flat list, in section order.
                    for (BaseOnlineSection section : result.getOnlineSections()) {
                        for (BaseQukuItem item : section.getOnlineInfos()) {
                            results.add(item);
                            resultNames.add(nameOf(item));
                        }
                    }
                    resultTitle.setText("搜索结果：" + typeName + "（" + results.size() + "）");
                } else {
                    resultTitle.setText("搜索失败：" + msg);
                }
                resultAdapter.notifyDataSetChanged();
            }
        });
    }

    public String nameOf(BaseQukuItem item) {
        // Songs and albums show "name - artist". Every other type shows only its name.
        if (item instanceof MusicInfo) {
            return item.getName() + " - " + ((MusicInfo) item).getArtist();
        }
        if (item instanceof AlbumInfo) {
            return item.getName() + " - " + ((AlbumInfo) item).getArtist();
        }
        return item.getName();
    }

    public void openResult(BaseQukuItem item) {
        // A song result plays every song among the results, starting with the clicked one.
        if (item instanceof MusicInfo) {
            List<Music> musics = new ArrayList<>();
            int index = 0;
            for (BaseQukuItem result : results) {
                // The index is taken before the clicked song is added, so it is the song's
                // position among songs only. For example, with results [artist, song A, song B],
                // clicking song B gives index 1.
                if (result == item) {
                    index = musics.size();
                }
                if (result instanceof MusicInfo) {
                    musics.add(((MusicInfo) result).getMusic());
                }
            }
            SongPlayActivity.playList(this, musics, index, "kwaudio");
            return;
        }
        String type;
        if (item instanceof ArtistInfo) {
            type = "artist";
        } else if (item instanceof AlbumInfo) {
            type = "album";
        } else if (item instanceof SongListInfo) {
            type = "songlist";
        } else {
            // Result types other than these four open nothing.
            return;
        }
        Intent intent = new Intent(this, AlbumInfoActivity.class);
        // The id is passed as a string.
        intent.putExtra("id", String.valueOf(item.getId()));
        intent.putExtra("type", type);
        intent.putExtra("head", item.getImageUrl());
        intent.putExtra("title", item.getName());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // btn_search falls to default and keeps the current type. A type button first switches the
        // type and title and then searches at once.
        switch (v.getId()) {
            case R.id.btn_search_music:
                searchType = SearchType.MUSIC;
                typeName = "歌曲";
                break;
            case R.id.btn_search_artist:
                searchType = SearchType.ARTIST;
                typeName = "歌手";
                break;
            case R.id.btn_search_album:
                searchType = SearchType.ALBUM;
                typeName = "专辑";
                break;
            case R.id.btn_search_songlist:
                searchType = SearchType.SONGLIST;
                typeName = "歌单";
                break;
            default:
                break;
        }
        search();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity leaves the shared stack after super.onDestroy().
        getActivityStack().removeActivity(this);
    }
}
