/*
 * Drives the collections screen from focus. Moving focus onto a menu entry acts like a click. The
 * click finds the entry's index in MENU_IDS and hands it to showFragment, which creates the
 * fragment lazily and swaps the visible one in a single transaction. currentFragment is the shared
 * state that decides what is hidden next.
 */
package com.priterel.kuwo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.priterel.kuwo.R;
import com.priterel.kuwo.fragment.Collectmp3Fragment;
import com.priterel.kuwo.fragment.Collectmp3TopicFragment;
import com.priterel.kuwo.fragment.CollectmvFragment;
import com.priterel.kuwo.utils.ActivityUtil;

/**
 * The collections screen: a left menu (fl_1 songs, fl_2 MVs, fl_3 song topics) whose focused entry
 * shows its Collect* fragment on the right. Each fragment is added once and then only shown or
 * hidden.
 */
public class MyCollectActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
    public static final int[] MENU_IDS = {R.id.fl_1, R.id.fl_2, R.id.fl_3};

    /**
     * Slots follow MENU_IDS by index and stay null until their entry is first shown.
     */
    public Fragment[] fragments = new Fragment[MENU_IDS.length];
    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        getActivityStack().addActivity(this);
        for (int id : MENU_IDS) {
            findViewById(id).setOnFocusChangeListener(this);
            findViewById(id).setOnClickListener(this);
        }
        // The first page is shown before focus is requested. The focus change then reaches
        // showFragment(0) again and returns early, because that fragment is already current.
        showFragment(0);
        findViewById(R.id.fl_1).requestFocus();
    }

    @Override
    public void onDestroy() {
        getActivityStack().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Focus gained is treated as a click, so moving the D-pad over the menu switches pages
            // without pressing OK.
            onClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < MENU_IDS.length; i++) {
            if (MENU_IDS[i] == view.getId()) {
                showFragment(i);
            }
        }
    }

    public void showFragment(int index) {
        if (fragments[index] == null) {
            // Index 0 gives songs and 1 gives MVs. Any other index gives song topics.
            fragments[index] = index == 0 ? new Collectmp3Fragment() : index == 1 ? new CollectmvFragment() : new Collectmp3TopicFragment();
        }
        Fragment fragment = fragments[index];
        // Re-selecting the visible page commits no transaction.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // The first display adds the fragment to fl_collect_content. Later displays only show
            // it, so its views and state are kept.
            transaction.add(R.id.fl_collect_content, fragment);
        }
        // Focus changes can arrive after the state is saved, and this commit does not throw in
        // that case.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Opens a collected item like any other link (collections are only shown to a logged-in user).
     */
    public void openActivity(String linkId, String linkType, String linkUrl, String title, String position, String poster) {
        ActivityUtil.startTargetActivity(this, linkId, linkType, linkUrl, title, position, poster, "0");
    }
}
