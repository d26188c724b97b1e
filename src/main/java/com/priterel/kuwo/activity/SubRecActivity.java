/*
 * Loads one sub-recommendation screen from the backend and lays out its two block lists as
 * horizontally scrolling rows of image tiles. onCreate sends the request with the intent's id and
 * homekw. The callback parses the reply into HomeChoicnessModel and hands onelist, then twolist,
 * to addRow, which builds one row for each non-empty list. The activity joins the shared activity
 * stack in onCreate and leaves it in onDestroy, and page time is reported to analytics between
 * onResume and onPause.
 */
package com.priterel.kuwo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.priterel.kuwo.R;
import com.priterel.kuwo.model.HomeChoicnessModel;
import com.priterel.kuwo.utils.ActivityUtil;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 二级推荐页: the blocks of one sub-recommendation (extra "id"; "homekw" from a deep link is handed
 * on to the backend), two rows of tiles sized by v_width (s small, m large, f full width). A tile
 * opens its link through ActivityUtil.
 */
public class SubRecActivity extends BaseActivity {
    public static final String SUBREC_URL = "http://api.tv.example/index/subrec";

    public LinearLayout rowsLayout;
    public TextView stateText;
    public Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The skin theme is set before super.onCreate, since a theme must be in place before the
        // window's views are created.
        setSkinTheme();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_subrec);
        getActivityStack().addActivity(this);
        rowsLayout = (LinearLayout) findViewById(R.id.ll_subrec_rows);
        stateText = (TextView) findViewById(R.id.tv_subrec_state);

        RequestParams params = new RequestParams(this);
        params.getParams().addProperty("id", getIntent().getStringExtra("id"));
        params.getParams().addProperty("homekw", getIntent().getStringExtra("homekw"));
        OKUtils.getInstance().request(SUBREC_URL, params, new OKUtils.Func1() {
            @Override
            public void onResponse(HttpResult t) {
                // model stays null for any code other than 200, so a failed request and a reply
                // without data both end at the failure text below.
                HomeChoicnessModel model = null;
                if (t.getCode() == 200) {
                    model = gson.fromJson(t.getData().toString(), HomeChoicnessModel.class);
                }
                if (model == null || model.data == null) {
                    stateText.setText("加载失败：" + t.getMessage());
                    return;
                }
                // Only a usable reply hides the state text; a failure leaves it on screen with the
                // server message.
                stateText.setVisibility(View.GONE);
                addRow(model.data.onelist);
                addRow(model.data.twolist);
            }
        });
    }

    /**
     * Each call appends one HorizontalScrollView to rowsLayout, so the order of calls sets the
     * order of rows; a null or empty list adds nothing at all.
     */
    public void addRow(List<HomeChoicnessModel.ChoicenessBean> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        LinearLayout row = new LinearLayout(this);
        scroll.addView(row);
        rowsLayout.addView(scroll);
        // This is the width inside the padding. For example, a 1920-pixel screen with 40 pixels of
        // padding on each side gives 1840, so "f" tiles are 1840 wide, "m" tiles 920, and any
        // other v_width, null included, 460.
        int width = getResources().getDisplayMetrics().widthPixels - rowsLayout.getPaddingLeft() - rowsLayout.getPaddingRight();
        for (final HomeChoicnessModel.ChoicenessBean item : items) {
            View tile = getLayoutInflater().inflate(R.layout.subrec_item, row, false);
            ViewGroup.LayoutParams lp = tile.getLayoutParams();
            lp.width = "f".equals(item.v_width) ? width : "m".equals(item.v_width) ? width / 2 : width / 4;
            ((TextView) tile.findViewById(R.id.tv_subrec_item)).setText(item.v_name);
            Glide.with(this).load(item.v_pic_url).into((ImageView) tile.findViewById(R.id.iv_subrec_item));
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click uses the item captured for its own tile, not the loop's last
                    // item.
                    ActivityUtil.startTargetActivity(SubRecActivity.this, item.v_id, item.v_intent_type,
                            item.v_intent_value, item.v_name, item.v_pos, item.v_pic_url, item.v_islogin);
                }
            });
            row.addView(tile);
        }
        // Only the first row actually added gives initial focus to its first tile; if onelist is
        // empty, twolist's row is first and takes the focus.
        if (rowsLayout.getChildCount() == 1) {
            row.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SubRecActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SubRecActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivityStack().removeActivity(this);
    }
}
