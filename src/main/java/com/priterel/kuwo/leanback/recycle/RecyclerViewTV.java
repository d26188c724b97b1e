package com.priterel.kuwo.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.priterel.kuwo.leanback.recycle.impl.PrvInterface;

/**
 * RecyclerView for remote-control screens: tells a listener which child took the focus.
 */
public class RecyclerViewTV extends RecyclerView implements PrvInterface {
    public OnChildViewHolderSelectedListener childSelectedListener;

    public RecyclerViewTV(Context context) {
        super(context);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        childSelectedListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (childSelectedListener != null && child != null) {
            childSelectedListener.onChildViewHolderSelected(this, getChildViewHolder(child), getChildAdapterPosition(child));
        }
    }

    public interface OnChildViewHolderSelectedListener {
        void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position);
    }
}
