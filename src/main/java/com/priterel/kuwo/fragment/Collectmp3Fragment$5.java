package com.priterel.kuwo.fragment;

import android.view.View;

import com.priterel.kuwo.R;
import com.priterel.kuwo.model.CollectMp3Model;
import com.priterel.kuwo.model.SongListModel;
import com.priterel.kuwo.utils.FileUtils;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;

import java.util.ArrayList;

/**
 * Result callback for a favourites page request. It appends the page to the fragment's mp3List and
 * rebuilds songItems.
 */
public class Collectmp3Fragment$5 implements OKUtils.Func1 {
    public boolean refresh;
    public Collectmp3Fragment fragment;

    @Override
    public void onResponse(HttpResult result) {
        // Hidden on both success and failure.
        Collectmp3Fragment.getProgressBar(this.fragment).setVisibility(View.GONE);

        if (result.getCode() == 200) {
            Collectmp3Fragment.getEmptyText(this.fragment).setVisibility(View.GONE);
            Collectmp3Fragment.getEmptyImage(this.fragment).setVisibility(View.GONE);
            CollectMp3Model collectMp3Model = Collectmp3Fragment.getGson(this.fragment).fromJson(result.getData().toString(), CollectMp3Model.class);
            // page advances only after a 200 response, so a failed request leaves the same page
            // number.
            Collectmp3Fragment.getAndIncrementPage(this.fragment);
            Collectmp3Fragment.setTotalPage(this.fragment, collectMp3Model.totalpage);
            // Both branches append. refresh never clears the existing list.
            if (!this.refresh) {
                Collectmp3Fragment.getMp3List(this.fragment).addAll(collectMp3Model.data.mp3list);
            } else {
                Collectmp3Fragment.getMp3List(this.fragment).addAll(collectMp3Model.data.mp3list);
            }

            // Rebuilt from the whole mp3List, so songItems mirrors every page loaded so far in the
            // same order.
            this.fragment.songItems = new ArrayList<>();
            for (CollectMp3Model.CollectMp3 mp3 :
                    (ArrayList<CollectMp3Model.CollectMp3>) Collectmp3Fragment.getMp3List(this.fragment)) {
                SongListModel.SongListItem songListItem = new SongListModel.SongListItem();
                songListItem.s_id = mp3.s_id;
                songListItem.s_name = mp3.s_name;
                this.fragment.songItems.add(songListItem);
            }
        } else {
            // A failure shows the empty state only when nothing has loaded yet. Earlier pages stay
            // visible.
            if (Collectmp3Fragment.getMp3List(this.fragment).size() == 0) {
                Collectmp3Fragment.getEmptyText(this.fragment).setVisibility(View.VISIBLE);
                Collectmp3Fragment.getEmptyImage(this.fragment).setVisibility(View.VISIBLE);
                Collectmp3Fragment.getEmptyImage(this.fragment).setImageBitmap(FileUtils.decodeRawBitmap(this.fragment.getContext(), R.drawable.nocollects));
            }
        }
        // Called in both branches, so the grid shows new items or stays consistent after a
        // failure.
        Collectmp3Fragment.getAdapter(this.fragment).notifyDataSetChanged();
    }
}
