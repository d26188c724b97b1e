/*
 * Runs a TV login screen with two paths: scanning a QR code fetched from the account module, or
 * typing a phone number and SMS code on a 3-column on-screen keypad driven by the D-pad. The
 * keypad writes into one shared buffer, phoneInput, which holds phone digits or a verification
 * code depending on smsMode. QR polling runs on worker threads and re-arms itself through
 * pollHandler every 1.5 seconds, and pollGeneration, bumped in onStop, retires old polling chains.
 * Either path ends in onLoggedIn, which loads membership, stores it, registers the user with a
 * backend through createUser and then opens the screen named by the intent's target extra.
 */
package com.priterel.kuwo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.IVipMgrObserver;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mod.userinfo.login.BaseScanQrCodeMgr;
import cn.zenrevik.mod.userinfo.login.LoginResult;
import cn.zenrevik.mod.userinfo.login.QrCodeResult;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.base.PhoneCodeResult;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.kuwo.R;
import com.priterel.kuwo.leanback.recycle.RecyclerViewTV;
import com.priterel.kuwo.model.KwReportModel;
import com.priterel.kuwo.utils.HttpResult;
import com.priterel.kuwo.utils.OKUtils;
import com.priterel.kuwo.utils.RequestParams;
import com.priterel.kuwo.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 登陆界面
 */
public class kwLoginActivity extends BaseActivity {
     public RecyclerViewTV keyboardView;
     public KWKeyAdapter keyAdapter;
     /**
      * Key labels by adapter position. The click handler relies on these indexes: 9 deletes the
      * last character, 11 clears the buffer, and every other index appends its label. In the
      * 3-column grid, indexes 9 to 11 form the bottom row.
      */
     public String[] keys = { "1", "2", "3", "4", "5","6", "7", "8", "9", "删除", "0", "清空" };
     /**
      * Set by a key's focus listener. onKeyDown reads it to tell whether focus sits on the bottom
      * keypad row (index above 8).
      */
     public int focusedKeyIndex;
     /**
      * Shared input buffer for both phases. It holds phone digits while smsMode is false and the
      * verification code while it is true. sendPhoneCode moves its contents into phoneNumber and
      * empties it, and the back paths refill it from phoneNumber.
      */
     public StringBuilder phoneInput;
     public TextView sendCodeButton, backButton, loginButton, inputText,hintTitle,scanTitle;
     /**
      * false while a phone number is being typed, true after the send-code button accepted an
      * 11-digit number. It chooses the placeholder text, the D-pad-down target and what the back
      * key does.
      */
     public boolean smsMode;
     public Gson gson;
     /**
      * phoneNumber and smsToken are filled by sendPhoneCode and its callback and read by
      * loginByPhone. verifyCode is the buffer's contents at login time. url is the "web" target's
      * extra.
      */
     public String phoneNumber,smsToken,verifyCode,url;
     public ImageView qrImageView;
     public UserInfo userInfo;
     /**
      * Membership end dates filled by the VIP observer, each from the matching valid category. 0
      * means no valid entry was seen.
      */
     public long tvPlayEndDate = 0L;
     public long luxuryEndDate = 0L;
     public long vipEndDate = 0L;
     public long carPlayEndDate = 0L;
     public IVipMgrObserver vipObserver;
     public IUserInfoMgrObserver userInfoObserver;
     public String tag = kwLoginActivity.class.getSimpleName();
    /**
     * Guards the VIP observer so the store-and-create-user sequence runs at most once per resume.
     * onResume resets it.
     */
    public boolean loginSucceeded = false;

    /**
     * Where to go after login. onResume reads it and the extras below from the launching intent,
     * and openTargetActivity forwards them.
     */
    public String target;
    public String songId;
    public int fromType;
    public String itemId,itemType,imageUrl,title;
    public String mvJson,topicId,videoPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme must be chosen before super.onCreate and setContentView so the inflated layout
        // uses it. Values other than 0, 1 and 2 leave the manifest's theme in place.
        int defstyle = (int) SharedPreferencesUtil.getData("bkgcolor", 0);
        if (defstyle == 0){
            setTheme(R.style.AppTheme);
        } else if (defstyle == 1){
            setTheme(R.style.BlackTheme);
        } else if (defstyle == 2){
            setTheme(R.style.GreenTheme);
        }
        super.onCreate(savedInstanceState);
        // Full screen and keep the screen awake while the login screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_kw_login);
        scanTitle = (TextView) findViewById(R.id.tv_scanitle);
        smsMode = false;
        keyboardView = (RecyclerViewTV) findViewById(R.id.kw_key_id);

