/*
 * Shows a QR code for paying one order. onCreateView builds the hint texts, logs a view event,
 * shows a loading dialog and starts the request through requestPayOrder. PayOrderCallback then
 * calls back into showQrCode, showErrorView, hideQrViews and setLoadingVisible. QR views and the
 * error stub are looked up or inflated lazily and cached in fields, and the error view's reload
 * button repeats the request. The order comes from the constructor or, after recreation through
 * the no-argument constructor, from the "data" argument.
 */
package com.obrilor.sdk.internal.ui;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilor.sdk.R;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.api.callback.PayQrCode;
import com.obrilor.sdk.internal.ApiConfig;
import com.obrilor.sdk.internal.PendingPayOrder;
import com.obrilor.sdk.internal.model.request.PayOrderInfo;
import com.obrilor.sdk.internal.task.PayOrderTask;
import com.obrilor.sdk.internal.task.SdkSession;
import com.obrilor.sdk.internal.ui.dialog.LoadingDialog;
import com.obrilor.sdk.internal.util.EventTracker;
import com.obrilor.sdk.internal.util.QrCodeUtil;
import com.obrilor.sdk.internal.util.SystemProps;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The type of simple pay fragment
 */
public final class PayQrFragment extends Fragment {
    static final String statusUrl = ApiConfig.baseUrl + "/app/v1/sdk/pay/status";

    public PayOrderData payOrder = null;
    public View rootView = null;
    public TextView priceView = null;

    public ImageView qrImageView = null;
    /**
     * Width and height in pixels of the generated QR bitmap. It is set in onCreateView and used by
     * showQrCode.
     */
    public int qrSize = 0;

    public LinearLayout menuTipLayout = null;
    public TextView tipSuffixView = null;

    public View qrTitleView = null;
    public View qrContentLayout = null;

    public View errorStubView = null;
    public TextView reloadButton = null;

    public LoadingDialog loadingDialog = null;

    private final AtomicBoolean pendingCommit = new AtomicBoolean(false);

    /**
     * Filled and reused by BaseActivity's menu-key handling. A null agreementText means the text
     * has not been read yet.
     */
    public String agreementText = null;
    public AgreementDialog agreementDialog = null;

    /**
     * Needed by the framework to recreate the fragment. payOrder is then null until onCreateView
     * reads it from the arguments.
     */
    public PayQrFragment() {
    }

    public PayQrFragment(PayOrderData data) {
        this.payOrder = data;
        // Putting the order in the arguments lets it survive recreation, when only the empty
        // constructor runs.
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        setArguments(args);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fun_pay_qrcode_layout, container, false);
        priceView = (TextView) rootView.findViewById(R.id.qrcode_price);
        menuTipLayout = (LinearLayout) rootView.findViewById(R.id.pay_menu_tip);

