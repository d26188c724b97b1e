/*
 * Shows radios in a five-column grid through a TilesAdapter subclass whose open action passes the
 * radio's cid and name to PlayMusicHelper.playRadio. The radios list outlives the view, so
 * onCreateView fetches only while it is empty. fetchRadios uses loading to prevent overlapping
 * requests and refills the list in place from the OnlineRootInfo answer. The callback updates the
 * list and adapter directly, without posting to the UI thread.
 */
package com.priterel.kuwo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.mod.PlayMusicHelper;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;

import com.priterel.kuwo.R;
import com.priterel.kuwo.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台 tab: the radios of KwApi.fetchRadio in a grid; a radio plays through
 * PlayMusicHelper.playRadio.
 */
public class RadioFragment extends Fragment implements IFragmentBase {
    /**
     * Serves as both the grid span and the adapter's column count.
     */
    public static final int COLUMNS = 5;
    private RecyclerViewTV radioRecycler;
    private TextView stateView;
    private TilesAdapter<RadioInfo> radioAdapter;
    private List<RadioInfo> radios = new ArrayList<RadioInfo>();
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);
        radioRecycler = (RecyclerViewTV) view.findViewById(R.id.radio_grid);
        stateView = (TextView) view.findViewById(R.id.radio_state);
        radioRecycler.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        radioAdapter = new TilesAdapter<RadioInfo>(this, radios, COLUMNS, 60007) {
            @Override
            public String nameOf(RadioInfo radio) {
                return radio.getName();
            }

            @Override
            public String imageOf(RadioInfo radio) {
                return radio.getImageUrl();
            }

            @Override
            public void open(RadioInfo radio) {
                PlayMusicHelper.playRadio(radio.getCid(), radio.getName());
            }
        };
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
        // Returns at once while a request is pending.
        if (loading) {
            return;
        }
        loading = true;
        KwApi.fetchRadio(new KwApi.OnFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String message, OnlineRootInfo rootInfo) {
                // Cleared before the adapter check, so a dropped answer cannot block the next
                // fetch.
                loading = false;
                if (radioAdapter == null) {
                    return;
                }
                // Cleared first, so a failed state or a null rootInfo leaves the grid empty.
                radios.clear();
                if (state == QukuRequestState.SUCCESS && rootInfo != null) {
                    // addItems receives the RadioInfo class and the radios list to fill from the
                    // answer.
                    TilesAdapter.addItems(rootInfo, RadioInfo.class, radios);
                }
                // Success means state SUCCESS even when no radio was added, so an empty successful
                // answer is reported as success together with the empty text.
                radioAdapter.showLoaded(stateView, state == QukuRequestState.SUCCESS, "暂无电台", message);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