        // 设置RecyclerView为不可获取焦点
        keyboardView.setFocusable(false);

        // 设置LayoutManager和Adapter
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3); // 每行显示3个按键
        keyboardView.setLayoutManager(layoutManager);
        keyAdapter = new KWKeyAdapter();
        keyboardView.setAdapter(keyAdapter);
        // Starts empty. Key clicks append to it or trim it.
        phoneInput=new StringBuilder();
        qrImageView=(ImageView) findViewById(R.id.iv_kwscan);
        sendCodeButton=(TextView) findViewById(R.id.tv_testtest);
        inputText=(TextView) findViewById(R.id.tv_phonenum);
        hintTitle=(TextView) findViewById(R.id.tv_phonetitle);
        backButton=(TextView) findViewById(R.id.tv_pback);
        loginButton=(TextView) findViewById(R.id.tv_plogin);
        // Used in createUser to parse the backend's response body into KwReportModel.
        gson = new GsonBuilder()
                .disableHtmlEscaping()//防止特殊字符如"<",">"等等被转换为其他格式
                .create();
        // Registers in the shared activity stack. onDestroy removes it again.
        getActivityStack().addActivity((Activity) this);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers are attached again on every login attempt, so both are detached here as well
        // as in onStop.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_VIP, vipObserver);
        BaseActivity.getActivityStack().removeActivity(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理方向键事件逻辑
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getRepeatCount()==0) {
            // 按下方向键
            if (focusedKeyIndex > 8) {
                if (smsMode) { // 验证码输入状态下焦点移到登录按钮
                    loginButton.requestFocus();
                } else {
                    sendCodeButton.requestFocus();
                }
            }
        }
        // In code-entry mode, back returns to phone entry instead of closing the screen. It
        // restores the saved number into the buffer, shows the send button again and consumes the
        // event by returning true. In phone-entry mode the default handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0) {
            // 按下返回键
            if (smsMode) { // 验证码输入状态下返回手机号输入
                phoneInput.delete(0,phoneInput.length());
                sendCodeButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                inputText.setText(phoneNumber);
                hintTitle.setText("手机验证码登录");
                smsMode=false;
                phoneInput.append(phoneNumber);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that a login finishing after this resume can store membership and create the
        // user again.
        loginSucceeded=false;
        // Extras are read per target and used only by openTargetActivity. "songplay" and "51voice"
        // share sid and from, with 3 as the default source. An unknown or missing target reads no
        // extras.
        target=getIntent().getStringExtra("target");
        if (target != null) {
            switch (target) {
                case "songplay":
                case "51voice":
                    songId=getIntent().getStringExtra("sid");
                    fromType=getIntent().getIntExtra("from",3);
                    break;
                case "albuminfo":
                    itemId=getIntent().getStringExtra("id");
                    itemType=getIntent().getStringExtra("type");
                    imageUrl=getIntent().getStringExtra("head");
                    title=getIntent().getStringExtra("title");
                    break;
                case "web":
                    url=getIntent().getStringExtra("url");
                    break;
                case "kwmv":
                    title=getIntent().getStringExtra("title");
                    mvJson=getIntent().getStringExtra("kwmvjson");
                    imageUrl=getIntent().getStringExtra("poster");
                    videoPosition=getIntent().getStringExtra("vposition");
                    break;
                case "kwtopicmv":
                    title=getIntent().getStringExtra("title");
                    topicId=getIntent().getStringExtra("kwtopicid");
                    imageUrl=getIntent().getStringExtra("poster");
                    videoPosition=getIntent().getStringExtra("vposition");
                    break;
                case "subrec":
                    itemId=getIntent().getStringExtra("id");
                    break;
                case "51album":
                    itemId=getIntent().getStringExtra("id");
                    title=getIntent().getStringExtra("title");
                    break;
            }

        }

        // Listeners are set on every resume. Each setter replaces the earlier listener, so they do
        // not pile up.
        sendCodeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 获得焦点时执行的逻辑
                    sendCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_kwkey));
                    sendCodeButton.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // 失去焦点时执行的逻辑
                    sendCodeButton.setTextColor(getResources().getColor(R.color.white));
                    sendCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_kwconfirm_normal));
                }
            }
        });

        // 设置点击事件监听器
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: exactly 11 characters are needed. smsMode flips
                // before sendPhoneCode runs, so the keypad's placeholders already refer to the
                // code.
                if (phoneInput.length()==11) {
                    Toast.makeText(kwLoginActivity.this, "验证码发送至您的手机了，请注意查收", Toast.LENGTH_LONG).show();
                    smsMode=true;
                    sendPhoneCode(phoneInput.toString());
                } else {
                    Toast.makeText(kwLoginActivity.this, "请检查输入的手机号是否正确", Toast.LENGTH_LONG).show();
                }
            }
        });
        backButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 获得焦点时执行的逻辑
                    backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_kwkey));
                    backButton.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // 失去焦点时执行的逻辑
                    backButton.setTextColor(getResources().getColor(R.color.white));
                    backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_kwconfirm_normal));
                }
            }
        });

        // 设置点击事件监听器
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the back key in code-entry mode: the typed code is dropped and the
                // saved phone number is shown and loaded back into the buffer for editing.
                phoneInput.delete(0,phoneInput.length());
                sendCodeButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                inputText.setText(phoneNumber);
                phoneInput.append(phoneNumber);
                hintTitle.setText("手机验证码登录");
                smsMode=false;
            }
        });
        loginButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 获得焦点时执行的逻辑
                    loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_kwkey));
                    loginButton.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // 失去焦点时执行的逻辑
                    loginButton.setTextColor(getResources().getColor(R.color.white));
                    loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_kwconfirm_normal));
                }
            }
        });

        // 设置点击事件监听器
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever is in the buffer as the verification code. No length check is
                // made here.
                loginByPhone();
            }
        });
        // Every resume fetches a fresh QR code, which starts a new polling chain under the current
        // generation. Chains from before the last onStop have already been retired.
        loadQrCode();
        // Html.fromHtml renders the two font spans so the title shows in two colours.
        scanTitle.setText(Html.fromHtml("<font color=\"#ffe12c\">酷我APP</font><font color=\"#ffffff\">扫码登录</font> "));
        MobclickAgent.onEvent(this, "BTN_LOGIN");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Bumping the generation makes queued poll messages and any worker thread still running
        // from before stop ignore their result. Handler messages are also dropped outright, so no
        // poll fires while the screen is not visible.
        pollGeneration++;
        pollHandler.removeMessages(POLL_DELAY);
        pollHandler.removeCallbacksAndMessages(null);
        // A login finishing after stop therefore reaches neither observer.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_VIP, vipObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
    }

    // 键的适配器
    public class KWKeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(kwLoginActivity.this).inflate(R.layout.kwkey_item, parent, false);
            return new ViewHolder_Key(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // position is captured final by the listeners below. It stays valid because the key
            // list never changes.
            final ViewHolder_Key viewHolder_key = (ViewHolder_Key) holder;

            // 设置按键文本
            viewHolder_key.keyText.setText(keys[position]);

            // 设置焦点变化监听器
            viewHolder_key.keyRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // 获取焦点时设置按键样式
                        focusedKeyIndex = position;
                        viewHolder_key.keyRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_kwkey));
                        viewHolder_key.keyText.setTextColor(getResources().getColor(R.color.aritisttype));
                    } else {
                        // 失去焦点时恢复按键样式
                        viewHolder_key.keyRoot.setBackgroundDrawable(null);
                        viewHolder_key.keyText.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            });

            // 设置点击事件监听器
            viewHolder_key.keyRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击事件逻辑
                    if (position==9){
                        // Delete on an empty buffer does nothing to it. It only shows the phase's
                        // placeholder in the dimmer placeholder colour.
                        if (phoneInput.length()>0) {
                            phoneInput.deleteCharAt(phoneInput.length() - 1);
                            inputText.setText(phoneInput.toString());
                            inputText.setTextColor(getResources().getColor(R.color.white));
                        }else{
                            if (smsMode){
                                inputText.setText("请输入验证码");
                            }else{
                                inputText.setText("请输入手机号");
                            }
                            inputText.setTextColor(getResources().getColor(R.color.phonenum));
                        }
                    }else if (position==11){
                        // Clear empties the buffer and shows the phase's placeholder. For example,
                        // in code-entry mode it shows "请输入验证码".
                        phoneInput.delete(0,phoneInput.length());
                        if (smsMode){
                            inputText.setText("请输入验证码");
                        }else{
                            inputText.setText("请输入手机号");
                        }
                        inputText.setTextColor(getResources().getColor(R.color.phonenum));

                    }else{
                        // Digits are appended with no length limit, so a phone number longer than
                        // 11 is accepted here and only rejected on send.
                        phoneInput.append(keys[position]);
                        inputText.setText(phoneInput.toString());
                        inputText.setTextColor(getResources().getColor(R.color.white));
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return keys.length;
        }

        /**
         * Holds the cell's root layout, which receives focus and clicks, and its label.
         */
        public class ViewHolder_Key extends RecyclerView.ViewHolder {
            public RelativeLayout keyRoot;
            public TextView keyText;

            public ViewHolder_Key(View itemView) {
                super(itemView);
                keyRoot = (RelativeLayout) itemView.findViewById(R.id.kwkey_item_root);
                keyText = (TextView) itemView.findViewById(R.id.kwkey_item);
            }
        }
    }

    /**
     * This is the message what value used for polling, not a delay. The delay itself is the 1500
     * ms in startQrPolling.
     */
    private static final int POLL_DELAY = 100; // 二维码轮询消息的what值
    /**
     * volatile so worker threads see the increment made in onStop. Each polling chain carries the
     * value it started with in message arg1 or in a captured local.
     */
    private volatile int pollGeneration = 0;
    @SuppressLint("HandlerLeak")
    public Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // A message starts the next poll only if its arg1 matches the current generation. For
            // example, a message queued with generation 2 after onStop raised it to 3 is dropped.
            if (message.what == POLL_DELAY && message.arg1 == pollGeneration) {
                startQrPolling();
            }
        }
    };

    public void registerUserInfoObserver() {
        // A new observer is built on every call. Only the login callback acts: success goes to
        // onLoggedIn, and failure shows a network toast through the application context.
        userInfoObserver = new IUserInfoMgrObserver() {
            @Override
            public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String msg, String retErrtype) {
                if (isSuccess) {
                    onLoggedIn();

                } else {
                    Toast.makeText(getApplication(), "网络状态差，请检查网络链接~", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void IUserInfoMgrObserver_OnReg(boolean isSuccess, String msg, String retErrtype) {
            }

            @Override
            public void IUserInfoMgrObserver_OnSendRegSms(boolean isSuccess, String msg, String retErrtype) {
            }

            @Override
            public void IUserInfoMgrObserver_OnUserStatusChange(boolean isOnline, String msg) {
            }

            @Override
            public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String msg, int retErrtype) {
            }
        };
        // From then on login outcomes reach this observer. onStop and onDestroy detach it.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
    }

    public void startQrPolling() {
        // Captured before the thread starts so that the check after the blocking call compares
        // against the generation this chain began with.
        final int generation = pollGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // checkResult runs on this worker thread because it is a blocking call that must
                // stay off the UI thread.
                LoginResult result = BaseScanQrCodeMgr.getInstance().checkResult();
                // The next poll is queued first, 1.5 s out. The state branches below cancel it
                // when polling should stop, and in any other state it stays queued and polling
                // continues.
                pollHandler.sendMessageDelayed(pollHandler.obtainMessage(POLL_DELAY, generation, 0), 1500);
                // State 3 fetches a new code only if the chain is still current.
                // removeCallbacksAndMessages(null) also clears the poll just queued, and
                // loadQrCode starts a fresh chain once the new image request answers.
                if (result.getState() == 3 && generation == pollGeneration) {
                    pollHandler.removeMessages(POLL_DELAY);
                    pollHandler.removeCallbacksAndMessages(null);
                    loadQrCode();
                }
                // State 1 stops polling and continues the login on the UI thread.
                if (result.getState() == 1) {
                    pollHandler.removeMessages(POLL_DELAY);
                    pollHandler.removeCallbacksAndMessages(null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoggedIn();
                        }
                    });

                }
                // State 4 stops polling and shows the network toast. No further poll is scheduled
                // until the next resume.
                if (result.getState() == 4) {
                    pollHandler.removeMessages(POLL_DELAY);
                    pollHandler.removeCallbacksAndMessages(null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), "网络状态差，请检查网络链接~", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Shared end point of the QR and phone paths. It takes the current user snapshot and asks for
     * membership data, and the observer attached at the end receives the result.
     */
    public void onLoggedIn() {
        userInfo = UserInfoHelper.getUserInfo();

        UserInfoHelper.fetchVipInfo();

        // A new observer replaces the field on each call. onStop and onDestroy detach whichever
        // one is held.
        vipObserver = new IVipMgrObserver() {

            @Override
            public void IVIPMgrObserver_OnLoadFaild(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplication(), "网络状态差，请检查网络链接~", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void IVipMgrObserver_OnStateChanged() {

            }

            @Override
            public void IVipMgrObserver_OnLoaded(List<VipUserInfo> list) {

                    // Membership can be reported more than once. Only the first report after
                    // resume stores data and creates the user.
                    if (loginSucceeded)
                        return;

                    long realEndDate;
                    long maxEndDate = 0L;
                    // Each category keeps the end date of its last valid entry in the list.
                    // Invalid entries leave the earlier value, which may be 0.
                    for (VipUserInfo vipinfo : list) {
                        if (vipinfo.mCategray.equals("TVPLAY_VIP") && vipinfo.isValid()) {//电视会员
                            tvPlayEndDate = vipinfo.mEndDate;
                        }
                        if (vipinfo.mCategray.equals("CATEGRAY_VIP_LUXURY") && vipinfo.isValid()) {//黑胶
                            luxuryEndDate = vipinfo.mEndDate;
                        }
                        if (vipinfo.mCategray.equals("VIP") && vipinfo.isValid()) {//普通会员
                            vipEndDate = vipinfo.mEndDate;
                        }
                        if (vipinfo.mCategray.equals("CARPLAY_VIP") && vipinfo.isValid()) {//车载会员
                            carPlayEndDate = vipinfo.mEndDate;
                        }
                    }

                    // Deadline is the largest of the ordinary, luxury and car end dates. The TV
                    // end date takes no part. For example, vip 100, luxury 300 and car 0 give 300.
                    realEndDate = vipEndDate;
                    if (realEndDate <= luxuryEndDate) {//三个中的最大值
                        realEndDate = luxuryEndDate;
                    }
                    if (realEndDate <= carPlayEndDate) {
                        realEndDate = carPlayEndDate;
                    }
                    maxEndDate = realEndDate;

                    // State 1 wins whenever a valid TV membership exists, even if another category
                    // has a later date. State 2 needs any of the other three, and state 0 stores
                    // deadline "0". openTargetActivity reads state 1 for the "51voice" target.
                    if (tvPlayEndDate > 0) {//电视会员
                        MyApplication.getInstance().setState(1);//是电视会员
                        SharedPreferences prefs= kwLoginActivity.this.getSharedPreferences("userinfo",MODE_PRIVATE);
                        SharedPreferences.Editor editor=prefs.edit();
                        editor.putString("deadline", maxEndDate+"");
                        // commit writes synchronously, so the deadline is on disk before the user
                        // record is created.
                        editor.commit();
                    } else if (luxuryEndDate > 0 || vipEndDate > 0 || carPlayEndDate > 0) {
                        MyApplication.getInstance().setState(2);//是普通会员
                        SharedPreferences prefs= kwLoginActivity.this.getSharedPreferences("userinfo",MODE_PRIVATE);
                        SharedPreferences.Editor editor=prefs.edit();
                        editor.putString("deadline", maxEndDate+"");
                        editor.commit();
                    }else{
                        MyApplication.getInstance().setState(0);
                        SharedPreferences prefs= kwLoginActivity.this.getSharedPreferences("userinfo",MODE_PRIVATE);
                        SharedPreferences.Editor editor=prefs.edit();
                        editor.putString("deadline", "0");
                        editor.commit();
                    }

                    // Profile fields come from the snapshot taken when onLoggedIn started, not
                    // from a fresh read.
                    String phone = userInfo.getPhone();
                    int uid = userInfo.getUid();
                    String nickname = userInfo.getNickName();
                    String headpic = userInfo.getHeadPic();
                    int gender = userInfo.getGender();
                    createUser(phone, uid, nickname, headpic, gender);

                    // Set after createUser is called, not when its request answers. A failed
                    // backend request does not reopen this path for the current resume.
                    loginSucceeded = true;

            }
        };

        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_VIP, vipObserver);

    }

    /**
     * The code is read from the input buffer. phoneNumber and smsToken come from sendPhoneCode,
     * and smsToken is set only after a successful fetch callback. The observer attached here
     * reports the outcome through OnLogin.
     */
    public void loginByPhone() {
        // The buffer holds the typed code at this point because sendPhoneCode emptied it after
        // saving the phone number.
        verifyCode=phoneInput.toString();
        UserInfoHelper.loginByMobile(phoneNumber,smsToken,verifyCode);
        // Detaching before attaching keeps at most one observer from this path registered, even if
        // login is tried several times.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        registerUserInfoObserver();
    }

    /**
     * The image is shown only when the result code is 0. Polling starts once the code request has
     * answered, whatever its result, so an expired code is not checked again while a new one is on
     * its way; a request that answers after onStop starts none.
     */
    public void loadQrCode() {
        // Captured before the blocking image request so that a request answering after onStop
        // starts no polling.
        final int generation = pollGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final QrCodeResult qrResult = BaseScanQrCodeMgr.getInstance().getQrCodeImage();
                // A non-zero code leaves the previous image on screen. The image is set on the UI
                // thread because the result arrives on this worker thread.
                if (qrResult.getCode() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrImageView.setImageBitmap(qrResult.getBitmap());
                        }
                    });
                }
                if (generation == pollGeneration) {
                    startQrPolling();
                }
            }
        }).start();
    }

    public final void openTargetActivity() {
        // finish is called before the next screen starts, so this screen leaves the back stack.
        // The target screen is built only from the extras saved in onResume.
        finish();
        if (target != null) {
            switch (target) {
                case "songplay": {
                    Intent songPlayIntent = new Intent();
                    songPlayIntent.putExtra("sid", songId);
                    songPlayIntent.putExtra("from", fromType);
                    songPlayIntent.putExtra("type","songplay");
                    // Playback position is reset so the song screen starts from the beginning.
                    SharedPreferencesUtil.saveData("currplayingpos","0");
                    songPlayIntent.setClass(getApplicationContext(), SongPlayActivity.class);
                    startActivity(songPlayIntent);
                    break;
                }
                case "albuminfo":{
                    Intent intent=new Intent();
                    intent.setClass(getApplicationContext(), AlbumInfoActivity.class);
                    intent.putExtra("id",itemId);
                    intent.putExtra("type",itemType);
                    intent.putExtra("head",imageUrl);
                    intent.putExtra("title",title);

                    startActivity(intent);
                    break;
                }
                case "web":{
                    Intent intent=new Intent();
                    intent.putExtra("url",url);
                    intent.setClass(getApplicationContext(), WebActivity.class);
                    startActivity(intent);
                    break;
                }
                case "kwmv":{
                    Intent intent=new Intent();
                    intent.putExtra("kwmvjson",mvJson);
                    intent.putExtra("poster",imageUrl);
                    intent.putExtra("vposition",videoPosition);
                    intent.putExtra("title",title);

                    intent.setClass(getApplicationContext(), VideoPlayActivity.class);
                    startActivity(intent);
                    break;
                }
                case "kwtopicmv":{

                    Intent intent=new Intent();
                    intent.putExtra("kwtopicid",topicId);
                    intent.putExtra("title",title);
                    intent.putExtra("poster",imageUrl);
                    intent.setClass(getApplicationContext(), TopicKwMVActivity.class);
                    startActivity(intent);

                    break;
                }
                case "subrec":{

                    Intent linkIntent = new Intent();
                    linkIntent.putExtra("id", itemId);
                    linkIntent.setClass(getApplicationContext(), SubRecActivity.class);
                    startActivity(linkIntent);

                    break;
                }
                case "51voice":{
                    // Only TV members (state 1) go straight to playback. Any other state sends the
                    // song id to the payment screen.
                    if (MyApplication.getInstance().getState()==1){//0为非会员，1为电视会员，2为普通会员
                        Intent songPlayIntent = new Intent();
                        songPlayIntent.putExtra("sid", songId);
                        songPlayIntent.putExtra("from", fromType);
                        songPlayIntent.putExtra("type","51voice");
                        SharedPreferencesUtil.saveData("currplayingpos","0");
                        songPlayIntent.setClass(getApplicationContext(), SongPlayActivity.class);
                        startActivity(songPlayIntent);
                    }else {
                        KPayActivity.startFor51Song(kwLoginActivity.this, songId);
                    }
                    break;
                }
                case "51album":{
                    Intent intent=new Intent();
                    intent.putExtra("id",itemId);
                    intent.putExtra("title",title);
                    intent.putExtra("type","51album");
                    intent.setClass(getApplicationContext(), AlbumInfoActivity.class);
                    startActivity(intent);
                    break;
                }

                // "skin" and "pay" carry no extras, so their launching intents need none.
                case "skin":{
                    Intent intent = new Intent(this, SetSkinActivity.class);
                    startActivity(intent);

                    break;
                }
                case "pay":{
                    Intent intent = new Intent(this, KPayActivity.class);
                    startActivity(intent);
                    break;
                }
            }
            finish();
        } else {
            finish();
        }


    }
    /**
     * Posts the profile to the backend. On HTTP code 200 it parses the body into KwReportModel,
     * binds the returned id, stores the id, name and head picture in the "userinfo" preferences
     * and opens the target. Any other code shows the server's message and stays on this screen.
     */
    public void createUser(String phone, int uid, final String nickName, final String headPic, int gender){
        try {
            RequestParams params = new RequestParams(this);
            params.getParams().addProperty("phone",phone);
            params.getParams().addProperty("uid",uid);
            params.getParams().addProperty("nickName",nickName);
            params.getParams().addProperty("headPic",headPic);
            params.getParams().addProperty("gender",gender);
            OKUtils.getInstance().request("https://api.tvmusic.example/kuwo/user/create", params, new OKUtils.Func1() {
                @Override
                public void onResponse(HttpResult httpResult) {
                    if (httpResult.getCode()==200){
                        // The returned id is used three ways: for the account bind, the
                        // application-wide user id and the stored "id" preference.
                        final KwReportModel createModel = gson.fromJson(httpResult.getData().toString(), KwReportModel.class);
                        bindUser(createModel.data.id);
                        MyApplication.getInstance().setUserId(createModel.data.id);
                        SharedPreferences prefs= kwLoginActivity.this.getSharedPreferences("userinfo",MODE_PRIVATE);
                        SharedPreferences.Editor editor=prefs.edit();
                        editor.putString("username",nickName);
                        editor.putString("url", headPic);
                        editor.putString("id", createModel.data.id);
                        editor.commit();
                        Toast.makeText(getApplication(), "登录成功", Toast.LENGTH_LONG).show();
                        openTargetActivity();
                    }else{
                        Toast.makeText(getApplication(), httpResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request are caught here. Errors
            // inside the response callback are not.
            e.printStackTrace();
        }
    }

    /**
     * Binds the account module to the backend user id. The id is prefixed with "zc_". The callback
     * ignores the outcome.
     */
    public void bindUser(String userId){
        UserInfoHelper.setAppId("YOUR_APP_ID");
        UserInfoHelper.bind("zc_"+userId, new UserInfoHelper.UserBindListener(){

            @Override
            public void onBind(boolean isSuccess, String msg, String retErrtype) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });
    }
    public void sendPhoneCode (String phone) {
        // The number is taken from the buffer, not from the phone argument, though onClick passes
        // the same string. The buffer is then emptied so the next key presses type the code.
        phoneNumber = phoneInput.toString();
        phoneInput.delete(0,phoneInput.length());
        // The request is asynchronous, and the screen below switches to code entry right away,
        // before the result arrives.
        KwApi.sendPhoneCode(phone, new KwApi.OnFetchPhoneCodeListener() {
            @Override
            public void onFetched(PhoneCodeResult data) {
                // smsToken is updated on success. On failure it is cleared and the user is told.
                if (data.isSuccess()) {
                    smsToken = data.getTm();


                } else {
                    // Cleared so a failed send leaves no token from an earlier request for
                    // loginByPhone to use.
                    smsToken = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), "验证码发送失败，请返回重试", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        // Switches to code-entry mode: placeholder text in the dim colour, send button hidden,
        // back and login buttons shown. onKeyDown's down key then targets the login button.
        hintTitle.setText("验证码登录");
        inputText.setText("请输入验证码");
        inputText.setTextColor(getResources().getColor(R.color.phonenum));
        sendCodeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
    }
}