        tipSuffixView = (TextView) rootView.findViewById(R.id.pay_tip_suffix);
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.fun_choose_text));
        // The span offsets are fixed, so fun_choose_text must have at least 14 characters, or
        // setSpan throws IndexOutOfBoundsException. Characters 0 to 5 and 6 to 13 get two
        // different colours.
        builder.setSpan(new ForegroundColorSpan(0x88EEEEEE), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0x66EB6100), 6, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipSuffixView.setText(builder);

        TextView tipTel = (TextView) rootView.findViewById(R.id.pay_tip_tel);
        String brand = SystemProps.getProperty("ro.build.brand");
        // When the brand contains any of the three listed substrings, compared in lower case, the
        // help phone line is left empty. Any other brand, or a missing property, shows the default
        // help text.
        if (brand != null
                && (brand.toLowerCase(Locale.getDefault()).contains("cvte")
                || brand.toLowerCase(Locale.getDefault()).contains("cultraview")
                || brand.toLowerCase(Locale.getDefault()).contains("toptech"))) {
            tipTel.setText("");
        } else {
            tipTel.setText(R.string.fun_help_tel_fun);
        }

        qrImageView = (ImageView) rootView.findViewById(R.id.pay_qrcode);
        qrSize = getResources().getDimensionPixelOffset(R.dimen.dimen_500px);
        getResources().getDimensionPixelOffset(R.dimen.dimen_516px);

        FragmentActivity activity = getActivity();
        if (payOrder == null) payOrder = (PayOrderData) getArguments().getSerializable("data");
        String accountId = payOrder.getAccountId();
        ContentValues values = new ContentValues();
        values.put("click_type", Integer.valueOf(1));
        values.put("user_id", accountId);
        EventTracker.track(activity, "setting_payment", values);

        // The screen is put into its loading state before the request starts, because the callback
        // may replace these views as soon as it answers.
        setLoadingVisible(true);
        hideErrorView();
        hideQrViews();
        requestPayOrder();

        return rootView;
    }

    /**
     * Called from BaseActivity.onDestroy so the loading dialog is dismissed with the activity.
     */
    public final void onDestroyCleanup() {
        setLoadingVisible(false);
    }

    /**
     * Reports success with an empty string, but only to a pending callback whose app order code
     * matches this order. Two null codes also count as a match.
     */
    public final void notifyPayResult() {
        PendingPayOrder pendingPayOrder = PendingPayOrder.INSTANCE;
        IFunPayOrderCallback payOrderCallback = pendingPayOrder.payOrderCallback;
        PayOrderData payOrderData = pendingPayOrder.payOrderData;
        if (payOrderCallback != null && payOrderData != null && TextUtils.equals(payOrderData.getAppOrderCode(), this.payOrder.getAppOrderCode())) {
            payOrderCallback.onSuccess("");
        }
    }

    /**
     * Must run on the UI thread. A null QR object switches to the error view. A null bitmap leaves
     * whatever image was shown before.
     */
    public final void showQrCode(PayQrCode qrObj) {
        setLoadingVisible(false);
        if (qrObj != null) {
            hideErrorView();

            if (qrTitleView == null) qrTitleView = rootView.findViewById(R.id.qrcode_title);
            qrTitleView.setVisibility(View.VISIBLE);

            if (qrContentLayout == null) qrContentLayout = rootView.findViewById(R.id.qrcode_content_layout);
            qrContentLayout.setVisibility(View.VISIBLE);

            if (menuTipLayout != null) menuTipLayout.setVisibility(View.VISIBLE);

            // Formats this order's pay money into the fun_qrcode_price string.
            priceView.setText(getResources().getString(R.string.fun_qrcode_price, this.payOrder.getPayMoney()));
            Bitmap src = QrCodeUtil.createQrCode(qrObj.getURL(), this.qrSize, this.qrSize);
            if (src != null) {
                qrImageView.setImageBitmap(src);
            }
        } else {
            showErrorView();
            hideQrViews();
        }
    }

    public final void hideQrViews() {
        // The lookups need rootView, so this only works after onCreateView has run.
        if (qrTitleView == null) qrTitleView = rootView.findViewById(R.id.qrcode_title);
        qrTitleView.setVisibility(View.GONE);

        if (qrContentLayout == null) qrContentLayout = rootView.findViewById(R.id.qrcode_content_layout);
        qrContentLayout.setVisibility(View.GONE);

        if (menuTipLayout != null) menuTipLayout.setVisibility(View.GONE);
    }

    /**
     * 发起订单请求
     */
    public final void requestPayOrder() {
        // Each call builds a fresh PayOrderInfo and callback, so a reload after an error starts a
        // new task bound to this fragment.
        PayOrderInfo payOrderInfo = new PayOrderInfo(payOrder.getAccountId(),
                payOrder.getAppOrderCode(),
                payOrder.getOrderType(),
                new BigDecimal(payOrder.getPayMoney()),
                payOrder.getCommodityName(),
                payOrder.getCommodityId(),
                payOrder.getCommodityCount(),
                payOrder.getCommodityType(),
                payOrder.getServerId(),
                payOrder.getServerName());

        PayOrderCallback orderCallback = new PayOrderCallback(PayQrFragment.this);
        SdkSession session = SdkSession.getInstance();
        // Context and app key come from the SdkSession singleton, not from this fragment's
        // activity.
        new PayOrderTask(session.context, session.appKey, orderCallback).execute(payOrderInfo);
    }

    /**
     * Any current dialog is dismissed first, so repeated calls never stack two loading dialogs;
     * false only hides. With true, getActivity must still return the activity.
     */
    public final void setLoadingVisible(boolean show) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (show) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        }
    }

    public final void showErrorView() {
        // A ViewStub can be inflated only once. The inflated view and reload button are kept so
        // that later calls only toggle visibility.
        if (errorStubView == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.stub);
            errorStubView = viewStub.inflate();

            reloadButton = (TextView) errorStubView.findViewById(R.id.reload);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A reload shows loading but leaves the error view visible; only a successful
                    // showQrCode hides it.
                    setLoadingVisible(true);
                    requestPayOrder();
                }
            });
        }

        errorStubView.setVisibility(View.VISIBLE);
        // Focus moves to the reload button so key navigation can reach it at once.
        reloadButton.requestFocus();
    }

    public final void hideErrorView() {
        if (errorStubView != null) errorStubView.setVisibility(View.GONE);
    }
}
