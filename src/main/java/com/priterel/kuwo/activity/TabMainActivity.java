/*
 * Runs the main screen of a remote-driven TV app: six content pages in a pager under a tab row, a
 * top bar with song, login, search, settings and skin entries, and an embedded MV player that can
 * fill the screen with its own menu, definition panel, pause ad and pre-roll ad. Key presses pass
 * first through dispatchKeyEvent, which handles full-screen seeking, pausing and back. They then
 * reach onKeyDown, which throttles fast presses and routes focus or forwards keys to the current
 * page. setPlayMv stores an MV list and index and calls startVideoPlayback; PlayerEventListener
 * then chains videos through playNext, while the handler times control overlays, deferred seeks,
 * ads, the notice dialog and the net-speed label. Observers for user info and play control are
 * attached in onCreate and the VIP observer in each onResume, and all three are detached in
 * onDestroy.
 */
package com.priterel.kuwo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.video.MvQuality;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.view.KwVideoView;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.IVipMgrObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwVideoApi;
import cn.zenrevik.open.KwVideoListener;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.kuwo.R;
import com.priterel.kuwo.fragment.ArtistFragment;
import com.priterel.kuwo.fragment.ChoicenessFragment;
import com.priterel.kuwo.fragment.FiveoneFragment;
import com.priterel.kuwo.fragment.IFragmentBase;
import com.priterel.kuwo.fragment.MVFragment;
import com.priterel.kuwo.fragment.RadioFragment;
import com.priterel.kuwo.fragment.RankFragment;
import com.priterel.kuwo.glide.GlideCatchUtil;
import com.priterel.kuwo.model.KwMVModel;
import com.priterel.kuwo.model.MainNoticeModel;
import com.priterel.kuwo.model.MsgEvent;
import com.priterel.kuwo.model.PlayModeEnum;
import com.priterel.kuwo.model.SongListModel;
import com.priterel.kuwo.model.WatchHistoryModel;
import com.priterel.kuwo.service.Preferences;
import com.priterel.kuwo.utils.ActivityUtil;
import com.priterel.kuwo.utils.DeviceUtils;
import com.priterel.kuwo.utils.FileUtils;
import com.priterel.kuwo.utils.GetAD;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.NetSpeed;
import com.priterel.kuwo.utils.NetSpeedTimer;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.RequestParams;
import com.priterel.kuwo.utils.SharedPreferencesUtil;
import com.priterel.kuwo.utils.SpUtil;
import com.priterel.kuwo.utils.StringUtils;
import com.priterel.kuwo.utils.TinkerCheckUpdateThread;
import com.priterel.kuwo.video.KwMediaPlayer;
import com.priterel.kuwo.video.KwPlayerEventListener;
import com.priterel.kuwo.view.CustomViewPager;
import com.priterel.kuwo.view.MainNoticeDialog;
import com.priterel.kuwo.view.remindialogInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class TabMainActivity extends BaseActivity implements View.OnFocusChangeListener, EasyPermissions.PermissionCallbacks, View.OnClickListener
{
    public TextView tabMv;
    public TextView tabChoiceness;
    public TextView tabRank;
    public TextView tabArtist;
    public TextView tabRadio;
    public TextView tabFiveone;
    public ImageView newPointIcon;
    public ImageView loginMarkIcon;
    public ImageView vipMarkIcon;
    public MVFragment mvFragment;
    public ChoicenessFragment choicenessFragment;
    public RankFragment rankFragment;
    public ArtistFragment artistFragment;
    public RadioFragment radioFragment;
    public FiveoneFragment fiveOneFragment;
    /**
     * Page that receives keys forwarded by onKeyDown; onPageSelected sets it to null on the MV
     * page, so keys there are not forwarded.
     */
    public IFragmentBase currentFragment;
    public FrameLayout mainPlayerLayout;
    public FrameLayout playerCover;
    public FrameLayout menuLayout;
    public FrameLayout definitionLayout;
    /**
     * Current MV player: built by startVideoPlayback and set to null by releasePlayer, which is
     * why most player paths test it for null first.
     */
    public KwMediaPlayer kwPlayer;
    public KwVideoView videoView;
    public TinkerCheckUpdateThread checkUpdateThread;
    public SeekBar seekBar;
    public ImageView playPauseIcon;
    public ImageView pauseAdImage;
    public ImageView vipIcon;
    public TextView durationText;
    public TextView netSpeedText;
    public TextView mvTitleText;
    public LinearLayout loadingLayout;
    public View playBottomView;
    public View titleBackground;
    public View loginHelp;
    public View moreHelp;
    public View searchHelp;
    public View skinHelp;
    public String videoTitle;
    public NetSpeedTimer netSpeedTimer;
    public FrameLayout pauseAdLayout;
    public TextView prerollAdText;
    /**
     * True from the moment a pre-roll ad is requested until it ends or is skipped. While set, seek
     * and pause keys are swallowed, getCurrentPosition returns 0 and getDuration returns 10, and
     * onInfo drives the ad countdown label.
     */
    public boolean isKeyBlocked;
    /**
     * Set by message 21003 while the pre-roll plays in the MV view; onCompletion uses it to tell
     * the end of the ad from the end of an MV.
     */
    public boolean prerollAdPlaying;
    public String currentSongName;
    public boolean isMusicPlaying;
    /**
     * Path that message 21003 hands to videoView.setVideoPath; it is filled through
     * setPrerollAdMarkup before that message is handled.
     */
    public String prerollAdMarkup;
    /**
     * Seconds left on the ad label, set through setAdCountdown and decreased by adRunnable.
     */
    public int adCountdown;
    public LinearLayout mp3Content;
    public LinearLayout songNameContent;
    public LinearLayout versionItem;
    public LinearLayout definitionItem;
    public LinearLayout defNormalItem;
    public LinearLayout defMidItem;
    public LinearLayout defMaxItem;
    public Gson gson;
    public CustomViewPager viewPager;
    public ArrayList<Fragment> fragmentList;
    public TextView songNameText;
    public TextView userNameText;
    public TextView versionText;
    public TextView mvSettingText;
    public TextView loginFocusedText;
    public TextView moreFocusedText;
    public TextView searchFocusedText;
    public TextView skinText;
    public TextView defNormalText;
    public TextView defMidText;
    public TextView defMaxText;
    public ImageView playingGif;
    public ImageView pausedIcon;
    public ImageView defNormalIcon;
    public ImageView defMidIcon;
    public ImageView defMaxIcon;
    public ImageView definitionIcon;
    public ImageView loginNormalIcon;
    public ImageView searchNormalIcon;
    public ImageView moreIcon;
    public ImageView userIcon;
    public ImageView mainBackground;
    public ImageView skinNormalIcon;
    public ImageView versionIcon;
    public String userName;
    public String userUrl;
    public String deepLinkKeyId;
    public String deepLinkActName;
    public String deepLinkHome;
    public RelativeLayout userContent;
    public boolean isLoginFocused;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public Animation slideInAnimation;
    public Animation scaleAnimation;
    /**
     * Time of the last back press that showed the exit toast; a second back press within 2000 ms
     * of it takes the exit path in onBackKeyPressed.
     */
    public long lastBackTime;
    public Video video;
    /**
     * List set by setPlayMv; playNext, switchVideo and PlayerEventListener.onError all index it
     * with currentVideoIndex, so it must be set before any playback starts.
     */
    public ArrayList<KwMVModel.MVdata> mvList;
    /**
     * When true, onCompletion replays the same video instead of moving on; set through setPlayMv
     * and setAutoPlay.
     */
    public boolean loopSingle;
    public int currentVideoIndex;
    /**
     * Type of the last EventBus event seen by onEventBusEvent; onKeyDown reads it on DPAD_UP to
     * choose which tab gets focus, and focus on the song bar resets it to 0.
     */
    public int eventType;
    public boolean activityVisible;
    public String noticeIntentType;
    public String noticeIntentValue;
    public String noticeTitle;
    public String noticeVid;
    public String noticeShowTimes;
    public String noticeId;
    public String noticeImageUrl;
    public IVipMgrObserver vipObserver;
    public LinearLayout fiveoneNotice;
    public OnFullCallBackListener fullCallBackListener;
    /**
     * End dates filled by the VIP observer in onResume, each from one category: this one from
     * "VIP", luxuryVipEndDate from "CATEGRAY_VIP_LUXURY", tvPlayVipEndDate from "TVPLAY_VIP" and
     * tvPlayVipEndDate2 from "CARPLAY_VIP"; an invalid entry sets 0.
     */
    public long carplayVipEndDate;
    public long luxuryVipEndDate;
    public long tvPlayVipEndDate2;
    public long tvPlayVipEndDate;
    public String TAG_THIS = "TabMainActivity";
    public String pauseAdImageUrl = "";
    /**
     * Current tab as page index plus one: 1 is the MV page, 2 choiceness, 3 rank, 4 artist, 5
     * radio, 6 the fiveone page. Back handling, the menu key and the lifecycle methods branch on
     * it.
     */
    public int selectedTab = 2;
    public boolean tabInitialized = false;
    /**
     * Page to open on start, read from the "fromdeeplink" extra and overridden by the "fromkw"
     * query parameter of a data URI; 1 and -1 open the choiceness page, 0 the MV page, 2 to 5 the
     * matching page.
     */
    public int activityOpenType = 1;
    /**
     * "0" means no user is logged in; onResume reloads it from the "userinfo" preferences and
     * onFocusChange uses it to choose between the login label and the avatar.
     */
    public String userId = "0";
    /**
     * One-shot flag for playNext: when true the current index is played again instead of
     * advancing, and playNext clears it afterwards.
     */
    public boolean keepVideoIndex = false;
    public int newPointFlag = 0;
    /**
     * Selected MV definition: 1 normal, 2 mid, 3 max, matching the three panel items;
     * loadVideoQualities reloads it from the "currDef" preference and lowers it to 1 when the user
     * or the video does not allow more.
     */
    public int definitionIndex = 1;
    /**
     * Time of the last key let through by the 260 ms throttle in onKeyDown.
     */
    public long lastKeyTime = 0L;
    public boolean isFullScreen = false;
    /**
     * Full-screen pause state toggled by the center and enter keys in dispatchKeyEvent.
     */
    public boolean isPaused = false;
    /**
     * Position string of the last play record sent by releasePlayer; a release at the same
     * position sends no second record.
     */
    public String lastReportedPosition = "0";
    /**
     * lastSeekTime and seekPosition let repeated seek presses within one second add up into one
     * deferred seek through messages 5 and 6.
     */
    public long lastSeekTime = 0L;
    public long seekPosition = 0L;
    public ArrayList<String> freeAlbums = new ArrayList<>();
    public String noticeIsLogin = "0";

    /**
     * The same instance is posted by onInfo and removed by onInfo and onDestroy, so it must stay a
     * single field for removeCallbacks to find it.
     */
    public Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts down once per second. Example: from 5, the first run shows 广告4秒; at 0 or
            // below it shows only 广告. It reposts itself while the count stays above 0, and onInfo
            // also removes it at buffering start.
            adCountdown--;
            if (adCountdown > 0) {
                prerollAdText.setText("广告" + adCountdown + "秒");
                handler.postDelayed(this, 1000L);
            } else {
                prerollAdText.setText("广告");
            }
        }
    };

    /**
     * Main-thread handler for timed UI work. 1 shows the play controls and schedules 2, which
     * hides them; 5 and 6 perform a deferred seek; 904 shows the notice; 101010 shows the net
     * speed sent by NetSpeedTimer; 10001 and 10002 show and hide the pause ad; 21002 and 21003 end
     * the pre-roll wait.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Drops a pending hide so each show restarts the 2-second window; without it
                    // an earlier hide could remove the controls right after they were shown again.
                    removeMessages(2);
                    seekBar.setVisibility(View.VISIBLE);
                    playPauseIcon.setVisibility(View.VISIBLE);
                    durationText.setVisibility(View.VISIBLE);
                    playBottomView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(2, 2000L);
                    break;
                case 2:
                    seekBar.setVisibility(View.GONE);
                    playPauseIcon.setVisibility(View.GONE);
                    durationText.setVisibility(View.GONE);
                    playBottomView.setVisibility(View.GONE);
                    break;
                case 5:
                    // Seek presses within one second of each other come here. Example: three right
                    // presses 400 ms apart from position 60000 ms: the first seeks straight to
                    // 63000, the next two raise seekPosition to 69000 and each one removes and
                    // re-posts message 6, so a single seekTo(69000) runs 1.5 s after the last
                    // press.
                    if (kwPlayer != null) {
                        handler.removeMessages(6);
                        int currentDuration = kwPlayer.getDuration();
                        // The time label is only updated while the target is before the end, so it
                        // never shows a position past the duration.
                        if ((int) seekPosition < currentDuration) {
                            durationText.setText(StringUtils.formatTime((int) seekPosition)
                                    + "/" + StringUtils.formatTime(currentDuration));
                        }
                        // Duration is 0 before the video is prepared; setting the seek bar max to
                        // 0 would make the progress meaningless, so the bar is left alone.
                        if (currentDuration != 0) {
                            seekBar.setMax(currentDuration);
                            seekBar.setProgress((int) seekPosition);
                        }
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessageDelayed(6, 1500L);
                    }
                    break;
                case 6:
                    if (kwPlayer != null) {
                        seekBar.setVisibility(View.GONE);
                        playPauseIcon.setVisibility(View.GONE);
                        durationText.setVisibility(View.GONE);
                        playBottomView.setVisibility(View.GONE);
                        // The accumulated target is applied here, after the controls are hidden,
                        // so only one seek reaches the player for a burst of presses.
                        kwPlayer.seekTo((int) seekPosition);
                    }
                    break;
                case 904:
                    // "1" shows the notice on every start; "0" shows it only while the int stored
                    // under the notice id is still 0, and stores -1 after showing, so each id
                    // shows once. Any other value shows nothing, though both listed cases record
                    // the id under "localnoticeid".
                    if (noticeShowTimes.equals("1")) {
                        SpUtil.putString2(TabMainActivity.this, "localnoticeid", noticeId);
                        new MainNoticeDialog(TabMainActivity.this, noticeDialogCallback, noticeImageUrl).show();
                    }
                    if (noticeShowTimes.equals("0")) {
                        SpUtil.putString2(TabMainActivity.this, "localnoticeid", noticeId);
                        if (SpUtil.getInt(TabMainActivity.this, noticeId, 0) == 0) {
                            new MainNoticeDialog(TabMainActivity.this, noticeDialogCallback, noticeImageUrl).show();
                            //更新本地的通知id数据列表
                            SpUtil.putInt3(TabMainActivity.this, noticeId, -1);
                        }
                    }
                    break;
                case 101010:
                    // NetSpeedTimer was given this handler in showNetSpeed and sends the formatted
                    // speed as a String in msg.obj.
                    String speed = (String) msg.obj;
                    netSpeedText.setText(speed);
                    break;
                case 10001:
                    pauseAdLayout.setVisibility(View.VISIBLE);
                    // pauseAdImageUrl starts as an empty string and is replaced through
                    // setPauseAdImageUrl; the memory cache is skipped so each pause shows the
                    // image loaded for that ad.
                    if (pauseAdImageUrl != null) {
                        Glide.with(TabMainActivity.this).load(pauseAdImageUrl)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE) //缓存图片策略
                                .into(pauseAdImage);
                    }
                    break;
                case 10002:
                    pauseAdLayout.setVisibility(View.GONE);
                    break;
                case 21002:
                    // No pre-roll will play: keepVideoIndex makes playNext start the MV already
                    // chosen instead of the next one, and keys are unblocked first so playback
                    // controls work again.
                    keepVideoIndex = true;
                    isKeyBlocked = false;
                    playNext();
                    break;
                case 21003:
                    // The pre-roll has come: it plays in the MV player, keys stay blocked and
                    // onInfo shows the countdown; onCompletion then plays the MV.
                    prerollAdPlaying = true;
                    videoView.setVideoPath(prerollAdMarkup);
                    break;
                case 846239:
                    tabChoiceness.requestFocus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Records the SDK start-up outcome on the application object as its active flag: true on
     * success, false on any error.
     */
    public IFunInitCallback funInitCallback = new IFunInitCallback() {
        @Override
        public void onInitSuccess(String signature) {
            MyApplication.getInstance().setActive(true);
        }

        @Override
        public void onInitError(int code, String message) {
            MyApplication.getInstance().setActive(false);
        }
    };

    /**
     * Runs when the notice dialog is confirmed; an empty intent type means the notice has no
     * target screen, so nothing is opened.
     */
    public remindialogInterface noticeDialogCallback = new remindialogInterface() {
        @Override
        public void onConfirm() {
            if (!noticeIntentType.isEmpty()) {
                ActivityUtil.startTargetActivity(TabMainActivity.this, noticeVid, noticeIntentType, noticeIntentValue,
                        noticeTitle, "notice", "notice", noticeIsLogin);
            }
        }
    };

    /**
     * On failed login it resets everything tied to a user: the application user, the stored watch
     * history, the definition choice and the top-bar login widgets, which show the focused or
     * normal login look according to isLoginFocused.
     */
    public IUserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean login, String message, String failMsg) {
            super.IUserInfoMgrObserver_OnLogin(login, message, failMsg);
            // A successful login only asks for VIP data; the VIP observer attached in onResume
            // applies the result.
            if (login) {
                UserInfoHelper.fetchVipInfo();
            } else {
                UserInfoHelper.logout();
                MyApplication.getInstance().forgetUser();
                userId = "0";
                clearHistory();
                definitionIndex = 1;
                vipIcon.setVisibility(View.GONE);
                userNameText.setText("");
                userContent.setVisibility(View.GONE);
                if (isLoginFocused) {
                    loginFocusedText.setVisibility(View.VISIBLE);
                    loginNormalIcon.setVisibility(View.GONE);
                } else {
                    loginFocusedText.setVisibility(View.GONE);
                    loginNormalIcon.setVisibility(View.VISIBLE);
                }
                String say = "autologin  faile:" + failMsg;
            }
            // Runs on both login outcomes but asks for user info only while a user is logged on.
            refreshUserInfo();
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String message, int msgType) {
            super.IUserInfoMgrObserver_OnLogout(success, message, msgType);
            refreshUserInfo();
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogin, String info) {
            super.IUserInfoMgrObserver_OnUserStatusChange(isLogin, info);
        }

        // Shared by the login and logout callbacks so both refresh user info the same way.
        public final void refreshUserInfo() {
            if (UserInfoHelper.isUserLogon()) {
                UserInfoHelper.getUserInfo();
            }
        }
    };

    // 播放控制监听
    public IPlayControlObserver mPlayControlObserver = new IPlayControlObserver() {

        @Override
        public void IPlayControlObserver_Pause() {
            playingGif.setVisibility(View.GONE);
            pausedIcon.setVisibility(View.VISIBLE);
        }

        // Records the song name that the song bar and its click handler rely on, switches the bar
        // to its playing look and stores the song id that onClick passes to the song screen.
        @Override
        public void IPlayControlObserver_Play(Music music) {
            currentSongName = music.name;
            songNameText.setTextColor(getResources().getColor(R.color.white));
            songNameText.setText(music.name);
            playingGif.setVisibility(View.VISIBLE);
            pausedIcon.setVisibility(View.GONE);
            // 修改播放状态
            isMusicPlaying = true;
            MyApplication.getInstance().setCurrentSongId(String.valueOf(music.rid));
        }

        // Shows the name of the song at the current index after a failure. In modes other than 0
        // an index equal to the list size wraps to 0: with 5 songs, index 5 shows the first song.
        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errCode) {
            int flag = ModMgr.getPlayControl().getPlayMode();
            MusicList list = ModMgr.getPlayControl().getNowPlayingList();
            int curIndex;
            if (flag == 0) {
                curIndex = ModMgr.getPlayControl().getNowPlayMusicIndex();
            } else {
                curIndex = ModMgr.getPlayControl().getNowPlayMusicIndex();
                if (curIndex == list.size()) {
                    curIndex = 0;
                }
            }
            Music music = list.get(curIndex);
            songNameText.setText(music.name);
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean change) {
            playingGif.setVisibility(View.GONE);
            pausedIcon.setVisibility(View.VISIBLE);
        }

        // Progress can arrive after a pause indicator was shown; the first tick restores the
        // playing indicator, later ticks change nothing while it is visible.
        @Override
        public void IPlayControlObserver_Progress(int currentPosition, int totalDuration) {
            if (playingGif.getVisibility() == View.GONE) {
                playingGif.setVisibility(View.VISIBLE);
                pausedIcon.setVisibility(View.GONE);
            }
        }

        // Also refreshes the song bar from the play control, since the song that really started
        // may differ from the one announced in IPlayControlObserver_Play.
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            playingGif.setVisibility(View.VISIBLE);
            pausedIcon.setVisibility(View.GONE);
            refreshPlayingState();
        }

        @Override
        public void IPlayControlObserver_Seek(int position) {
            playingGif.setVisibility(View.VISIBLE);
            pausedIcon.setVisibility(View.GONE);
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int newMode) {
        }

        @Override
        public void IPlayControlObserver_Continue() {
        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean b) {
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
        }

        @Override
        public void IPlayControlObserver_SetMute(boolean mute) {
        }

        @Override
        public void IPlayControlObserver_SetVolumn(int volume) {
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
        }
    };

    /**
     * Lets showNetSpeed open the speed overlay; showNetSpeed clears it 4 s after opening, and
     * loadVideoQualities sets it again for each video, so the overlay opens at most once per
     * loaded video.
     */
    public boolean netSpeedEnabled = true;
    /**
     * Qualities of the current video as returned by fetchVideoInfo: index 0 is checked for "MP4",
     * index 1 for "MP4UL" or "MP4BD", index 2 for "MP4BD".
     */
    public List<MvQuality> mvQualities = new ArrayList<>();

    /**
     * Sees every key before onKeyDown. Back in full screen closes the innermost layer first: menu,
     * then definition panel (returning to the menu), then pause ad (resuming playback), and only
     * then leaves full screen.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on down events only, so the matching up event does not close a second layer. When
        // kwPlayer is null the event goes to super and so reaches onKeyDown's own back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (isFullScreen && kwPlayer != null) {
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    menuLayout.clearAnimation();
                    menuLayout.setVisibility(View.GONE);
                    return true;
                }
                // Closing the definition panel reopens the menu with focus on its definition item,
                // so back steps out one level at a time.
                if (definitionLayout.getVisibility() == View.VISIBLE) {
                    definitionLayout.clearAnimation();
                    definitionLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.VISIBLE);
                    menuLayout.startAnimation(slideInAnimation);
                    definitionItem.requestFocus();
                    return true;
                }
                if (pauseAdLayout.getVisibility() == View.VISIBLE) {
                    playPauseIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(), R.drawable.fl_playicon_pause));
                    kwPlayer.startPlayback();
                    seekBar.setVisibility(View.GONE);
                    playPauseIcon.setVisibility(View.GONE);
                    durationText.setVisibility(View.GONE);
                    playBottomView.setVisibility(View.GONE);
                    mvTitleText.setVisibility(View.GONE);
                    titleBackground.setVisibility(View.GONE);
                    pauseAdLayout.setVisibility(View.GONE);
                    return true;
                }
                // Leaves full screen: controls and title are hidden before exitFullScreen resizes
                // the player back into the page.
                seekBar.setVisibility(View.GONE);
                playPauseIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                playBottomView.setVisibility(View.GONE);
                mvTitleText.setVisibility(View.GONE);
                titleBackground.setVisibility(View.GONE);
                isFullScreen = false;
                exitFullScreen();
                // Tells the listener whether playback was still running when full screen ended, by
                // sending 99999 while playing and 999990 otherwise.
                if (kwPlayer.getState() == KwVideoView.State.Playing) {
                    pauseAdLayout.setVisibility(View.GONE);
                    if (fullCallBackListener != null) {
                        fullCallBackListener.onFullCallback(99999);
                    }
                } else {
                    if (fullCallBackListener != null) {
                        fullCallBackListener.onFullCallback(999990);
                    }
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        // In full screen up and down are swallowed unless the menu or definition panel is open,
        // where they must move focus between items.
        if (isFullScreen) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (menuLayout.getVisibility() == View.VISIBLE || definitionLayout.getVisibility() == View.VISIBLE) {
                    return super.dispatchKeyEvent(event);
                }
                if (isFullScreen) {
                    return true;
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (menuLayout.getVisibility() == View.VISIBLE || definitionLayout.getVisibility() == View.VISIBLE) {
                    return super.dispatchKeyEvent(event);
                }
                if (isFullScreen) {
                    return true;
                }
            }
            // Left and right seek 3 s backward or forward on down events, except during the
            // pre-roll, when they are swallowed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
                if (isKeyBlocked) {
                    return true;
                }
                seekBackward();
                playPauseIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(), R.drawable.fl_playicon_pause));
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() != KeyEvent.ACTION_UP) {
                if (isKeyBlocked) {
                    return true;
                }
                seekForward();
                playPauseIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(), R.drawable.fl_playicon_pause));
                return true;
            }
            // Center toggles pause in full screen; while the menu or definition panel is open it
            // goes to super so it clicks the focused item instead.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() != KeyEvent.ACTION_UP) {
                if (isKeyBlocked) {
                    return true;
                }
                if (isFullScreen && kwPlayer != null) {
                    if (menuLayout.getVisibility() == View.VISIBLE || definitionLayout.getVisibility() == View.VISIBLE) {
                        return super.dispatchKeyEvent(event);
                    }
                    // Resuming hides the pause ad and all controls; pausing shows them with the
                    // current time and asks for a pause ad.
                    if (isPaused) {
                        pauseAdLayout.setVisibility(View.GONE);
                        isPaused = false;
                        playPauseIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(), R.drawable.fl_playicon_pause));
                        kwPlayer.startPlayback();
                        seekBar.setVisibility(View.GONE);
                        playPauseIcon.setVisibility(View.GONE);
                        durationText.setVisibility(View.GONE);
                        playBottomView.setVisibility(View.GONE);
                        mvTitleText.setVisibility(View.GONE);
                        titleBackground.setVisibility(View.GONE);
                    } else {
                        seekBar.setVisibility(View.VISIBLE);
                        playPauseIcon.setVisibility(View.VISIBLE);
                        durationText.setVisibility(View.VISIBLE);
                        playBottomView.setVisibility(View.VISIBLE);
                        mvTitleText.setVisibility(View.VISIBLE);
                        titleBackground.setVisibility(View.VISIBLE);
                        playPauseIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(), R.drawable.fl_playicon_play));
                        isPaused = true;
                        int position = (int) getCurrentPosition();
                        int sumTime = (int) getDuration();
                        durationText.setText(StringUtils.formatTime(position) + "/" + StringUtils.formatTime(sumTime));
                        // A duration of 0 means the player has not reported one yet, so the seek
                        // bar keeps its old range.
                        if (sumTime != 0) {
                            seekBar.setMax(sumTime);
                            seekBar.setProgress(position);
                        }
                        kwPlayer.pauseIfPlaying();
                        loadPauseAd();
                    }
                } else {
                    seekBar.setVisibility(View.GONE);
                    playPauseIcon.setVisibility(View.GONE);
                    durationText.setVisibility(View.GONE);
                }
                return true;
            }
            // Enter behaves like center so remotes that send either key can pause and resume.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
                if (isKeyBlocked) {
                    return true;
                }
                if (isFullScreen && kwPlayer != null) {
                    if (menuLayout.getVisibility() == View.VISIBLE || definitionLayout.getVisibility() == View.VISIBLE) {
                        return super.dispatchKeyEvent(event);
                    }
                    if (isPaused) {
                        isPaused = false;
                        playPauseIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(), R.drawable.fl_playicon_pause));
                        kwPlayer.startPlayback();
                        seekBar.setVisibility(View.GONE);
                        playPauseIcon.setVisibility(View.GONE);
                        durationText.setVisibility(View.GONE);
                        playBottomView.setVisibility(View.GONE);
                        mvTitleText.setVisibility(View.GONE);
                        titleBackground.setVisibility(View.GONE);
                        pauseAdLayout.setVisibility(View.GONE);
                    } else {
                        seekBar.setVisibility(View.VISIBLE);
                        playPauseIcon.setVisibility(View.VISIBLE);
                        durationText.setVisibility(View.VISIBLE);
                        playBottomView.setVisibility(View.VISIBLE);
                        mvTitleText.setVisibility(View.VISIBLE);
                        titleBackground.setVisibility(View.VISIBLE);
                        playPauseIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(), R.drawable.fl_playicon_play));
                        isPaused = true;
                        int position = (int) getCurrentPosition();
                        int sumTime = (int) getDuration();
                        durationText.setText(StringUtils.formatTime(position) + "/" + StringUtils.formatTime(sumTime));
                        if (sumTime != 0) {
                            seekBar.setMax(sumTime);
                            seekBar.setProgress(position);
                        }
                        kwPlayer.pauseIfPlaying();
                        loadPauseAd();
                    }
                } else {
                    seekBar.setVisibility(View.GONE);
                    playPauseIcon.setVisibility(View.GONE);
                    durationText.setVisibility(View.GONE);
                }
                return true;
            }
        }

        // On the MV page outside full screen the menu key does nothing; elsewhere it goes to
        // super, from where onKeyDown opens the full-screen menu.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_UP) {
            if (selectedTab == 1 && !isFullScreen) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_CLOSE && event.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }

        // Down from two tabs needs explicit routing: from the artist tab focus moves into the
        // artist page's first type, from the MV tab to the fl_helpfocus view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() != KeyEvent.ACTION_UP) {
            if (tabArtist.hasFocus()) {
                artistFragment.focusSelectedType(0);
                return true;
            }
            if (tabMv.hasFocus()) {
                findViewById(R.id.fl_helpfocus).requestFocus();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the full-screen menu, the three definition items and the top-bar entries. Definition
     * changes store the choice, apply the matching quality slot if the video has it and redraw the
     * three check icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the definition panel with focus on the normal item; since that item takes
            // focus, a selected mid or max item is redrawn with the unfocused check image.
            case R.id.ll_def:
                menuLayout.clearAnimation();
                menuLayout.setVisibility(View.GONE);
                definitionLayout.startAnimation(slideInAnimation);
                refreshDefinitionIcons(definitionIndex);
                definitionLayout.setVisibility(View.VISIBLE);
                defNormalItem.requestFocus();
                if (definitionIndex == 2) {
                    defMidIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.collcet_small));
                }
                if (definitionIndex == 3) {
                    defMaxIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.collcet_small));
                }
                break;
            // Max definition needs a logged-in user, or the login screen opens, and state 1, which
            // the VIP observer sets only when the TVPLAY_VIP entry is valid; otherwise a toast and
            // the pay screen follow.
            case R.id.ll_def_max:
                if (definitionIndex != 3) {
                    if (MyApplication.getInstance().getAppUserId().equals("0")) {
                        Intent intent = new Intent();
                        intent.setClass(this, kwLoginActivity.class);
                        startActivity(intent);
                        break;
                    }
                    if (MyApplication.getInstance().getState() != 1) {
                        Toast.makeText(this, "电视会员 才可以设置蓝光MV~", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(this, KPayActivity.class));
                        break;
                    }
                    definitionIndex = 3;
                    SharedPreferencesUtil.saveData("currDef", 3);
                    kwPlayer.getCurrentPosition();
                    // The "MP4BD" quality sits at index 2 when the video has three qualities and
                    // at index 1 when it has two, so both slots are checked.
                    if (mvQualities.size() > 2 && mvQualities.get(2).name().equals("MP4BD")) {
                        MobclickAgent.onEvent(getApplicationContext(), "MENU_1080");
                        applyQuality(mvQualities.get(2));
                    }
                    if (mvQualities.size() > 1 && mvQualities.get(1).name().equals("MP4BD")) {
                        MobclickAgent.onEvent(getApplicationContext(), "MENU_1080");
                        applyQuality(mvQualities.get(1));
                    }
                    Toast.makeText(this, "视频清晰度切换中，请耐心等待~", Toast.LENGTH_LONG).show();
                    refreshDefinitionIcons(definitionIndex);
                }
                break;
            // Mid definition needs only a logged-in user. The "currDef" preference is saved only
            // when slot 1 holds "MP4UL", while definitionIndex and the icons change in any case.
            case R.id.ll_def_mid:
                if (definitionIndex != 2) {
                    if (MyApplication.getInstance().getAppUserId().equals("0")) {
                        Intent intent = new Intent();
                        intent.setClass(this, kwLoginActivity.class);
                        startActivity(intent);
                        break;
                    }
                    definitionIndex = 2;
                    kwPlayer.getCurrentPosition();
                    if (mvQualities.size() > 1 && mvQualities.get(1).name().equals("MP4UL")) {
                        SharedPreferencesUtil.saveData("currDef", 2);
                        MobclickAgent.onEvent(getApplicationContext(), "MENU_720");
                        applyQuality(mvQualities.get(1));
                    }
                    Toast.makeText(this, "视频清晰度切换中，请耐心等待~", Toast.LENGTH_LONG).show();
                    refreshDefinitionIcons(definitionIndex);
                }
                break;
            case R.id.ll_def_nor:
                if (definitionIndex != 1) {
                    definitionIndex = 1;
                    SharedPreferencesUtil.saveData("currDef", 1);
                    kwPlayer.getCurrentPosition();
                    // Normal definition is open to everyone and uses slot 0 when it holds "MP4".
                    if (mvQualities.size() > 0 && mvQualities.get(0).name().equals("MP4")) {
                        MobclickAgent.onEvent(getApplicationContext(), "MENU_480");
                        applyQuality(mvQualities.get(0));
                    }
                    Toast.makeText(this, "视频清晰度切换中，请耐心等待~", Toast.LENGTH_LONG).show();
                    refreshDefinitionIcons(definitionIndex);
                }
                break;
            // The song screen opens only after a song has played, since currentSongName stays null
            // until the play observer sets it.
            case R.id.ll_mp3_content:
                if (currentSongName != null) {
                    MobclickAgent.onEvent(getApplicationContext(), "MP3_TOP_BAR");
                    Intent intent = new Intent();
                    intent.setClass(this, SongPlayActivity.class);
                    intent.putExtra("sid", MyApplication.getInstance().getCurrentSongId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_version:
                menuLayout.clearAnimation();
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.main_login_help:
                startActivity(new Intent(this, kwUserCenterActivity.class));
                break;
            case R.id.main_more_help:
                MobclickAgent.onEvent(getApplicationContext(), "BTN_SETTING");
                startActivity(new Intent(this, kwSettingActivity.class));
                break;
            case R.id.main_search_help:
                MobclickAgent.onEvent(getApplicationContext(), "BTN_SEARCH");
                startActivityForResult(new Intent(this, SearchActivity.class), 10013);
                break;
            // Logged-in users open the skin screen; others go to login with "skin" as the target
            // extra.
            case R.id.main_skin_help: {
                if (!MyApplication.getInstance().getAppUserId().equals("0")) {
                    MobclickAgent.onEvent(getApplicationContext(), "BTN_SKIN");
                    startActivity(new Intent(this, SetSkinActivity.class));
                    break;
                }
                Intent intent = new Intent(this, kwLoginActivity.class);
                intent.putExtra("target", "skin");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the whole screen: theme, window flags, animations, views, focus routes, the six pages
     * and the observers, then picks the first page from activityOpenType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView to affect the inflated
        // views; "bkgcolor" values other than 0, 1 and 2 keep the default theme.
        int getModeType = (Integer) SharedPreferencesUtil.getData("bkgcolor", Integer.valueOf(0));
        if (getModeType == 0) {
            setTheme(R.style.AppTheme); //应用主题
        } else if (getModeType == 1) {
            setTheme(R.style.BlackTheme); //应用主题
        } else if (getModeType == 2) {
            setTheme(R.style.GreenTheme); //应用主题
        }
        super.onCreate(savedInstanceState);
        // Full screen without a status bar, and the screen stays on while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // HTML escaping is off so the notice JSON is parsed without escaping changes;
        // fetchNotice's callback relies on gson being built before the request.
        gson = new GsonBuilder().disableHtmlEscaping().create();
        setContentView(R.layout.activity_maintab);
        BaseActivity.getActivityStack().addActivity(this);

        fetchNotice();

        // Focus zoom of 4% around the view center over 150 ms, kept after it ends.
        scaleAnimation = new ScaleAnimation(1.0f, 1.04f, 1.0f, 1.04f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillBefore(false);

        // Slides a panel in from half its own width to the left over 500 ms; used by the menu and
        // definition panel.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5F,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        slideInAnimation.setDuration(500);
        slideInAnimation.setFillAfter(true);

        fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        fadeInAnimation.setDuration(600);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setFillBefore(false);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(600);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setFillBefore(false);

        // The update thread is started only if none exists for this activity.
        requestPermissions();
        if (checkUpdateThread == null) {
            checkUpdateThread = new TinkerCheckUpdateThread(this);
            checkUpdateThread.start();
        }
        // A non-zero "havenew" value turns on the MV new-mark; see updateNewPoint.
        newPointFlag = getIntent().getIntExtra("havenew", 0);
        activityOpenType = getIntent().getIntExtra("fromdeeplink", 1);
        // A data URI overrides the open type with "fromkw". If that parameter is missing or not a
        // number, parseInt throws, the catch keeps the extra's value and the other query values
        // stay null.
        try {
            Uri data = getIntent().getData();
            if (data != null) {
                activityOpenType = Integer.parseInt(data.getQueryParameter("fromkw"));
                deepLinkKeyId = data.getQueryParameter("keyidkw");
                deepLinkHome = data.getQueryParameter("homekw");
                deepLinkActName = data.getQueryParameter("actname");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A normal launch (type 1) clears the image cache when it is not empty.
        if (activityOpenType == 1 && !GlideCatchUtil.getInstance().getCacheSize().equals("0")) {
            GlideCatchUtil.getInstance().clearCache();
        }

        ((ImageView) findViewById(R.id.iv_kwmaintop))
                .setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.kwtoplogo));

        tabMv = (TextView) findViewById(R.id.main_view1);
        tabChoiceness = (TextView) findViewById(R.id.main_view2);
        tabRank = (TextView) findViewById(R.id.main_view3);
        tabArtist = (TextView) findViewById(R.id.main_view4);
        tabRadio = (TextView) findViewById(R.id.main_view5);
        tabFiveone = (TextView) findViewById(R.id.main_view6);
        mp3Content = (LinearLayout) findViewById(R.id.ll_mp3_content);
        songNameContent = (LinearLayout) findViewById(R.id.ll_songname_content);
        songNameText = (TextView) findViewById(R.id.tv_songname);
        playingGif = (ImageView) findViewById(R.id.iv_maingif);
        pausedIcon = (ImageView) findViewById(R.id.iv_mainpause);
        mainBackground = (ImageView) findViewById(R.id.iv_mainbkg);
        pauseAdLayout = (FrameLayout) findViewById(R.id.layout_pause_ad);
        pauseAdLayout.setVisibility(View.GONE);
        pauseAdImage = (ImageView) findViewById(R.id.img_pause_ad);
        mvTitleText = (TextView) findViewById(R.id.tabmtv_title);
        titleBackground = findViewById(R.id.tabmtv_bkg_up);
        defNormalText = (TextView) findViewById(R.id.tv_nort);
        defMidText = (TextView) findViewById(R.id.tv_midt);
        defMaxText = (TextView) findViewById(R.id.tv_maxt);
        seekBar = (SeekBar) findViewById(R.id.tabmain_play_seekbar);
        playPauseIcon = (ImageView) findViewById(R.id.tabmain_play_pause);
        durationText = (TextView) findViewById(R.id.tabmain_play_duration);
        playBottomView = findViewById(R.id.tabmain_play_bottom);
        playerCover = (FrameLayout) findViewById(R.id.fl_mtv_playercover);
        netSpeedText = (TextView) findViewById(R.id.tv_netspeed);
        prerollAdText = (TextView) findViewById(R.id.txt_preroll_ad);
        newPointIcon = (ImageView) findViewById(R.id.iv_newpoint1);
        loginMarkIcon = (ImageView) findViewById(R.id.iv_def_loginm);
        vipMarkIcon = (ImageView) findViewById(R.id.iv_def_vipm);
        loadingLayout = (LinearLayout) findViewById(R.id.progress_view);
        fiveoneNotice = (LinearLayout) findViewById(R.id.ll_fiveonenotice);
        menuLayout = (FrameLayout) findViewById(R.id.fl_menu_content);
        versionItem = (LinearLayout) findViewById(R.id.ll_version);
        definitionItem = (LinearLayout) findViewById(R.id.ll_def);
        versionText = (TextView) findViewById(R.id.tv_version);
        mvSettingText = (TextView) findViewById(R.id.tv_mvsetting);
        versionText.setText("版本:1.8.11");
        versionIcon = (ImageView) findViewById(R.id.iv_version);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        mainPlayerLayout = (FrameLayout) findViewById(R.id.fl_mainplayer);
        videoView = (KwVideoView) findViewById(R.id.main_playerview);
        definitionLayout = (FrameLayout) findViewById(R.id.fl_def_click);
        defNormalItem = (LinearLayout) findViewById(R.id.ll_def_nor);
        defMidItem = (LinearLayout) findViewById(R.id.ll_def_mid);
        defMaxItem = (LinearLayout) findViewById(R.id.ll_def_max);
        definitionIcon = (ImageView) findViewById(R.id.iv_def_def);
        defNormalIcon = (ImageView) findViewById(R.id.iv_def_nor);
        defMidIcon = (ImageView) findViewById(R.id.iv_def_mid);
        defMaxIcon = (ImageView) findViewById(R.id.iv_def_max);
        skinNormalIcon = (ImageView) findViewById(R.id.main_skinnormal);
        loginNormalIcon = (ImageView) findViewById(R.id.main_login_normal);
        searchNormalIcon = (ImageView) findViewById(R.id.main_search_normal);
        moreIcon = (ImageView) findViewById(R.id.main_more);
        skinHelp = findViewById(R.id.main_skin_help);
        loginHelp = findViewById(R.id.main_login_help);
        searchHelp = findViewById(R.id.main_search_help);
        moreHelp = findViewById(R.id.main_more_help);
        vipIcon = (ImageView) findViewById(R.id.iv_vip);
        userContent = (RelativeLayout) findViewById(R.id.fl_usercontent);
        userIcon = (ImageView) findViewById(R.id.iv_usericon);
        userNameText = (TextView) findViewById(R.id.tv_username);
        loginFocusedText = (TextView) findViewById(R.id.main_loginf);
        // The four top-bar labels draw their icon at half its natural size, shifted up by one
        // pixel.
        Drawable drawable = getResources().getDrawable(R.drawable.main_use);
        drawable.setBounds(0, -1, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        loginFocusedText.setCompoundDrawables(drawable, null, null, null);
        moreFocusedText = (TextView) findViewById(R.id.main_morf);
        Drawable drawable1 = getResources().getDrawable(R.drawable.main_mo);
        drawable1.setBounds(0, -1, drawable1.getIntrinsicWidth() / 2, drawable1.getIntrinsicHeight() / 2);
        moreFocusedText.setCompoundDrawables(drawable1, null, null, null);
        searchFocusedText = (TextView) findViewById(R.id.main_searf);
        Drawable drawable2 = getResources().getDrawable(R.drawable.main_sear);
        drawable2.setBounds(0, -1, drawable2.getIntrinsicWidth() / 2, drawable2.getIntrinsicHeight() / 2);
        searchFocusedText.setCompoundDrawables(drawable2, null, null, null);
        skinText = (TextView) findViewById(R.id.main_skinf);
        Drawable drawable3 = getResources().getDrawable(R.drawable.main_skin_def);
        drawable3.setBounds(0, -1, drawable3.getIntrinsicWidth() / 2, drawable3.getIntrinsicHeight() / 2);
        skinText.setCompoundDrawables(drawable3, null, null, null);
        // The skin entry starts in its unfocused label look; the focus handler switches it between
        // label and icon.
        skinNormalIcon.setVisibility(View.GONE);
        skinText.setVisibility(View.VISIBLE);
        skinText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_maintab_skind));
        skinText.setTextColor(getResources().getColor(R.color.fivewhite));
        definitionItem.setOnClickListener(this);
        defNormalItem.setOnClickListener(this);
        defMidItem.setOnClickListener(this);
        defMaxItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        defNormalItem.setOnFocusChangeListener(this);
        defMidItem.setOnFocusChangeListener(this);
        defMaxItem.setOnFocusChangeListener(this);
        definitionItem.setOnFocusChangeListener(this);
        versionItem.setOnFocusChangeListener(this);
        userNameText.setSelected(true);
        songNameText.setText("酷我音乐时代");
        songNameText.setSelected(true);
        updateNewPoint(newPointFlag);
        mp3Content.setOnFocusChangeListener(this);
        mp3Content.setOnClickListener(this);
        tabMv.setOnFocusChangeListener(this);
        tabChoiceness.setOnFocusChangeListener(this);
        tabRank.setOnFocusChangeListener(this);
        tabArtist.setOnFocusChangeListener(this);
        tabRadio.setOnFocusChangeListener(this);
        tabFiveone.setOnFocusChangeListener(this);
        loginHelp.setOnFocusChangeListener(this);
        moreHelp.setOnFocusChangeListener(this);
        searchHelp.setOnFocusChangeListener(this);
        skinHelp.setOnFocusChangeListener(this);
        loginHelp.setOnClickListener(this);
        moreHelp.setOnClickListener(this);
        searchHelp.setOnClickListener(this);
        skinHelp.setOnClickListener(this);
        // Explicit D-pad routes for the tab row and the top bar, where the default focus search
        // would pick other neighbors.
        tabChoiceness.setNextFocusRightId(R.id.main_view3);
        tabChoiceness.setNextFocusUpId(R.id.main_view2);
        tabRank.setNextFocusLeftId(R.id.main_view2);
        tabRank.setNextFocusUpId(R.id.main_view3);
        tabMv.setNextFocusDownId(R.id.fl_helpfocus);
        playerCover.setNextFocusUpId(R.id.main_view1);
        loginHelp.setNextFocusLeftId(R.id.main_skin_help);
        searchHelp.setNextFocusLeftId(R.id.main_login_help);
        mp3Content.setNextFocusRightId(R.id.main_skin_help);
        moreHelp.setNextFocusUpId(R.id.main_more_help);
        searchHelp.setNextFocusUpId(R.id.main_search_help);
        skinHelp.setNextFocusLeftId(R.id.ll_mp3_content);
        // setScanScroll belongs to the pager's own class and is switched on here.
        viewPager.setScanScroll(true);
        // Pages are added in tab order, so page index equals selectedTab minus one and matches
        // highlightTab's indices.
        fragmentList = new ArrayList<>();
        currentFragment = choicenessFragment;
        moreHelp.setNextFocusLeftId(R.id.main_search_help);
        moreHelp.setNextFocusRightId(R.id.main_more_help);
        mvFragment = new MVFragment();
        choicenessFragment = new ChoicenessFragment();
        rankFragment = new RankFragment();
        artistFragment = new ArtistFragment();
        radioFragment = new RadioFragment();
        fiveOneFragment = new FiveoneFragment();
        fragmentList.add(mvFragment);
        fragmentList.add(choicenessFragment);
        fragmentList.add(rankFragment);
        fragmentList.add(artistFragment);
        fragmentList.add(radioFragment);
        fragmentList.add(fiveOneFragment);
        TabPageAdapter adapter = new TabPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // Runs on every page change, whether from focus or from setCurrentItem, and updates
        // selectedTab, tab colors, the player and currentFragment.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    // The MV page stops music, clears the stored MV new-mark and posts event 100.
                    // The player layout stays hidden when DeviceUtils reports "ACCESS_TYPE_ERROR".
                    case 0:
                        songNameText.setSelected(false);
                        ModMgr.getPlayControl().pause();
                        if (((Integer) SharedPreferencesUtil.getData("mvnewpoint", Integer.valueOf(0))).intValue() == 1) {
                            SharedPreferencesUtil.saveData("mvnewpoint", 0);
                            newPointIcon.setVisibility(View.GONE);
                        }
                        selectedTab = 1;
                        MobclickAgent.onEvent(getApplicationContext(), "TAB_MTV");
                        highlightTab(0);
                        resetTabColors();
                        tabMv.setTextColor(getResources().getColor(R.color.selectcolor));
                        MsgEvent event = new MsgEvent(100);
                        EventBus.getDefault().post(event);
                        currentFragment = null;
                        if (DeviceUtils.getAccessType(getApplicationContext()).equals("ACCESS_TYPE_ERROR")) {
                            mainPlayerLayout.setVisibility(View.GONE);
                            videoView.setVisibility(View.GONE);
                        } else {
                            mainPlayerLayout.setVisibility(View.VISIBLE);
                            videoView.setVisibility(View.VISIBLE);
                        }
                        playingGif.setVisibility(View.GONE);
                        pausedIcon.setVisibility(View.VISIBLE);
                        setFiveOneNoticeVisible(false);
                        break;
                    // Leaving for the choiceness page releases the MV player and reports its
                    // position; on pages 2 to 5 onFocusChange only hides the player layout.
                    case 1:
                        tabMv.setFocusable(true);
                        songNameText.setSelected(true);
                        isKeyBlocked = false;
                        selectedTab = 2;
                        MobclickAgent.onEvent(getApplicationContext(), "TAB_INDEX");
                        releasePlayer();
                        videoView.setVisibility(View.GONE);
                        mainPlayerLayout.setVisibility(View.GONE);
                        resetTabColors();
                        tabChoiceness.setTextColor(getResources().getColor(R.color.selectcolor));
                        MsgEvent event2 = new MsgEvent(200);
                        EventBus.getDefault().post(event2);
                        currentFragment = choicenessFragment;
                        setFiveOneNoticeVisible(false);
                        break;
                    case 2:
                        isKeyBlocked = false;
                        selectedTab = 3;
                        MobclickAgent.onEvent(getApplicationContext(), "TAB_TOP");
                        resetTabColors();
                        tabRank.setTextColor(getResources().getColor(R.color.selectcolor));
                        MsgEvent event3 = new MsgEvent(300);
                        EventBus.getDefault().post(event3);
                        currentFragment = rankFragment;
                        setFiveOneNoticeVisible(false);
                        break;
                    case 3:
                        MobclickAgent.onEvent(getApplicationContext(), "TAB_SINGER");
                        resetTabColors();
                        selectedTab = 4;
                        tabArtist.setTextColor(getResources().getColor(R.color.selectcolor));
                        currentFragment = artistFragment;
                        setFiveOneNoticeVisible(false);
                        break;
                    case 4:
                        MobclickAgent.onEvent(getApplicationContext(), "TAB_TING");
                        resetTabColors();
                        selectedTab = 5;
                        tabRadio.setTextColor(getResources().getColor(R.color.selectcolor));
                        currentFragment = radioFragment;
                        setFiveOneNoticeVisible(false);
                        break;
                    case 5:
                        MobclickAgent.onEvent(getApplicationContext(), "TAB_5.1");
                        resetTabColors();
                        selectedTab = 6;
                        tabFiveone.setTextColor(getResources().getColor(R.color.selectcolor));
                        currentFragment = fiveOneFragment;
                        setFiveOneNoticeVisible(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // The song bar starts dimmed with the paused icon until the play observer reports a song.
        if (currentSongName == null) {
            songNameText.setTextColor(getResources().getColor(R.color.display));
            playingGif.setVisibility(View.GONE);
            pausedIcon.setVisibility(View.VISIBLE);
        } else {
            songNameText.setTextColor(getResources().getColor(R.color.white));
            playingGif.setVisibility(View.VISIBLE);
            pausedIcon.setVisibility(View.GONE);
        }

        // Starts the service, tries auto login and starts the SDK before attaching the observers
        // that react to their results; onDestroy detaches them.
        MainService.connect();
        UserInfoHelper.autoLogin();
        FunSdkHelper.getInstance().init(this, funInitCallback);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, mPlayControlObserver);
        // 根据打开来源切换到对应的tab
        if (!tabInitialized) {
            // tabInitialized makes the start page choice run only once per activity instance.
            tabInitialized = true;
            switch (activityOpenType) {
                // Choiceness is the default start page. A "subrec" action with a key id opens
                // SubRecActivity on top of it, and a "fiveone" action moves on to page 5.
                case -1:
                case 1:
                    mainPlayerLayout.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    viewPager.setCurrentItem(1);
                    highlightTab(1);
                    tabChoiceness.setFocusable(true);
                    tabChoiceness.requestFocus();
                    tabChoiceness.setFocusableInTouchMode(true);
                    if (deepLinkActName != null && deepLinkActName.equals("subrec") && deepLinkKeyId != null) {
                        Intent intent = new Intent();
                        intent.putExtra("id", deepLinkKeyId);
                        intent.putExtra("homekw", deepLinkHome);
                        intent.setClassName("com.priterel.kuwo", "com.priterel.kuwo.activity.SubRecActivity");//设置要启动的应用包名和类名
                        startActivity(intent);
                    }
                    if (deepLinkActName != null && deepLinkActName.equals("fiveone")) {
                        viewPager.setCurrentItem(5);
                        highlightTab(5);
                        tabFiveone.setFocusable(true);
                        tabFiveone.requestFocus();
                        tabFiveone.setFocusableInTouchMode(true);
                    }
                    break;
                // Opens the MV page; the page is told about the deep link 1500 ms later on a new
                // main-thread handler, after the page switch has run.
                case 0:
                    selectedTab = 1;
                    viewPager.setCurrentItem(0);
                    highlightTab(0);
                    tabMv.setFocusable(true);
                    tabMv.requestFocus();
                    tabMv.setFocusableInTouchMode(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mvFragment.onEnterFromDeepLink();
                        }
                    }, 1500L);
                    break;
                case 2:
                    viewPager.setCurrentItem(2);
                    highlightTab(2);
                    tabRank.setFocusable(true);
                    tabRank.requestFocus();
                    tabRank.setFocusableInTouchMode(true);
                    break;
                case 3:
                    viewPager.setCurrentItem(3);
                    highlightTab(3);
                    tabArtist.setFocusable(true);
                    tabArtist.requestFocus();
                    tabArtist.setFocusableInTouchMode(true);
                    break;
                case 4:
                    viewPager.setCurrentItem(4);
                    highlightTab(4);
                    tabRadio.setFocusable(true);
                    tabRadio.requestFocus();
                    tabRadio.setFocusableInTouchMode(true);
                    break;
                case 5:
                    viewPager.setCurrentItem(5);
                    highlightTab(5);
                    tabFiveone.setFocusable(true);
                    tabFiveone.requestFocus();
                    tabFiveone.setFocusableInTouchMode(true);
                    break;
                default:
                    mainPlayerLayout.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    viewPager.setCurrentItem(1);
                    highlightTab(1);
                    tabChoiceness.setFocusable(true);
                    tabChoiceness.requestFocus();
                    tabChoiceness.setFocusableInTouchMode(true);
                    break;
            }
        }

        // Pushes the stored play mode into the music play control before any song starts.
        applyPlayMode();

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TabMainActivity.this, kwSettingActivity.class));
            }
        });
    }

    /**
     * Detaches all three observers, stops the ad countdown and releases the player, which sends a
     * last play record, before the superclass tears down the activity.
     */
    @Override
    public void onDestroy() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_VIP, vipObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, mPlayControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        BaseActivity.getActivityStack().removeActivity(this);
        handler.removeCallbacks(adRunnable);
        releasePlayer();
        super.onDestroy();
    }

    /**
     * The switch also stores every event type in eventType, so events not handled here still steer
     * DPAD_UP in onKeyDown.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent msgEvent) {
        switch (eventType = msgEvent.getEventType()) {
            // Event 9999 sends the close-system-dialogs broadcast with reason "homekey".
            case 9999: {
                Intent mIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                mIntent.putExtra("reason", "homekey");
                sendBroadcast(mIntent);
                break;
            }
            // Event 60008 re-reads "bkgcolor" and recolors the main background; values other than
            // 0, 1 and 2 leave it as it is.
            case 60008: {
                int bkcolorType = (Integer) SharedPreferencesUtil.getData("bkgcolor", Integer.valueOf(0));
                if (bkcolorType == 0) {
                    mainBackground.setBackgroundColor(getResources().getColor(R.color.bkgcolor));
                } else if (bkcolorType == 1) {
                    mainBackground.setBackgroundColor(getResources().getColor(R.color.bkgblack));
                } else if (bkcolorType == 2) {
                    mainBackground.setBackgroundColor(getResources().getColor(R.color.bkggreen));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Repaints each focusable item on focus change. Tab titles also switch pager pages, so moving
     * focus along the tab row changes the shown page.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_def:
                if (hasFocus) {
                    definitionItem.bringToFront();
                    definitionItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fullvideo_collect_focus));
                    definitionIcon.setImageDrawable(getResources().getDrawable(R.drawable.def_focus));
                    mvSettingText.setTextColor(getResources().getColor(R.color.colorBlack));
                } else {
                    definitionItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fullvideo_uncollect));
                    definitionIcon.setImageDrawable(getResources().getDrawable(R.drawable.def_normal));
                    mvSettingText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            // updateDefinitionIcon picks the check image from focus and the current
            // definitionIndex. The VIP mark shown here and the login mark on the mid item reflect
            // the checks onClick makes for those items.
            case R.id.ll_def_max:
                updateDefinitionIcon(hasFocus, 3, defMaxIcon);
                if (hasFocus) {
                    vipMarkIcon.setVisibility(View.VISIBLE);
                    defMaxItem.bringToFront();
                    defMaxItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fullvideo_collect_focus));
                    defMaxText.setTextColor(getResources().getColor(R.color.colorBlack));
                } else {
                    vipMarkIcon.setVisibility(View.GONE);
                    defMaxItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fullvideo_uncollect));
                    defMaxText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.ll_def_mid:
                updateDefinitionIcon(hasFocus, 2, defMidIcon);
                if (hasFocus) {
                    loginMarkIcon.setVisibility(View.VISIBLE);
                    defMidItem.bringToFront();
                    defMidItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fullvideo_collect_focus));
                    defMidText.setTextColor(getResources().getColor(R.color.colorBlack));
                } else {
                    loginMarkIcon.setVisibility(View.GONE);
                    defMidItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fullvideo_uncollect));
                    defMidText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.ll_def_nor:
                updateDefinitionIcon(hasFocus, 1, defNormalIcon);
                if (hasFocus) {
                    defNormalItem.bringToFront();
                    defNormalItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fullvideo_collect_focus));
                    defNormalText.setTextColor(getResources().getColor(R.color.colorBlack));
                } else {
                    defNormalItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fullvideo_uncollect));
                    defNormalText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.ll_mp3_content:
                if (hasFocus) {
                    // Resetting eventType here keeps a later DPAD_UP from being routed by an older
                    // event.
                    eventType = 0;
                    songNameText.setSelected(true);
                    if (currentSongName != null) {
                        songNameContent.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_mp3_focus));
                    } else {
                        songNameContent.setBackgroundDrawable(getResources().getDrawable(R.drawable.disabled_focus));
                    }
                } else {
                    songNameContent.setBackground(null);
                }
                break;
            case R.id.ll_version:
                if (hasFocus) {
                    versionItem.bringToFront();
                    versionItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fullvideo_collect_focus));
                    versionIcon.setImageDrawable(getResources().getDrawable(R.drawable.version_small_focus));
                    versionText.setTextColor(getResources().getColor(R.color.colorBlack));
                } else {
                    versionItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fullvideo_uncollect));
                    versionIcon.setImageDrawable(getResources().getDrawable(R.drawable.version_small));
                    versionText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            // Logged out, the entry switches between the focused text and the normal icon. Logged
            // in, the avatar area widens on focus to show the user name and narrows back on blur.
            case R.id.main_login_help:
                if (userId.equals("0")) {
                    userContent.setVisibility(View.GONE);
                    if (hasFocus) {
                        skinNormalIcon.setVisibility(View.VISIBLE);
                        skinText.setVisibility(View.GONE);
                        skinNormalIcon.setVisibility(View.VISIBLE);
                        isLoginFocused = true;
                        loginFocusedText.setVisibility(View.VISIBLE);
                        loginNormalIcon.setVisibility(View.GONE);
                    } else {
                        skinNormalIcon.setVisibility(View.GONE);
                        skinText.setVisibility(View.VISIBLE);
                        isLoginFocused = false;
                        loginFocusedText.setVisibility(View.GONE);
                        loginNormalIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    loginFocusedText.setVisibility(View.GONE);
                    loginNormalIcon.setVisibility(View.GONE);
                    userContent.setVisibility(View.VISIBLE);
                    if (hasFocus) {
                        skinNormalIcon.setVisibility(View.VISIBLE);
                        skinText.setVisibility(View.GONE);
                        // Widths depend on the application's mode type: above 720 gives 218
                        // focused and 60 unfocused, 720 gives 145 and 40, 540 gives 109 and 30;
                        // other values keep the current width. The cast needs a LinearLayout
                        // parent.
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) userContent.getLayoutParams();
                        if (MyApplication.getInstance().getModeType() > 720) {
                            linearParams.width = 218;
                        } else if (MyApplication.getInstance().getModeType() == 720) {
                            linearParams.width = 145;
                        } else if (MyApplication.getInstance().getModeType() == 540) {
                            linearParams.width = 109;
                        }
                        userContent.setLayoutParams(linearParams);
                        skinNormalIcon.setVisibility(View.VISIBLE);
                        isLoginFocused = true;
                        userContent.setBackground(getResources().getDrawable(R.drawable.main_tab_userbkg));
                        userNameText.setVisibility(View.VISIBLE);
                    } else {
                        skinNormalIcon.setVisibility(View.GONE);
                        skinText.setVisibility(View.VISIBLE);
                        isLoginFocused = false;
                        userContent.setBackground(getResources().getDrawable(R.drawable.shape_userrl_bg_normal));
                        userNameText.setVisibility(View.GONE);
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) userContent.getLayoutParams();
                        if (MyApplication.getInstance().getModeType() > 720) {
                            linearParams.width = 60;
                        } else if (MyApplication.getInstance().getModeType() == 720) {
                            linearParams.width = 40;
                        } else if (MyApplication.getInstance().getModeType() == 540) {
                            linearParams.width = 30;
                        }
                        userContent.setLayoutParams(linearParams);
                    }
                }
                break;
            // Focus on the more, search or login entry turns the skin entry into its small icon,
            // and blur restores the label.
            case R.id.main_more_help:
                if (hasFocus) {
                    skinNormalIcon.setVisibility(View.VISIBLE);
                    skinText.setVisibility(View.GONE);
                    moreFocusedText.setVisibility(View.VISIBLE);
                    moreIcon.setVisibility(View.GONE);
                } else {
                    skinNormalIcon.setVisibility(View.GONE);
                    skinText.setVisibility(View.VISIBLE);
                    moreFocusedText.setVisibility(View.GONE);
                    moreIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.main_search_help:
                if (hasFocus) {
                    skinNormalIcon.setVisibility(View.VISIBLE);
                    skinText.setVisibility(View.GONE);
                    searchFocusedText.setVisibility(View.VISIBLE);
                    searchNormalIcon.setVisibility(View.GONE);
                } else {
                    skinNormalIcon.setVisibility(View.GONE);
                    skinText.setVisibility(View.VISIBLE);
                    searchFocusedText.setVisibility(View.GONE);
                    searchNormalIcon.setVisibility(View.VISIBLE);
                }
                break;
            // The skin entry restyles its own label with a focused background, color and icon
            // instead of swapping to the icon.
            case R.id.main_skin_help:
                if (hasFocus) {
                    skinNormalIcon.setVisibility(View.GONE);
                    skinText.setVisibility(View.VISIBLE);
                    skinText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_maintab_focus));
                    skinText.setTextColor(getResources().getColor(R.color.aritisttype));
                    Drawable drawable = getResources().getDrawable(R.drawable.main_skin_f);
                    drawable.setBounds(0, -1, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
                    skinText.setCompoundDrawables(drawable, null, null, null);
                } else {
                    skinNormalIcon.setVisibility(View.GONE);
                    skinText.setVisibility(View.VISIBLE);
                    skinText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_maintab_skind));
                    skinText.setTextColor(getResources().getColor(R.color.fivewhite));
                    Drawable drawable = getResources().getDrawable(R.drawable.main_skin_def);
                    drawable.setBounds(0, -1, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
                    skinText.setCompoundDrawables(drawable, null, null, null);
                }
                break;
            // Focus on a tab title switches to its page and highlights it; on blur all tabs are
            // reset and only this title keeps the selected text color, so the current page stays
            // marked.
            case R.id.main_view1:
                // The MV tab re-checks the access type on both focus and blur to decide whether
                // the player area is shown.
                if (DeviceUtils.getAccessType(this).equals("ACCESS_TYPE_ERROR")) {
                    mainPlayerLayout.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                } else {
                    mainPlayerLayout.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.VISIBLE);
                }
                if (hasFocus) {
                    viewPager.setCurrentItem(0);
                    highlightTab(0);
                } else {
                    resetTabColors();
                    tabMv.setTextColor(getResources().getColor(R.color.selectcolor));
                }
                break;
            case R.id.main_view2:
                if (hasFocus) {
                    mainPlayerLayout.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    viewPager.setCurrentItem(1);
                    highlightTab(1);
                } else {
                    resetTabColors();
                    tabChoiceness.setTextColor(getResources().getColor(R.color.selectcolor));
                }
                break;
            case R.id.main_view3:
                if (hasFocus) {
                    mainPlayerLayout.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    viewPager.setCurrentItem(2);
                    highlightTab(2);
                } else {
                    resetTabColors();
                    tabRank.setTextColor(getResources().getColor(R.color.selectcolor));
                }
                break;
            case R.id.main_view4:
                if (hasFocus) {
                    mainPlayerLayout.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    viewPager.setCurrentItem(3);
                    highlightTab(3);
                } else {
                    resetTabColors();
                    tabArtist.setTextColor(getResources().getColor(R.color.selectcolor));
                }
                break;
            case R.id.main_view5:
                if (hasFocus) {
                    mainPlayerLayout.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    viewPager.setCurrentItem(4);
                    highlightTab(4);
                } else {
                    resetTabColors();
                    tabRadio.setTextColor(getResources().getColor(R.color.selectcolor));
                }
                break;
            case R.id.main_view6:
                if (hasFocus) {
                    mainPlayerLayout.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    viewPager.setCurrentItem(5);
                    highlightTab(5);
                } else {
                    resetTabColors();
                    tabFiveone.setTextColor(getResources().getColor(R.color.selectcolor));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back is handled first and never throttled; all other keys pass a 260 ms throttle, then
     * full-screen rules, the menu, media close and home, and finally the current page and the
     * superclass.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // dispatchKeyEvent consumes full-screen back while a player exists, so this branch is
            // reached in full screen only when kwPlayer is null.
            if (isFullScreen) {
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    menuLayout.clearAnimation();
                    menuLayout.setVisibility(View.GONE);
                    return true;
                }
                if (definitionLayout.getVisibility() == View.VISIBLE) {
                    definitionLayout.clearAnimation();
                    definitionLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.VISIBLE);
                    menuLayout.startAnimation(slideInAnimation);
                    definitionItem.requestFocus();
                    return true;
                }
                if (kwPlayer == null) {
                    return super.onKeyDown(keyCode, event);
                }
                if (pauseAdLayout.getVisibility() == View.VISIBLE) {
                    playPauseIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.fl_playicon_pause));
                    kwPlayer.startPlayback();
                    seekBar.setVisibility(View.GONE);
                    playPauseIcon.setVisibility(View.GONE);
                    durationText.setVisibility(View.GONE);
                    playBottomView.setVisibility(View.GONE);
                    mvTitleText.setVisibility(View.GONE);
                    titleBackground.setVisibility(View.GONE);
                    pauseAdLayout.setVisibility(View.GONE);
                    return true;
                }
                seekBar.setVisibility(View.GONE);
                playPauseIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                playBottomView.setVisibility(View.GONE);
                mvTitleText.setVisibility(View.GONE);
                titleBackground.setVisibility(View.GONE);
                isFullScreen = false;
                exitFullScreen();
                if (kwPlayer.getState() == KwVideoView.State.Playing) {
                    pauseAdLayout.setVisibility(View.GONE);
                    if (fullCallBackListener != null) {
                        fullCallBackListener.onFullCallback(99999);
                    }
                } else {
                    if (fullCallBackListener != null) {
                        fullCallBackListener.onFullCallback(999990);
                    }
                }
            }
            // The artist page has nested focus areas and steps back through them in
            // handleBackNavigation; other pages use onBackKeyPressed and then also get the key.
            if (selectedTab == 4) {
                return handleBackNavigation();
            }
            onBackKeyPressed();
            if (currentFragment != null) {
                currentFragment.onKeyDown(keyCode, event);
            }
            return true;
        }

        // 过滤过快的连续按键
        long currentTime = System.currentTimeMillis();
        // Keys within 260 ms of the last accepted key are swallowed and do not move the window.
        // Example: presses at 0, 200 and 300 ms: the 200 ms press is dropped and the 300 ms press
        // passes, since 300 - 0 >= 260.
        if (currentTime - lastKeyTime < 260L) {
            return true;
        }
        lastKeyTime = currentTime;

        // Up moves focus to a tab chosen by the last event type: 2000 to rank, 11000 to MV, 60007
        // to radio, 60010 to fiveone and 60011 to choiceness; the last three also clear eventType.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            switch (eventType) {
                case 2000:
                    tabRank.requestFocus();
                    break;
                case 11000:
                    tabMv.requestFocus();
                    break;
                case 60007:
                    tabRadio.requestFocus();
                    eventType = 0;
                    break;
                case 60010:
                    tabFiveone.requestFocus();
                    eventType = 0;
                    break;
                case 60011:
                    tabChoiceness.requestFocus();
                    eventType = 0;
                    break;
                default:
                    break;
            }
            // With a menu layer open, up goes to the framework to move within it; in full screen
            // otherwise it is swallowed.
            if (menuLayout.getVisibility() == View.VISIBLE || definitionLayout.getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            }
            if (isFullScreen) {
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getRepeatCount() == 0) {
            if (menuLayout.getVisibility() == View.VISIBLE || definitionLayout.getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            }
            if (isFullScreen) {
                return true;
            }
        }

        // Left and right were already turned into seeks by dispatchKeyEvent, so they are swallowed
        // here in full screen.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && isFullScreen) {
            return true;
        }

        // Menu opens the full-screen menu with focus on its definition item when no layer is open;
        // the key is always consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (isFullScreen && menuLayout.getVisibility() != View.VISIBLE && definitionLayout.getVisibility() != View.VISIBLE) {
                menuLayout.setVisibility(View.VISIBLE);
                menuLayout.startAnimation(slideInAnimation);
                definitionItem.requestFocus();
            }
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_CLOSE) {
            return true;
        }
        // Home is consumed after the close-system-dialogs broadcast is sent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            return true;
        }
        // Unhandled keys go to the current page and then also to the superclass.
        if (currentFragment != null) {
            currentFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On API level 23 and below the MV player is released on pause; newer levels release it in
     * onStop, matching the restarts in onResume and onStart.
     */
    @Override
    public void onPause() {
        if (selectedTab == 1 && Build.VERSION.SDK_INT <= 23) {
            if (kwPlayer != null) {
                kwPlayer.pauseIfPlaying();
            }
            releasePlayer();
        }
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the MV when the MV page is shown and a video was chosen: always on API level 23
        // and below, and on newer levels only if no player exists yet.
        if (selectedTab == 1 && (Build.VERSION.SDK_INT <= 23 || kwPlayer == null) && video != null) {
            MsgEvent event = new MsgEvent(100);
            EventBus.getDefault().post(event);
            startVideoPlayback();
        }

        // User data comes from the "userinfo" preferences, with "0" as the default for every key;
        // the id is also passed to the application object.
        SharedPreferences settings2 = getSharedPreferences("userinfo", MODE_PRIVATE);
        userId = settings2.getString("id", "0");
        userName = settings2.getString("username", "0");
        userUrl = settings2.getString("url", "0");
        settings2.getString("deadline", "0");
        MyApplication.getInstance().setUserId(userId);

        // Logged out: definition falls back to normal, the VIP icon and avatar are hidden, and if
        // the audio type is "kwaudio51" the song bar is reset and the type set back to "kwaudio".
        if (userId.equals("0")) {
            definitionIndex = 1;
            vipIcon.setVisibility(View.GONE);
            userNameText.setText("");
            userContent.setVisibility(View.GONE);
            if (isLoginFocused) {
                loginFocusedText.setVisibility(View.VISIBLE);
                loginNormalIcon.setVisibility(View.GONE);
            } else {
                loginFocusedText.setVisibility(View.GONE);
                loginNormalIcon.setVisibility(View.VISIBLE);
            }
            if (MyApplication.getInstance().getAudioType().equals("kwaudio51")) {
                currentSongName = null;
                songNameText.setText("酷我音乐时代");
                MyApplication.getInstance().setAudioType("kwaudio");
            }
        } else {
            // Logged in: the avatar area is shown narrow, then widened again if the login entry
            // holds focus, using the same widths as onFocusChange.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) userContent.getLayoutParams();
            if (MyApplication.getInstance().getModeType() > 720) {
                linearParams.width = 60;
            } else if (MyApplication.getInstance().getModeType() == 720) {
                linearParams.width = 40;
            } else if (MyApplication.getInstance().getModeType() == 540) {
                linearParams.width = 30;
            }
            userContent.setLayoutParams(linearParams);
            userContent.setVisibility(View.VISIBLE);
            loginFocusedText.setVisibility(View.GONE);
            loginNormalIcon.setVisibility(View.GONE);
            if (isLoginFocused) {
                if (MyApplication.getInstance().getModeType() > 720) {
                    linearParams.width = 218;
                } else if (MyApplication.getInstance().getModeType() == 720) {
                    linearParams.width = 145;
                } else if (MyApplication.getInstance().getModeType() == 540) {
                    linearParams.width = 109;
                }
                userContent.setLayoutParams(linearParams);
                userContent.setBackground(getResources().getDrawable(R.drawable.main_tab_userbkg));
                userNameText.setVisibility(View.VISIBLE);
            } else {
                userContent.setBackground(getResources().getDrawable(R.drawable.shape_userrl_bg_normal));
                userNameText.setVisibility(View.GONE);
            }
            userNameText.setSelected(true);
            userNameText.setText(userName);
            Glide.with(this).load(userUrl)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.userdef)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE) //缓存图片策略
                    .into(userIcon);
        }

        MobclickAgent.onResume(this);

        // A new VIP observer is made on each resume; the old one is detached first so only one
        // stays attached.
        if (vipObserver != null) {
            MessageManager.getInstance().detachMessage(MessageID.OBSERVER_VIP, vipObserver);
        }
        vipObserver = new IVipMgrObserver() {

            // Stores one end date per category, 0 when the entry is not valid; a category missing
            // from the list keeps the value from an earlier load.
            @Override
            public void IVipMgrObserver_OnLoaded(List<VipUserInfo> list) {
                String words = "IVipMgrObserver_OnLoaded  " + list.size();
                for (VipUserInfo vip : list) {
                    if (vip.mCategray.equals("TVPLAY_VIP")) {
                        if (vip.isValid()) {
                            tvPlayVipEndDate = vip.mEndDate;
                        } else {
                            tvPlayVipEndDate = 0L;
                        }
                    }

                    if (vip.mCategray.equals("CATEGRAY_VIP_LUXURY")) {
                        if (vip.isValid()) {
                            luxuryVipEndDate = vip.mEndDate;
                        } else {
                            luxuryVipEndDate = 0L;
                        }
                    }

                    if (vip.mCategray.equals("VIP")) {
                        if (vip.isValid()) {
                            carplayVipEndDate = vip.mEndDate;
                        } else {
                            carplayVipEndDate = 0L;
                        }
                    }

                    if (vip.mCategray.equals("CARPLAY_VIP")) {
                        if (vip.isValid()) {
                            tvPlayVipEndDate2 = vip.mEndDate;
                        } else {
                            tvPlayVipEndDate2 = 0L;
                        }
                    }
                }
                // day is the latest end date among the "VIP", luxury and "CARPLAY_VIP" entries.
                // Example: 100, 0 and 250 give 250.
                long day = carplayVipEndDate;
                if (day <= luxuryVipEndDate) {
                    day = luxuryVipEndDate;
                }

                if (day <= tvPlayVipEndDate2) {
                    day = tvPlayVipEndDate2;
                }

                // State 1 with the first icon when the TVPLAY_VIP entry is valid; state 0 with no
                // icon when the other three are all 0 or below; state 2 with the second icon
                // otherwise. Each branch stores the deadline in "userinfo".
                if (tvPlayVipEndDate > 0L) {
                    vipIcon.setVisibility(View.VISIBLE);
                    vipIcon.setImageBitmap(FileUtils.decodeRawBitmap(TabMainActivity.this, R.drawable.vip_icon));
                    MyApplication.getInstance().setState(1);
                    SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
                    editor.putString("deadline", String.valueOf(day));
                    editor.commit();
                } else if (luxuryVipEndDate <= 0L && carplayVipEndDate <= 0L && tvPlayVipEndDate2 <= 0L) {
                    vipIcon.setVisibility(View.GONE);
                    MyApplication.getInstance().setState(0);
                    SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
                    editor.putString("deadline", "0");
                    editor.commit();
                } else {
                    vipIcon.setVisibility(View.VISIBLE);
                    vipIcon.setImageBitmap(FileUtils.decodeRawBitmap(TabMainActivity.this, R.drawable.vip_mob_icon));
                    MyApplication.getInstance().setState(2);
                    SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
                    editor.putString("deadline", String.valueOf(day));
                    editor.commit();
                }
            }

            @Override
            public void IVIPMgrObserver_OnLoadFaild(int errorCode, String errorInfo) {
            }

            @Override
            public void IVipMgrObserver_OnStateChanged() {
            }
        };

        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_VIP, vipObserver);
    }

    /**
     * On API levels above 23 playback restarts here, since onStop released the player on those
     * levels.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (selectedTab == 1 && Build.VERSION.SDK_INT > 23 && video != null) {
            startVideoPlayback();
        }
    }

    /**
     * Playback is paused on every stop; on API levels above 23 the player is also released, and
     * the net-speed timer is stopped in all cases.
     */
    @Override
    public void onStop() {
        activityVisible = false;
        if (kwPlayer != null) {
            kwPlayer.pauseIfPlaying();
        }
        if (Build.VERSION.SDK_INT > 23) {
            if (kwPlayer != null) {
                kwPlayer.pauseIfPlaying();
            }
            releasePlayer();
        }
        if (netSpeedTimer != null) {
            netSpeedTimer.stop();
        }
        super.onStop();
    }

    /**
     * 清理用户观看历史
     */
    public static void clearHistory() {
        // Empties the stored watch history; both keys end up written with that same emptied list.
        // Any exception is caught for both steps together, so a failure in the first step skips
        // the second.
        try {
            List list = SharedPreferencesUtil.getDataList("history", WatchHistoryModel.class);
            list.clear();
            SharedPreferencesUtil.setDataList("history", list);
            SharedPreferencesUtil.getDataList("songhistory", SongListModel.SongListItem.class).clear();
            SharedPreferencesUtil.setDataList("songhistory", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs video to be set; callers check it or set it in setPlayMv. Music is paused so its audio
     * does not overlap the MV.
     */
    public final void startVideoPlayback() {
        ModMgr.getPlayControl().pause();
        // Devices whose model string contains "8H94A" never get the net-speed overlay.
        if (!DeviceUtils.getDeviceModel().contains("8H94A")) {
            showNetSpeed();
        }
        // Any earlier player is stopped and released before a new one is bound to the same view.
        if (kwPlayer != null) {
            kwPlayer.stopIfPlaying();
            kwPlayer.releasePlayer();
        }
        kwPlayer = new KwMediaPlayer(this, videoView);
        kwPlayer.setupListeners();
        kwPlayer.setEventListener(new PlayerEventListener());
        // When the "conf_load_ad" setting is "1", playback waits for the pre-roll request, which
        // continues through message 21002 or 21003; otherwise qualities are loaded and the MV
        // plays at once.
        if ("1".equals(SharedPreferencesUtil.getData("conf_load_ad", "0"))) {
            // The pre-roll first: MainPrerollAdListener hands on 21003 when it has come, 21002 when none comes.
            isKeyBlocked = true;
            GetAD.getInstance().setActivity(this);
            GetAD.getInstance().requestAd("3003", 1280, 720, new MainPrerollAdListener(this, true));
            return;
        }
        loadVideoQualities(video);
        kwPlayer.playVideo(video);
    }

    public final void requestPermissions() {
        try {
            String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE",
                    "android.permission.RECORD_AUDIO"};
            // All five permissions are requested together with request code 123, and only when at
            // least one is missing.
            if (!EasyPermissions.hasPermissions(this, perms)) {
                EasyPermissions.requestPermissions(this, "为了保证应用正常运行，需要申请 存储权限", 123, perms);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-empty mvList and an existing player. The index advances by one unless
     * keepVideoIndex is set; at the last entry, or with an index out of range, playback wraps to
     * entry 0. Example: with 4 entries, index 2 plays 3 and index 3 plays 0.
     */
    public void playNext() {
        if (!DeviceUtils.getDeviceModel().contains("8H94A")) {
            showNetSpeed();
        }
        isKeyBlocked = false;
        if (currentVideoIndex >= 0 && currentVideoIndex < mvList.size() - 1) {
            if (!keepVideoIndex) {
                currentVideoIndex = ++currentVideoIndex;
            }
            video = mvList.get(currentVideoIndex).getVideo();
            videoTitle = mvList.get(currentVideoIndex).getTitle();
            mvTitleText.setText(videoTitle);
            loadVideoQualities(video);
            kwPlayer.playVideo(video);
        } else {
            currentVideoIndex = 0;
            video = mvList.get(currentVideoIndex).getVideo();
            videoTitle = mvList.get(currentVideoIndex).getTitle();
            mvTitleText.setText(videoTitle);
            loadVideoQualities(video);
            kwPlayer.playVideo(video);
        }
        // keepVideoIndex holds for one call only; the listener is then told the index now playing.
        keepVideoIndex = false;
        if (fullCallBackListener != null) {
            fullCallBackListener.onFullCallback(currentVideoIndex);
        }
    }

    /**
     * Hides the pause ad, then, if a player exists, reports its position and duration unless that
     * position was just reported, and finally stops, releases and clears the player. Example: two
     * releases that both stop at 45000 ms send one record.
     */
    public void releasePlayer() {
        pauseAdLayout.setVisibility(View.GONE);
        if (kwPlayer != null) {
            long duration = kwPlayer.getDuration();
            long currentPosition = kwPlayer.getCurrentPosition();
            if (!lastReportedPosition.equals("" + currentPosition)) {
                lastReportedPosition = "" + currentPosition;
                OKUtils.getInstance()
                        .reportPlayRecord(getApplicationContext(),
                                String.valueOf(video.getId()),//视频id
                                String.valueOf(currentPosition),//已播放
                                String.valueOf(duration),//总时长
                                "",
                                "",
                                String.valueOf(currentVideoIndex),//视频顺序
                                videoTitle//视频名
                        );
            }
            kwPlayer.stopIfPlaying();
            kwPlayer.releasePlayer();
            kwPlayer = null;
        }
    }

    /**
     * Always consumes back. From the artist tab title it returns to choiceness; otherwise the
     * artist page's focus source decides: "type" moves to the tab title, "az" posts event 60002
     * and "artist" posts event 60004.
     */
    public boolean handleBackNavigation() {
        if (tabArtist.hasFocus()) {
            tabChoiceness.requestFocus();
            viewPager.setCurrentItem(1);
        } else {
            String type = artistFragment.getFocusSource();
            switch (type) {
                case "type":
                    tabArtist.requestFocus();
                    break;
                case "az":
                    MsgEvent event = new MsgEvent(60002);
                    EventBus.getDefault().post(event);
                    break;
                case "artist":
                    MsgEvent event2 = new MsgEvent(60004);
                    EventBus.getDefault().post(event2);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Clears every tab background and sets every tab text to the normal color; highlightTab and
     * the tab blur handlers call it before marking one tab.
     */
    public void resetTabColors() {
        tabMv.setBackground(null);
        tabChoiceness.setBackground(null);
        tabRank.setBackground(null);
        tabArtist.setBackground(null);
        tabRadio.setBackground(null);
        tabFiveone.setBackground(null);

        tabMv.setTextColor(getResources().getColor(R.color.fivewhite));
        tabChoiceness.setTextColor(getResources().getColor(R.color.fivewhite));
        tabRank.setTextColor(getResources().getColor(R.color.fivewhite));
        tabArtist.setTextColor(getResources().getColor(R.color.fivewhite));
        tabRadio.setTextColor(getResources().getColor(R.color.fivewhite));
        tabFiveone.setTextColor(getResources().getColor(R.color.fivewhite));
    }

    /**
     * The player layout is sized to the full display with no margins, and the cover is hidden so
     * it does not sit over the video.
     */
    public void enterFullScreen() {
        if (playerCover.getVisibility() == View.VISIBLE) {
            playerCover.setVisibility(View.GONE);
        }
        WindowManager wm = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mainPlayerLayout.getLayoutParams().width = metrics.widthPixels;
        mainPlayerLayout.getLayoutParams().height = metrics.heightPixels;
        // New RelativeLayout params are built from the resized ones, keeping their width and
        // height, so the margins can be set for the RelativeLayout parent.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(mainPlayerLayout.getLayoutParams());
        linearParams.setMargins(0, 0, 0, 0);
        mainPlayerLayout.setLayoutParams(linearParams);
        isFullScreen = true;
    }

    /**
     * Screen heights above 720 give 1332 x 750 with a top margin of 151, 720 gives 888 x 500 with
     * 101 and 540 gives 666 x 375 with 76; other heights keep the current size. The flag is
     * cleared and event 20001 is posted in every case, and a non-numeric height throws
     * NumberFormatException.
     */
    public final void exitFullScreen() {
        if (Integer.parseInt(DeviceUtils.getScreenHeight(this)) > 720) {
            mainPlayerLayout.getLayoutParams().width = 1332;
            mainPlayerLayout.getLayoutParams().height = 750;
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(mainPlayerLayout.getLayoutParams());
            linearParams.setMargins(0, 151, 0, 0);
            mainPlayerLayout.setLayoutParams(linearParams);
        } else if (Integer.parseInt(DeviceUtils.getScreenHeight(this)) == 720) {
            mainPlayerLayout.getLayoutParams().width = 888;
            mainPlayerLayout.getLayoutParams().height = 500;
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(mainPlayerLayout.getLayoutParams());
            linearParams.setMargins(0, 101, 0, 0);
            mainPlayerLayout.setLayoutParams(linearParams);
        } else if (Integer.parseInt(DeviceUtils.getScreenHeight(this)) == 540) {
            mainPlayerLayout.getLayoutParams().width = 666;
            mainPlayerLayout.getLayoutParams().height = 375;
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(mainPlayerLayout.getLayoutParams());
            linearParams.setMargins(0, 76, 0, 0);
            mainPlayerLayout.setLayoutParams(linearParams);
        }
        isFullScreen = false;
        MsgEvent event = new MsgEvent(20001);
        EventBus.getDefault().post(event);
    }

    /**
     * Opens the loading overlay with a net-speed timer that posts to the handler every second
     * after 100 ms; 4 s later the overlay closes, the timer stops and netSpeedEnabled turns off.
     */
    public void showNetSpeed() {
        // A visible overlay or a disabled flag means no second timer is started.
        if (loadingLayout.getVisibility() != View.VISIBLE && netSpeedEnabled) {
            loadingLayout.setVisibility(View.VISIBLE);
            netSpeedTimer = new NetSpeedTimer(getApplicationContext(), new NetSpeed(), handler)
                    .setDelay(100L).setPeriod(1000L);
            netSpeedTimer.start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    netSpeedEnabled = false;
                    loadingLayout.setVisibility(View.GONE);
                    if (netSpeedTimer != null) {
                        netSpeedTimer.stop();
                    }
                }
            }, 4000L);
        }
    }

    /**
     * LOOP maps to play mode 2 and SINGLE to 0; other modes leave the play control unchanged, and
     * a stored name that is not an enum constant makes valueOf throw.
     */
    public final void applyPlayMode() {
        PlayModeEnum pme = PlayModeEnum.valueOf(Preferences.getPlayMode());
        switch (pme) {
            case LOOP:
                ModMgr.getPlayControl().setPlayMode(2);
                break;
            case SINGLE:
                ModMgr.getPlayControl().setPlayMode(0);
                break;
            default:
                break;
        }
    }

    /**
     * Focus helpers that let other code move focus to a tab title; the focus handler then switches
     * the page.
     */
    public void focusView3() {
        tabRank.requestFocus();
    }

    public void focusView5() {
        tabRadio.requestFocus();
    }

    public void focusView2() {
        tabChoiceness.requestFocus();
    }

    public void focusView6() {
        tabFiveone.requestFocus();
    }

    /**
     * Jumps 3 s forward. A press more than 1 s after the last one seeks at once; a closer press
     * adds 3000 ms to seekPosition and hands over to messages 5 and 6. See the handler for a
     * worked example.
     */
    public void seekForward() {
        if (kwPlayer != null) {
            long target = kwPlayer.getCurrentPosition() + 3000L;
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastSeekTime > 1000L) {
                lastSeekTime = currentTime;
                seekPosition = target;
                kwPlayer.seekTo((int) target);
            } else {
                // 连续按键时累计进度，稍后统一跳转
                seekPosition += 3000L;
                lastSeekTime = currentTime;
                handler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Mirror of seekForward, going back 3 s per press.
     */
    public void seekBackward() {
        if (kwPlayer != null) {
            long target = kwPlayer.getCurrentPosition() - 3000L;
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastSeekTime > 1000L) {
                lastSeekTime = currentTime;
                seekPosition = target;
                kwPlayer.seekTo((int) target);
            } else {
                seekPosition -= 3000L;
                lastSeekTime = currentTime;
                handler.sendEmptyMessage(5);
            }
        }
    }

    public int getDeepLinkSource() {
        return activityOpenType;
    }

    /**
     * Skipped when the access type is "ACCESS_TYPE_ERROR". On code 200 the response is parsed, the
     * free albums are passed to the application playlist, the notice fields are stored and message
     * 904 is sent to show the dialog; other codes show the server message in a toast.
     */
    public void fetchNotice() {
        if (!DeviceUtils.getAccessType(this).equals("ACCESS_TYPE_ERROR")) {
            try {
                RequestParams params = new RequestParams(this);
                OKUtils.getInstance().request("https://api.musicportal.example/notice", params, new OKUtils.Func1() {
                    @Override
                    public void onResponse(HttpResult t) {
                        if (t.getCode() == 200) {
                            MainNoticeModel mainNoticeModel1 = gson.fromJson(t.getData().toString(), MainNoticeModel.class);
                            if (mainNoticeModel1 != null) {
                                noticeImageUrl = mainNoticeModel1.data.imgurl;
                                // Each free album is added to the application playlist, and then
                                // the same list is passed to setPlaylist.
                                freeAlbums = mainNoticeModel1.data.free_albums;
                                if (freeAlbums != null && freeAlbums.size() > 0) {
                                    for (String album : freeAlbums) {
                                        MyApplication.getInstance().getPlaylist().add(album);
                                    }
                                }
                                MyApplication.getInstance().setPlaylist(freeAlbums);

                                noticeId = mainNoticeModel1.data.noticeid;
                                noticeShowTimes = mainNoticeModel1.data.showtimes;
                                noticeIntentType = mainNoticeModel1.data.intenttype;
                                noticeIntentValue = mainNoticeModel1.data.intentvalue;
                                noticeIsLogin = mainNoticeModel1.data.islogin;
                                noticeTitle = mainNoticeModel1.data.title;
                                noticeVid = mainNoticeModel1.data.vid;

                                handler.sendEmptyMessage(904);
                            }
                        } else {
                            Toast.makeText(TabMainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 while the pre-roll blocks keys, otherwise the player's position, or 0 without a
     * player.
     */
    public long getCurrentPosition() {
        if (isKeyBlocked) {
            return 0L;
        }
        if (kwPlayer != null) {
            return kwPlayer.getCurrentPosition();
        }
        return 0L;
    }

    /**
     * Returns 10 while the pre-roll blocks keys, otherwise the player's duration, or 0 without a
     * player.
     */
    public long getDuration() {
        if (isKeyBlocked) {
            return 10L;
        }
        if (kwPlayer != null) {
            return kwPlayer.getDuration();
        }
        return 0L;
    }

    public final void hidePauseAd() {
        if (pauseAdLayout.getVisibility() == View.VISIBLE) {
            pauseAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Indices are page indices, 0 for MV to 5 for fiveone; any other value leaves every tab in its
     * reset look.
     */
    public void highlightTab(int tabIndex) {
        resetTabColors();
        switch (tabIndex) {
            case 0:
                tabMv.setBackground(getResources().getDrawable(R.drawable.shape_maintab_focus));
                tabMv.setTextColor(getResources().getColor(R.color.aritisttype));
                break;
            case 1:
                tabChoiceness.setBackground(getResources().getDrawable(R.drawable.shape_maintab_focus));
                tabChoiceness.setTextColor(getResources().getColor(R.color.aritisttype));
                break;
            case 2:
                tabRank.setBackground(getResources().getDrawable(R.drawable.shape_maintab_focus));
                tabRank.setTextColor(getResources().getColor(R.color.aritisttype));
                break;
            case 3:
                tabArtist.setBackground(getResources().getDrawable(R.drawable.shape_maintab_focus));
                tabArtist.setTextColor(getResources().getColor(R.color.aritisttype));
                break;
            case 4:
                tabRadio.setBackground(getResources().getDrawable(R.drawable.shape_maintab_focus));
                tabRadio.setTextColor(getResources().getColor(R.color.aritisttype));
                break;
            case 5:
                tabFiveone.setBackground(getResources().getDrawable(R.drawable.shape_maintab_focus));
                tabFiveone.setTextColor(getResources().getColor(R.color.aritisttype));
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing without a player. Otherwise it reports the current video's position, then loads
     * the entry at the given index into the existing player; unlike releasePlayer it sends the
     * record even if the position was already reported.
     */
    public void switchVideo(int currentIndex) {
        pauseAdLayout.setVisibility(View.GONE);
        if (kwPlayer != null) {
            long duration = kwPlayer.getDuration();
            long currentPosition = kwPlayer.getCurrentPosition();
            OKUtils.getInstance()
                    .reportPlayRecord(getApplicationContext(),
                            String.valueOf(video.getId()),//视频id
                            String.valueOf(currentPosition),//已播放
                            String.valueOf(duration),//总时长
                            "",
                            "",
                            String.valueOf(currentVideoIndex),//视频顺序
                            videoTitle//视频名
                    );
            currentVideoIndex = currentIndex;
            video = mvList.get(currentVideoIndex).getVideo();
            videoTitle = mvList.get(currentVideoIndex).getTitle();
            mvTitleText.setText(videoTitle);
            if (!DeviceUtils.getDeviceModel().contains("8H94A")) {
                showNetSpeed();
            }
            loadVideoQualities(video);
            kwPlayer.playVideo(video);
        }
    }

    /**
     * Within 2 s of the exit toast, a second back hides the player and sends the
     * close-system-dialogs broadcast; the activity itself is not finished here.
     */
    @Override
    public void onBackKeyPressed() {
        // Outside that window each tab first moves focus to its title; from the title it returns
        // to the choiceness page.
        if (System.currentTimeMillis() - lastBackTime > 2000L) {
            if (selectedTab == 1) {
                if (tabMv.hasFocus()) {
                    tabChoiceness.requestFocus();
                    viewPager.setCurrentItem(1);
                } else {
                    tabMv.requestFocus();
                    mvFragment.resetFocus();
                }
                return;
            }
            // On the choiceness page focus moves to the title, and the same press also shows the
            // exit toast and starts the 2-second window, since this branch does not return.
            if (selectedTab == 2 && !tabChoiceness.hasFocus()) {
                tabChoiceness.requestFocus();
            }
            if (selectedTab == 3) {
                if (tabRank.hasFocus()) {
                    tabChoiceness.requestFocus();
                    viewPager.setCurrentItem(1);
                } else {
                    tabRank.requestFocus();
                }
                return;
            }
            if (selectedTab == 4) {
                if (tabArtist.hasFocus()) {
                    tabChoiceness.requestFocus();
                    viewPager.setCurrentItem(1);
                } else {
                    tabArtist.requestFocus();
                }
                return;
            }
            if (selectedTab == 5) {
                if (tabRadio.hasFocus()) {
                    tabChoiceness.requestFocus();
                    viewPager.setCurrentItem(1);
                } else {
                    tabRadio.requestFocus();
                }
                return;
            }
            if (selectedTab == 6) {
                if (tabFiveone.hasFocus()) {
                    tabChoiceness.requestFocus();
                    viewPager.setCurrentItem(1);
                } else {
                    tabFiveone.requestFocus();
                }
                return;
            }
            Toast.makeText(getApplicationContext(), "再按一次退出 酷我音乐时代", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            videoView.setVisibility(View.GONE);
            mainPlayerLayout.setVisibility(View.GONE);
            Intent mIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            mIntent.putExtra("reason", "homekey");
            sendBroadcast(mIntent);
        }
    }

    /**
     * Shows or hides the cover over the player; enterFullScreen also hides it.
     */
    public void setCoverVisible(boolean coverVisible) {
        if (coverVisible) {
            playerCover.setVisibility(View.VISIBLE);
        } else {
            playerCover.setVisibility(View.GONE);
        }
    }

    //三个清晰度选项的图标切换
    public final void refreshDefinitionIcons(int index) {
        // Indices outside 1 to 3 leave all three icons unchanged.
        switch (index) {
            case 1:
                defNormalIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.collcet_small_focus));
                defMidIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.uncollect_samll));
                defMaxIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.uncollect_samll));
                break;
            case 2:
                defNormalIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.uncollect_samll));
                defMidIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.collcet_small_focus));
                defMaxIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.uncollect_samll));
                break;
            case 3:
                defNormalIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.uncollect_samll));
                defMidIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.uncollect_samll));
                defMaxIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.collcet_small_focus));
                break;
            default:
                break;
        }
    }

    /**
     * Starting playback also hides the pause ad; pausing sends an analytics event before pausing
     * the player.
     */
    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            if (kwPlayer != null) {
                kwPlayer.startPlayback();
            }
            hidePauseAd();
        } else {
            MobclickAgent.onEvent(getApplicationContext(), "BTN_PLAY_MV_PAUSE");
            if (kwPlayer != null) {
                kwPlayer.pauseIfPlaying();
            }
        }
    }

    /**
     * A zero flag shows the mark only when the stored "mvnewpoint" is 1; a non-zero flag stores 1
     * and shows it. onPageSelected clears it when the MV page opens.
     */
    public void updateNewPoint(int flag) {
        if (flag == 0) {
            if (((Integer) SharedPreferencesUtil.getData("mvnewpoint", Integer.valueOf(0))).intValue() == 1) {
                newPointIcon.setVisibility(View.VISIBLE);
            } else {
                newPointIcon.setVisibility(View.GONE);
            }
        } else {
            SharedPreferencesUtil.saveData("mvnewpoint", 1);
            newPointIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Four images from two conditions: focused and selected, focused and not selected, selected
     * only, or neither.
     */
    public final void updateDefinitionIcon(boolean hasFocus, int defIndex, ImageView imageView) {
        if (hasFocus) {
            if (definitionIndex == defIndex) {
                imageView.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.collcet_small_focus));
            } else {
                imageView.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.uncollect_samll_focus));
            }
        } else if (definitionIndex == defIndex) {
            imageView.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.collcet_small));
        } else {
            imageView.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.uncollect_samll));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        EasyPermissions.somePermissionPermanentlyDenied(this, perms);
    }

    public void setFiveOneNoticeVisible(boolean visible) {
        if (visible) {
            fiveoneNotice.setVisibility(View.VISIBLE);
        } else {
            fiveoneNotice.setVisibility(View.GONE);
        }
    }

    /**
     * A null list keeps the previous list, index and video; in every case the player area is shown
     * and playback restarts.
     */
    public void setPlayMv(ArrayList<KwMVModel.MVdata> list, int position, long positionMe, boolean auto) {
        if (list != null) {
            this.mvList = list;
            currentVideoIndex = position;
            loopSingle = auto;
            video = mvList.get(currentVideoIndex).getVideo();
            videoTitle = mvList.get(currentVideoIndex).getTitle();
            mvTitleText.setText(videoTitle);
        }
        mainPlayerLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        startVideoPlayback();
    }

    public void setFullCallBackListener(OnFullCallBackListener listener) {
        fullCallBackListener = listener;
    }

    public void setAutoPlay(boolean b) {
        this.loopSingle = b;
    }

    /**
     * Reloads the stored definition, re-enables the net-speed overlay and asks for the video's
     * qualities. The reply decides which definition items exist and whether the stored choice can
     * be kept and applied.
     */
    public final void loadVideoQualities(final Video video) {
        definitionIndex = (Integer) SharedPreferencesUtil.getData("currDef", Integer.valueOf(1));
        netSpeedEnabled = true;
        MobclickAgent.onEvent(getApplicationContext(), "MV_PLAYCOUNT");
        KwVideoApi.fetchVideoInfo(video, new KwVideoListener<String>() {
            @Override
            public void onFetched(int code, String msg, String url) {
                video.setRate(url);
                mvQualities = video.getMvQuality();
                // With 0 or 1 qualities only the normal item stays and the definition falls back
                // to 1.
                if (mvQualities.size() == 0) {
                    defMidItem.setVisibility(View.GONE);
                    defMaxItem.setVisibility(View.GONE);
                    definitionIndex = 1;
                }
                if (mvQualities.size() == 1) {
                    defMidItem.setVisibility(View.GONE);
                    defMaxItem.setVisibility(View.GONE);
                    definitionIndex = 1;
                }
                // With two or more qualities, slot 1 decides which extra item is shown: "MP4UL"
                // shows mid, "MP4BD" shows max. Logged-out users fall back to 1, and max also
                // needs state 1.
                if (mvQualities.size() > 1) {
                    if (mvQualities.get(1).name().equals("MP4UL")) {
                        defMidItem.setVisibility(View.VISIBLE);
                        defMaxItem.setVisibility(View.GONE);
                        if (!MyApplication.getInstance().getAppUserId().equals("0")) {
                            if (definitionIndex == 2) {
                                applyQuality(mvQualities.get(1));
                            }
                        } else {
                            definitionIndex = 1;
                        }
                    }
                    if (mvQualities.get(1).name().equals("MP4BD")) {
                        defMidItem.setVisibility(View.GONE);
                        defMaxItem.setVisibility(View.VISIBLE);
                        if (!MyApplication.getInstance().getAppUserId().equals("0")) {
                            if (definitionIndex == 3) {
                                if (MyApplication.getInstance().getState() == 1) {
                                    applyQuality(mvQualities.get(1));
                                } else {
                                    definitionIndex = 1;
                                }
                            }
                        } else {
                            definitionIndex = 1;
                        }
                    }
                }
                // With three or more both items are shown. Example: slots "MP4", "MP4UL", "MP4BD",
                // a logged-in user with stored choice 3 and state 2: definitionIndex falls to 1
                // and no quality is applied here.
                if (mvQualities.size() > 2) {
                    defMidItem.setVisibility(View.VISIBLE);
                    defMaxItem.setVisibility(View.VISIBLE);
                    if (!MyApplication.getInstance().getAppUserId().equals("0")) {
                        if (definitionIndex == 2 && mvQualities.get(1).name().equals("MP4UL")) {
                            applyQuality(mvQualities.get(1));
                        }
                        if (definitionIndex == 3) {
                            if (MyApplication.getInstance().getState() == 1) {
                                if (mvQualities.get(2).name().equals("MP4BD")) {
                                    applyQuality(mvQualities.get(2));
                                }
                            } else {
                                definitionIndex = 1;
                            }
                        }
                    } else {
                        definitionIndex = 1;
                    }
                }
            }
        });
    }

    /**
     * Does nothing without a player. A successful quality change restarts playback with a stop
     * followed by a start; a failed change only stops it.
     */
    public final void applyQuality(MvQuality quality) {
        if (kwPlayer == null) {
            return;
        }
        videoView.setVideo(video);
        if (kwPlayer.changeQuality(quality)) {
            kwPlayer.stopIfPlaying();
            kwPlayer.startPlayback();
        } else {
            kwPlayer.stopIfPlaying();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Long presses are consumed so they do no system action; repeats still arrive through the
     * normal key path.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Nothing is written to the bundle and the superclass is not called, so no view or fragment
     * state is saved for recreation.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Asks for the pause ad; MainPauseAdListener stores its image URL and shows it through message
     * 10001, or hides the ad layer through 10002 when none comes.
     */
    public void loadPauseAd() {
        GetAD.getInstance().setActivity(this);
        GetAD.getInstance().requestAd("3002", 1280, 720, new MainPauseAdListener(this));
    }

    /**
     * Shows the song that really started playing in the song bar.
     */
    public void refreshPlayingState() {
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            currentSongName = music.name;
            songNameText.setTextColor(getResources().getColor(R.color.white));
            songNameText.setText(music.name);
        }
        // Marks music as playing even when the play control returns no song.
        isMusicPlaying = true;
    }

    /**
     * Static accessors taking the activity explicitly; getHandler returns the handler that handles
     * messages 10001, 10002, 21002 and 21003 above.
     */
    public static Handler getHandler(TabMainActivity activity) {
        return activity.handler;
    }

    public static void setPauseAdImageUrl(TabMainActivity activity, String url) {
        activity.pauseAdImageUrl = url;
    }

    public static void setPrerollAdMarkup(TabMainActivity activity, String text) {
        activity.prerollAdMarkup = text;
    }

    public static void setAdCountdown(TabMainActivity activity, int countdown) {
        activity.adCountdown = countdown;
    }

    /**
     * Receives the index playNext has just started, and 99999 or 999990 when full screen ends
     * while playing or not.
     */
    public interface OnFullCallBackListener {
        void onFullCallback(int v);
    }

    /**
     * Created by startVideoPlayback for each new player; it reloads on errors, chains videos on
     * completion and drives the loading overlay and ad countdown from player info events.
     */
    public class PlayerEventListener implements KwPlayerEventListener {

        private PlayerEventListener() {
        }

        /**
         * Needs mvList; the current entry is reloaded, its qualities fetched again and the same
         * video played again after a toast.
         */
        @Override
        public void onError(int what, int extra) {
            if (!DeviceUtils.getDeviceModel().contains("8H94A")) {
                showNetSpeed();
            }
            Toast.makeText(TabMainActivity.this, "播放出错，请检查网络是否正常~", Toast.LENGTH_SHORT).show();
            video = mvList.get(currentVideoIndex).getVideo();
            videoTitle = mvList.get(currentVideoIndex).getTitle();
            kwPlayer.pauseIfPlaying();
            loadVideoQualities(video);
            kwPlayer.playVideo(video);
        }

        /**
         * Reports the finished position, then picks one path in order: replay when loopSingle is
         * set, play the chosen MV when a pre-roll just ended, otherwise move on through playNext,
         * first unblocking keys if they were blocked.
         */
        @Override
        public void onCompletion() {
            if (kwPlayer != null) {
                long duration = kwPlayer.getDuration();
                long currentPosition = kwPlayer.getCurrentPosition();
                OKUtils.getInstance()
                        .reportPlayRecord(getApplicationContext(),
                                String.valueOf(video.getId()),//视频id
                                String.valueOf(currentPosition),//已播放
                                String.valueOf(duration),//总时长
                                "",
                                "",
                                String.valueOf(currentVideoIndex),//视频顺序
                                videoTitle//视频名
                        );
            }

            if (loopSingle) {
                if (!DeviceUtils.getDeviceModel().contains("8H94A")) {
                    showNetSpeed();
                }
                loadVideoQualities(video);
                kwPlayer.playVideo(video);
            } else if (prerollAdPlaying) {
                prerollAdText.setVisibility(View.INVISIBLE);
                prerollAdPlaying = false;
                isKeyBlocked = false;
                if (!DeviceUtils.getDeviceModel().contains("8H94A")) {
                    showNetSpeed();
                }
                loadVideoQualities(video);
                kwPlayer.playVideo(video);
            } else if (isKeyBlocked) {
                isKeyBlocked = false;
                playNext();
            } else {
                playNext();
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                // Buffering during the pre-roll keeps the ad label visible and stops the
                // countdown, so buffering time does not count against the ad; outside the ad the
                // label is hidden.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (isKeyBlocked) {
                        prerollAdText.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(adRunnable);
                    } else {
                        prerollAdText.setVisibility(View.INVISIBLE);
                    }
                    if (!DeviceUtils.getDeviceModel().contains("8H94A")) {
                        showNetSpeed();
                    }
                    break;
                // When buffering ends or the first frame renders, the overlay closes and its timer
                // stops; during the pre-roll the countdown resumes one second later.
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    loadingLayout.setVisibility(View.GONE);
                    if (netSpeedTimer != null) {
                        netSpeedTimer.stop();
                    }
                    if (isKeyBlocked) {
                        handler.postDelayed(adRunnable, 1000L);
                        prerollAdText.setVisibility(View.VISIBLE);
                    } else {
                        prerollAdText.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
        }
    }

    /**
     * Serves the fixed list of six pages in tab order to the pager.
     */
    public class TabPageAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public TabPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Left empty so pages that leave the pager's offscreen window are not detached, keeping
         * all six pages and their state alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
