/*
 * Loads the product list and attaches a VIP observer at start. The first product is ordered right
 * away with the current pay type, and each button press orders again. An order is placed on a
 * worker thread and finished on the UI thread, where an answer is dropped as stale if the product
 * or pay type has changed since. orderId is the one shared marker of the order in flight: poll
 * reads it, onOrderState ignores answers for any other id, and clearing it stops polling.
 */
package com.priterel.kuwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priterel.kuwo.R;
import com.priterel.kuwo.utils.SharedPreferencesUtil;

import java.util.List;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IVipMgrObserver;
import cn.zenrevik.mod.pay.BaseOrderPayMgr;
import cn.zenrevik.mod.pay.OrderInfo;
import cn.zenrevik.mod.pay.OrderPayMgr;
import cn.zenrevik.mod.pay.ProductInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

/**
 * The TV VIP purchase screen: the VIP products, an order with its QR code for the chosen product
 * and pay type, and the order state polled until it is paid. A paid order fetches the VIP info
 * again; a valid TV VIP makes the user state 1 and, for a 5.1 song (extras sid, type "51voice"),
 * goes on to play it.
 */
public class KPayActivity extends BaseActivity {
    /**
     * This is the delay between order state checks, and also the delay before the first check
     * after the QR code is shown.
     */
    private static final long POLL_MS = 3000;

