/*
 * Lets the user pick one of three skins, stored as index 0, 1 or 2 under the preference key
 * "bkgcolor". onCreate reads that index first, so the matching theme is set before the views are
 * built, and then shows the tick mark on the stored item. Focus changes swap an item's background.
 * A click saves the new index, moves the tick, tints the fullscreen view and then posts a MsgEvent
 * of type 60008. The second and third skins are saved only when the application state is 1;
 * otherwise the payment screen opens. The activity joins EventBus and the shared activity stack in
 * onCreate and leaves both in onDestroy.
 */
package com.priterel.kuwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterel.kuwo.R;
import com.priterel.kuwo.model.MsgEvent;
import com.priterel.kuwo.utils.FileUtils;
import com.priterel.kuwo.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the focus and click listener for all three skin items and tells them apart by view id.
 */
public class SetSkinActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener {

    public String logTag = "SetSkinActivity";

    public RelativeLayout firstItemLayout;
    public ImageView firstPreview;
    public TextView firstLabel;
    public ImageView firstSelected;

    public RelativeLayout secondItemLayout;
    public ImageView secondPreview;
    public TextView secondLabel;
    public ImageView secondSelected;

    public RelativeLayout thirdItemLayout;
    public ImageView thirdPreview;
    public TextView thirdLabel;
    public ImageView thirdSelected;

    public ImageView fullscreenView;
    public Animation fadeAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Index 0 is the default when nothing has been saved. For example, a stored 1 selects
        // BlackTheme here and shows the second tick further down. A value outside 0 to 2 sets no
        // theme and changes no tick, so the layout's own visibility stays.
        int skinIndex = (int) SharedPreferencesUtil.getData("bkgcolor", 0);

        // setTheme has to run before super.onCreate and setContentView, because the theme only
        // affects views that are inflated after it.
        if (skinIndex == 0) {
            setTheme(R.style.AppTheme);
        } else if (skinIndex == 1) {
            setTheme(R.style.BlackTheme);
        } else if (skinIndex == 2) {
            setTheme(R.style.GreenTheme);
        }

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        // Fades from fully opaque to fully transparent over 2000 ms. Fill-after keeps the
        // transparent end state once the fade finishes.
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(2000L);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setFillBefore(false);

        // The activity stays in the shared stack until onDestroy removes it.
        BaseActivity.getActivityStack().addActivity(this);
        // EventBus rejects registering an object that has no @Subscribe method, so onEventBusEvent
        // is what makes this call valid.
        EventBus.getDefault().register(this);

        firstItemLayout = (RelativeLayout) findViewById(R.id.ll_6_1);
        secondItemLayout = (RelativeLayout) findViewById(R.id.ll_6_2);
        thirdItemLayout = (RelativeLayout) findViewById(R.id.ll_6_3);

        firstPreview = (ImageView) findViewById(R.id.iv_6_1);
        secondPreview = (ImageView) findViewById(R.id.iv_6_2);
        thirdPreview = (ImageView) findViewById(R.id.iv_6_3);

