/*
 * A dialog that lists strings in a RecyclerViewTV, one row per item, with up and down arrow images
 * that show more rows lie above or below. setupViews inflates the layout, sets the starting arrow
 * state from the item count and attaches the inner RecordListAdapter. The adapter then gives the
 * first row focus. As focus moves between rows, the adapter swaps the row highlighting, updates
 * the arrows and scrolls back to the top for early rows. The static getters give the inner adapter
 * access to the dialog's fields.
 */
package com.priterel.kuwo.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.priterel.kuwo.R;
import com.priterel.kuwo.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;

/**
 * Describe: 以列表形式展示字符串条目的弹框
 */
public class PaymentDialog extends Dialog {
    public Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference, so the dialog and
     * the caller share one list.
     */
    public ArrayList<String> items = new ArrayList<>();
    public RecyclerViewTV recyclerView;
    public RecordListAdapter adapter;

    public ImageView upRow, downArrow;

    public PaymentDialog(Context context, ArrayList<String> items) {
        super(context, R.style.MyDialogTop);
        new GsonBuilder().disableHtmlEscaping().create();
        this.context = context;
        this.items = items;
    }

    public static Context getContext(PaymentDialog dialog) {
        return dialog.context;
    }

    /**
     * This returns the raw ArrayList type, which is why onBindViewHolder casts each element to
     * CharSequence.
     */
    public static ArrayList getItems(PaymentDialog dialog) {
        return dialog.items;
    }

    public static ImageView getUpRow(PaymentDialog dialog) {
        return dialog.upRow;
    }

    public static ImageView getDownArrow(PaymentDialog dialog) {
        return dialog.downArrow;
    }

    public static RecyclerViewTV getRecyclerView(PaymentDialog dialog) {
        return dialog.recyclerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.recordlis_layout, null);
        setContentView(view);

        upRow = (ImageView) view.findViewById(R.id.dialog_up_row);
        downArrow = (ImageView) view.findViewById(R.id.dialog_up_down);
        // The up arrow always starts hidden because the list opens at the top, and seven or more
        // items show the down arrow. For example, 6 items show neither arrow, while 7 items show
        // only down.
        if (items.size() < 7) {
            upRow.setVisibility(View.INVISIBLE);
            downArrow.setVisibility(View.INVISIBLE);
        } else {
            upRow.setVisibility(View.INVISIBLE);
            downArrow.setVisibility(View.VISIBLE);
        }

        recyclerView = (RecyclerViewTV) view.findViewById(R.id.dialog_recolist_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerViewTV itself does not take focus, so focus lands on the row roots, whose
        // listeners drive the highlight and the arrows.
        recyclerView.setFocusable(false);
        adapter = new RecordListAdapter();
        recyclerView.setAdapter(adapter);


        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // For example, a 1920x1080 screen gives a window of 748 by 637 pixels after the int cast.
        p.width = (int) (d.widthPixels * 0.39); // 宽度设置为屏幕的0.39
        p.height = (int) (d.heightPixels * 0.59); // 高度设置为屏幕的0.59
        dialogWindow.setAttributes(p);
    }


    public class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override//获取数量
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext(PaymentDialog.this)).inflate(R.layout.dialog_reclist_item, parent, false);
            return new ViewHolder_PlayList(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            final ViewHolder_PlayList holder = (ViewHolder_PlayList) viewHolder;
            holder.titleText.setText((CharSequence) getItems(PaymentDialog.this).get(position));
            // Row 0 is highlighted and asked for focus each time it is bound, which gives the list
            // its first focused row.
            if (position == 0) {
                holder.titleText.setSelected(true);
                holder.itemRoot.requestFocus();
                holder.itemRoot.setBackgroundDrawable(getContext(PaymentDialog.this).getResources().getDrawable(R.drawable.dialog_listtiem_bkg));
            }
            // Each bind sets a new listener that replaces the previous one and captures the
            // position passed to that bind.
            holder.itemRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        //获取焦点
                        holder.itemRoot.setBackgroundDrawable(getContext(PaymentDialog.this).getResources().getDrawable(R.drawable.dialog_listtiem_bkg));
                        holder.titleText.setSelected(true);
                        // The arrow updates apply only to lists of more than six items, which
                        // matches the seven-item threshold in setupViews.
                        if (items.size() > 6) {
                            // Rows 0 to 3 reset the arrows to down-only and scroll back to
                            // position 0. Row 4 matches neither branch and leaves the arrows
                            // unchanged.
                            if (position < 4) {
                                getUpRow(PaymentDialog.this).setVisibility(View.INVISIBLE);
                                getDownArrow(PaymentDialog.this).setVisibility(View.VISIBLE);
                                getRecyclerView(PaymentDialog.this).smoothScrollToPosition(0);
                            }
                            if (position > 4) {//设置顶部图标上滑是否显示
                                getUpRow(PaymentDialog.this).setVisibility(View.VISIBLE);

                                // The down arrow hides once three or fewer rows remain from this
                                // one. With 10 items, focus on row 7 gives 7 + 3 = 10 and hides
                                // it, while row 6 gives 9 and keeps it.
                                if (position + 3 >= items.size()) {
                                    getDownArrow(PaymentDialog.this).setVisibility(View.INVISIBLE);
                                } else {
                                    getDownArrow(PaymentDialog.this).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        //失去焦点
                        holder.titleText.setSelected(false);
                        // Losing focus clears the selected state and resets the background to the
                        // trans color, which undoes the focus highlight.
                        holder.itemRoot.setBackgroundColor(getContext(PaymentDialog.this).getResources().getColor(R.color.trans));
                    }
                }
            });
        }

        // ViewHolder
        public class ViewHolder_PlayList extends RecyclerView.ViewHolder {

            public LinearLayout itemRoot;
            public TextView titleText;

            public ViewHolder_PlayList(View view) {
                super(view);
                itemRoot = (LinearLayout) view.findViewById(R.id.dialog_recitem_root);
                titleText = (TextView) view.findViewById(R.id.dialog_recitem_title);
            }
        }
    }
}
