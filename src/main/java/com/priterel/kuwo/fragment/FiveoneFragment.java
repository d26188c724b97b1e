/*
 * Shows albums in a five-column grid through a TilesAdapter subclass that supplies each album's
 * name, picture and open action. The albums list is a field that outlives the view, so
 * onCreateView fetches only while it is empty. fetchAlbums uses loading to prevent overlapping
 * requests, moves the answer onto the UI thread, refills albums in place and passes the result to
 * showLoaded. Each open reads MyApplication's membership state again, so a change of state takes
 * effect on the next click.
 */
package com.priterel.kuwo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwVideoListener;

import com.priterel.kuwo.R;
import com.priterel.kuwo.activity.AlbumInfoActivity;
import com.priterel.kuwo.activity.KPayActivity;
import com.priterel.kuwo.activity.MyApplication;
import com.priterel.kuwo.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

/**
 * 5.1声道 tab: the albums of KwApi.fetch51VoiceAlbums in a grid; an album opens in
 * AlbumInfoActivity (type "51album") for TV VIP users (state 1), others go to KPayActivity.
 */
public class FiveoneFragment extends Fragment implements IFragmentBase {
    /**
     * Used both as the grid's span count and as the adapter's column count, so the two stay in
     * step.
     */
    public static final int COLUMNS = 5;
    private RecyclerViewTV fiveoneRecycler;
    private TextView stateView;
    private TilesAdapter<AlbumInfo> fiveoneAdapter;
    /**
     * The same list object is given to the adapter and is refilled in place, never replaced.
     */
    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fiveone, container, false);
        fiveoneRecycler = (RecyclerViewTV) view.findViewById(R.id.fiveone_grid);
        stateView = (TextView) view.findViewById(R.id.fiveone_state);
        fiveoneRecycler.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        fiveoneAdapter = new TilesAdapter<AlbumInfo>(this, albums, COLUMNS, 60010) {
            @Override
            public String nameOf(AlbumInfo album) {
                return album.getName();
            }

            @Override
            public String imageOf(AlbumInfo album) {
                return album.getHtsPic();
            }

            @Override
            public void open(AlbumInfo album) {
                if (MyApplication.getInstance().getState() == 1) {//0为非会员，1为电视会员，2为普通会员
                    Intent intent = new Intent(getActivity(), AlbumInfoActivity.class);
                    intent.putExtra("id", String.valueOf(album.getId()));
                    intent.putExtra("title", album.getName());
                    intent.putExtra("head", album.getHtsPic());
                    intent.putExtra("type", "51album");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "电视会员 才可以播放5.1声道歌曲~", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), KPayActivity.class));
                }
            }
        };
        fiveoneRecycler.setAdapter(fiveoneAdapter);
        // When a recreated view finds albums already held, the grid shows them at once and the
        // state view is hidden.
        if (albums.isEmpty()) {
            fetchAlbums();
        } else {
            stateView.setVisibility(View.GONE);
        }
        return view;
    }

    //5.1专辑列表
    public void fetchAlbums() {
        // A call made while a request is pending returns at once; both paths of the callback clear
        // loading.
        if (loading) {
            return;
        }
        loading = true;
        KwApi.fetch51VoiceAlbums(new KwVideoListener<List<AlbumInfo>>() {
            @Override
            public void onFetched(final int what, final String message, final List<AlbumInfo> result) {
                // The 5.1 answer may come on the loading thread.
                if (getActivity() == null) {
                    // Cleared even when the answer is dropped, so a later fetch is not blocked.
                    loading = false;
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // Cleared first, so a failed answer (what not 0) leaves the grid empty
                        // instead of showing the previous albums.
                        albums.clear();
                        if (what == 0 && result != null) {
                            albums.addAll(result);
                        }
                        fiveoneAdapter.showLoaded(stateView, what == 0, "暂无专辑", message);
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
