/*
 * A full-screen dialog that pages through a list of equip info entries, each shown as an image
 * loaded with Glide plus a text. The constructor stores the list and a starting index, and
 * onCreate builds the views once. After that, onKeyDown moves currentIndex with the D-pad left and
 * right keys, reloads the image and text, and hides the arrow at whichever end has been reached.
 * The Back key dismisses the dialog.
 */
package com.priterel.kuwo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priterel.kuwo.R;
import com.priterel.kuwo.model.RecordAlbumInfoModel;

import java.util.ArrayList;

/**
 * Describe:装备信息展示弹窗
 */
public class EquipInfoDialog extends Dialog {

    public Context context;
    public ArrayList<RecordAlbumInfoModel.EquipInfoData> equipInfos;
    /**
     * This is the index of the entry on screen. It must be a valid index into a non-empty list
     * when the dialog is created, because setupViews reads that entry before any bounds check.
     */
    public int currentIndex;

    public ImageView picView, leftArrow, rightArrow;
    public TextView contentText;

    public EquipInfoDialog(Context context, ArrayList<RecordAlbumInfoModel.EquipInfoData> infosData, int currentIndex) {
        super(context, R.style.MyDialogTop);
        this.context = context;
        equipInfos = infosData;
        this.currentIndex = currentIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public final void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.equipinfolayout, null);
        setContentView(view);
        picView = (ImageView) view.findViewById(R.id.iv_equip_pic);
        leftArrow = (ImageView) view.findViewById(R.id.iv_left);
        rightArrow = (ImageView) view.findViewById(R.id.iv_right);
        contentText = (TextView) view.findViewById(R.id.tv_equiptext);

        // Each icon load skips the memory cache and keeps the source data in the disk cache. The
        // same load chain is repeated in onKeyDown.
        Glide.with(context).load(equipInfos.get(currentIndex).icon).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picView);
        contentText.setText(equipInfos.get(currentIndex).content);

        if(equipInfos.size() == 1){
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }

        // These end checks run after the size check and override it. For example, with one entry
        // and index 0, the first check shows the right arrow and the last-entry check then hides
        // both arrows. With three entries and index 2, only the left arrow stays visible.
        if(currentIndex == 0){
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        }
        if(currentIndex == equipInfos.size() - 1){
            leftArrow.setVisibility(currentIndex > 0 ? View.VISIBLE : View.GONE);
            rightArrow.setVisibility(View.GONE);
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // A factor of 1 makes the window exactly the screen's pixel width and height.
        p.width = (int) (d.widthPixels * 1);
        p.height = (int) (d.heightPixels * 1);
        dialogWindow.setAttributes(p);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:{
                if(currentIndex > 0){
                    rightArrow.setVisibility(View.VISIBLE);
                    currentIndex--;

                    Glide.with(context).load(equipInfos.get(currentIndex).icon).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picView);
                    contentText.setText(equipInfos.get(currentIndex).content);

                    if(currentIndex == 0){
                        leftArrow.setVisibility(View.GONE);
                    }
                }
                // The left key is consumed even at index 0, so it is never passed to the default
                // handling.
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT:{
                // The upper bound of size - 1 keeps currentIndex++ in range. With three entries,
                // moving right from 1 reaches 2 and hides the right arrow.
                if(currentIndex < equipInfos.size() - 1){
                    leftArrow.setVisibility(View.VISIBLE);
                    currentIndex++;

                    Glide.with(context).load(equipInfos.get(currentIndex).icon).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picView);
                    contentText.setText(equipInfos.get(currentIndex).content);

                    if(currentIndex == equipInfos.size() - 1){
                        rightArrow.setVisibility(View.GONE);
                    }
                }

                return true;
            }

            case KeyEvent.KEYCODE_BACK:{
                dismiss();
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
