/*
 * Shows the videos of a KwVideoModel in a RecyclerView, one row per list entry with a title and an
 * image loaded by Glide. setVideoModel swaps the model and redraws the whole list. The model must
 * be set before the RecyclerView queries the adapter, since getItemCount and onBindViewHolder read
 * it directly. A click on a row passes its position and video to the click listener, and focus
 * changes swap the row background and toggle the title's selected state.
 */
package com.priterel.kuwo.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priterel.kuwo.R;
import com.priterel.kuwo.model.KwVideo;
import com.priterel.kuwo.model.KwVideoModel;

public class MVListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final MVListClickListener clickListener;
    public final Context context;
    public KwVideoModel videoModel;

    public MVListAdapter(Context context, MVListClickListener listener) {
        this.context = context;
        this.clickListener = listener;
    }

    public void setVideoModel(KwVideoModel videoModel) {
        this.videoModel = videoModel;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // supplies the layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_playlist_item, parent, false);
        return new ViewHolder_PlayList(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position indexes the model's video list directly, one row per entry.
        final KwVideo video = videoModel.getVideoList().get(position);
        ViewHolder_PlayList viewHolder = (ViewHolder_PlayList) holder;
        viewHolder.title.setText(video.getVideoData().getTitle());
        // The image comes from the video data's user head picture URL; the memory cache is skipped
        // and the source data is kept in the disk cache.
        Glide.with(context)
                .load(video.getVideoData().getUserHeadPic())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(viewHolder.poster);
        // position and video are captured at bind time; setVideoModel causes rows to be rebound,
        // so the listener then gets the new values.
        viewHolder.root.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(position, video);
            }
        });
        // The focused row gets the highlighted background and a selected title; losing focus
        // restores the normal background and clears the selection.
        viewHolder.root.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ((ViewHolder_PlayList) holder).root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_gray_square_mvlist_bg));
                ((ViewHolder_PlayList) holder).title.setSelected(true);
            } else {
                ((ViewHolder_PlayList) holder).root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_gray_square_bg_normal));
                ((ViewHolder_PlayList) holder).title.setSelected(false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoModel.getVideoList().size();
    }


    public interface MVListClickListener {
        void onItemClick(int pos, KwVideo video);
    }


    public static class ViewHolder_PlayList extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView poster;
        public TextView title;

        public ViewHolder_PlayList(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.videoplay_item_root);
            poster = itemView.findViewById(R.id.videoplay_item_post);
            title = itemView.findViewById(R.id.fragmv_item_title);
        }
    }
}