    /** A 5.1 song is for TV VIP only: tells the user so and opens this screen for the song. */
    public static void startFor51Song(Activity from, String sid) {
        Toast.makeText(from, "电视会员 才可以播放5.1声道歌曲~", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(from, KPayActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("type", "51voice");
        from.startActivity(intent);
    }

    /**
     * The Handler is created on the UI thread, so poll and its delayed reposts run on the main
     * looper.
     */
    private final Handler handler = new Handler();
    private TextView stateText;
    private ImageView qrImage;
    private ProductInfo product;
    /**
     * This is the pay type for the first order and for the product buttons; the two pay buttons
     * replace it.
     */
    private OrderPayMgr.PayType payType = OrderPayMgr.PayType.WX_PAY;
    /** The order being polled; null when none is. */
    private String orderId;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // The id is read once so the worker and its answer refer to the same order even if
            // orderId changes meanwhile; a null id means polling has stopped.
            final String id = orderId;
            if (id == null) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // checkOrderState blocks, so it runs on its own thread, and the result goes
                    // back to the UI thread before any view or orderId is touched.
                    final OrderInfo info = BaseOrderPayMgr.getInstance().checkOrderState(id);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onOrderState(id, info);
                        }
                    });
                }
            }).start();
        }
    };

    private final IVipMgrObserver vipObserver = new IVipMgrObserver() {
        @Override
        public void IVipMgrObserver_OnLoaded(List<VipUserInfo> list) {
            // Only a valid entry in the TV category counts; the first one found calls onTvVip, and
            // all other categories are ignored.
            for (VipUserInfo vip : list) {
                if (VipUserInfo.CATEGRAY_VIP_TV.equals(vip.mCategray) && vip.isValid()) {
                    onTvVip();
                    return;
                }
            }
        }

        @Override
        public void IVIPMgrObserver_OnLoadFaild(int code, String message) {
        }

        @Override
        public void IVipMgrObserver_OnStateChanged() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kpay);
        stateText = (TextView) findViewById(R.id.tv_pay_state);
        qrImage = (ImageView) findViewById(R.id.iv_pay_qrcode);
        if ("51voice".equals(getIntent().getStringExtra("type"))) {
            ((TextView) findViewById(R.id.tv_pay_title)).setText(R.string.pay_title_51voice);
        }
        findViewById(R.id.btn_pay_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // product is null until the list arrives, so a pay button pressed before then does
                // nothing.
                order(product, OrderPayMgr.PayType.WX_PAY);
            }
        });
        findViewById(R.id.btn_pay_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order(product, OrderPayMgr.PayType.ALI_PAY);
            }
        });
        // This is attached before any purchase can finish and detached in onDestroy, so VIP info
        // reloaded after payment reaches this screen only while it exists.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_VIP, vipObserver);
        BaseOrderPayMgr.getInstance().getProductList(new BaseOrderPayMgr.onResultListener() {
            @Override
            public void onResult(final int code, final String errorMsg, final List<ProductInfo> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list means failure; the finishing check stops buttons being added
                        // to a screen that is closing.
                        if (list == null) {
                            showError(errorMsg, code);
                        } else if (!isFinishing()) {
                            showProducts(list);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing orderId first makes any poll or state answer still in flight drop its result,
        // and removeCallbacks cancels a pending check.
        orderId = null;
        handler.removeCallbacks(poll);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_VIP, vipObserver);
        super.onDestroy();
    }

    private void showProducts(List<ProductInfo> list) {
        LinearLayout box = (LinearLayout) findViewById(R.id.ll_pay_products);
        for (final ProductInfo p : list) {
            Button button = new Button(this);
            button.setText(getString(R.string.pay_product, p.getCnt(), p.getPrice()));
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.focus_tile);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    order(p, payType);
                }
            });
            box.addView(button);
        }
        // The first product button takes focus and its order is placed at once, so a QR code
        // appears without any press.
        box.getChildAt(0).requestFocus();
        order(list.get(0), payType);
    }

    /** Places an order for the product and pay type and shows its QR code; the old order is no longer polled. */
    private void order(final ProductInfo p, final OrderPayMgr.PayType type) {
        if (p == null) {
            return;
        }
        product = p;
        payType = type;
        // Stops the old order's checks; a check already running for it is later ignored by
        // onOrderState because the id no longer matches.
        orderId = null;
        handler.removeCallbacks(poll);
        stateText.setText(R.string.pay_loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final OrderInfo info = BaseOrderPayMgr.getInstance().getOrderInfo(p, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If product or pay type changed while this call ran, the answer is stale
                        // and dropped; for example, pressing the other pay button before the first
                        // answer arrives leaves only the second order on screen.
                        if (p != product || type != payType || isFinishing()) {
                            return;
                        }
                        // A QR code is made only for code 200; a missing image or an empty order
                        // id is shown as an error with the server's message and code.
                        Bitmap qr = info.code == 200 ? qrBitmap(info.qrcode) : null;
                        if (qr == null || TextUtils.isEmpty(info.orderId)) {
                            showError(info.errmessage, info.code);
                            return;
                        }
                        qrImage.setImageBitmap(qr);
                        stateText.setText(R.string.pay_scan);
                        orderId = info.orderId;
                        // Polling starts POLL_MS after the QR code appears and goes on until the
                        // order reports paid or orderId is cleared.
                        handler.postDelayed(poll, POLL_MS);
                    }
                });
            }
        }).start();
    }

    private void onOrderState(String id, OrderInfo info) {
        // Answers for an order that is no longer current are dropped, and that also ends that
        // order's chain of checks.
        if (!id.equals(orderId)) {
            return;
        }
        // Paid means code 200 with state 1; any other answer, including a failed check, schedules
        // another check, so polling goes on as long as this order stays current.
        if (info.code == 200 && info.orderState == 1) {
            orderId = null;
            stateText.setText(R.string.pay_paid);
            // Polling stops here; becoming TV VIP is left to vipObserver's handling of the loaded
            // VIP info.
            UserInfoHelper.fetchVipInfo();
        } else {
            handler.postDelayed(poll, POLL_MS);
        }
    }

    private void onTvVip() {
        // State 1 is the value AlbumInfoActivity checks before it plays a 5.1 album.
        MyApplication.getInstance().setState(1);
        String sid = getIntent().getStringExtra("sid");
        // Only a screen opened by startFor51Song has both extras; it plays that song and closes,
        // and otherwise the screen stays open showing the paid state.
        if ("51voice".equals(getIntent().getStringExtra("type")) && !TextUtils.isEmpty(sid)) {
            Intent intent = new Intent(this, SongPlayActivity.class);
            intent.putExtra("sid", sid);
            intent.putExtra("type", "51voice");
            // The saved playing position is reset to 0 before the player starts.
            SharedPreferencesUtil.saveData("currplayingpos", "0");
            startActivity(intent);
            finish();
        }
    }

    private void showError(String message, int code) {
        // A null message is shown as empty text next to the code.
        stateText.setText(getString(R.string.pay_failed, message == null ? "" : message, code));
    }

    /** The QR code of the pay link, black on white; null for an empty link. */
    private static Bitmap qrBitmap(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        try {
            // The matrix is at least 240 by 240; each module becomes a black or white pixel,
            // stored row by row at index y * w + x.
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