        firstPreview.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.skinf1));
        secondPreview.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.skinf2));
        thirdPreview.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.skinf3));

        firstLabel = (TextView) findViewById(R.id.tv_6_1);
        secondLabel = (TextView) findViewById(R.id.tv_6_2);
        thirdLabel = (TextView) findViewById(R.id.tv_6_3);

        firstSelected = (ImageView) findViewById(R.id.iv_sellect_1);
        secondSelected = (ImageView) findViewById(R.id.iv_sellect_2);
        thirdSelected = (ImageView) findViewById(R.id.iv_sellect_3);

        // Each item gets both listeners. onFocusChange and onClick then pick the branch by the
        // item's id.
        firstItemLayout.setOnFocusChangeListener(this);
        firstItemLayout.setOnClickListener(this);
        secondItemLayout.setOnFocusChangeListener(this);
        secondItemLayout.setOnClickListener(this);
        thirdItemLayout.setOnFocusChangeListener(this);
        thirdItemLayout.setOnClickListener(this);

        // Shows the tick only on the item whose index was read at start, so the screen matches the
        // saved skin.
        if (skinIndex == 0) {
            firstSelected.setVisibility(View.VISIBLE);
            secondSelected.setVisibility(View.GONE);
            thirdSelected.setVisibility(View.GONE);
        } else if (skinIndex == 1) {
            firstSelected.setVisibility(View.GONE);
            secondSelected.setVisibility(View.VISIBLE);
            thirdSelected.setVisibility(View.GONE);
        } else if (skinIndex == 2) {
            firstSelected.setVisibility(View.GONE);
            secondSelected.setVisibility(View.GONE);
            thirdSelected.setVisibility(View.VISIBLE);
        }

        fullscreenView = (ImageView) findViewById(R.id.iv_fullscreen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop arriving once the activity is
        // gone.
        EventBus.getDefault().unregister(this);
        BaseActivity.getActivityStack().removeActivity(this);
    }

    /**
     * MAIN delivery runs the handler on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent msg) {
        msg.getEventType();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Ids other than the three items fall through the switch, and nothing happens for them.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ll_6_1: {
                highlightItem(firstItemLayout, hasFocus, firstLabel);
                break;
            }
            case R.id.ll_6_2: {
                highlightItem(secondItemLayout, hasFocus, secondLabel);
                break;
            }
            case R.id.ll_6_3: {
                highlightItem(thirdItemLayout, hasFocus, thirdLabel);
                break;
            }
        }
    }

    /**
     * Picks the highlighted gray square background when focused and the normal one otherwise.
     */
    public void highlightItem(View container, boolean focused, TextView label) {
        if (focused) {
            container.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_bg));
        } else {
            container.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_square_bg_normal));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_6_1: {
                // Skin 0 needs no membership, so it is always saved and applied.
                SharedPreferencesUtil.saveData("bkgcolor", 0);

                firstSelected.setVisibility(View.VISIBLE);
                secondSelected.setVisibility(View.GONE);
                thirdSelected.setVisibility(View.GONE);

                // The theme only changes the next time onCreate runs, so the fullscreen view is
                // tinted now to show the choice at once.
                fullscreenView.setBackgroundColor(getResources().getColor(R.color.bkgcolor));

                Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                // 设置肤色
                break;
            }

            case R.id.ll_6_2: {
                // A state of 1 permits skins 1 and 2. Any other state saves nothing, leaves the
                // tick where it was and opens KPayActivity after the toast.
                if (MyApplication.getInstance().getState() == 1) {
                    SharedPreferencesUtil.saveData("bkgcolor", 1);

                    firstSelected.setVisibility(View.GONE);
                    secondSelected.setVisibility(View.VISIBLE);
                    thirdSelected.setVisibility(View.GONE);

                    fullscreenView.setBackgroundColor(getResources().getColor(R.color.bkgblack));

                    Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "电视会员 才可以设置皮肤~", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, KPayActivity.class);
                    startActivity(intent);
                }
                // 设置肤色
                break;
            }
            case R.id.ll_6_3: {
                if (MyApplication.getInstance().getState() == 1) {
                    SharedPreferencesUtil.saveData("bkgcolor", 2);

                    firstSelected.setVisibility(View.GONE);
                    secondSelected.setVisibility(View.GONE);
                    thirdSelected.setVisibility(View.VISIBLE);

                    fullscreenView.setBackgroundColor(getResources().getColor(R.color.bkggreen));

                    Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "电视会员 才可以设置皮肤~", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, KPayActivity.class);
                    startActivity(intent);
                }
                // 设置肤色
                break;
            }
            default:
                break;
        }

        // 设置完成 通知
        MsgEvent madd = new MsgEvent(60008);
        // Posted after every click, including the branch that opens the payment screen without
        // saving, so subscribers get type 60008 either way.
        EventBus.getDefault().post(madd);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking, which onPause ends, so each visible period is measured
        // as one page view.
        MobclickAgent.onPageStart("SettingActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingActivity");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Home key is consumed here. A close-system-dialogs broadcast with reason "homekey" is
        // sent in place of the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            Intent homeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            homeIntent.putExtra("reason", "homekey");
            sendBroadcast(homeIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
