/*
 * Hosts the QR payment screen and handles its keys and its closing. With op "pay" it reads the
 * serialized order from the intent and adds a PayQrFragment, or, after recreation, takes the
 * fragment the FragmentManager restored. It intercepts the menu key to show the agreement dialog
 * and the back key to ask before exiting. It also listens for a pay-completed broadcast that
 * closes the activity. The receiver is registered in onCreate and removed in onDestroy through
 * unregisterPayReceiver, which does nothing when no receiver is held.
 */
package com.obrilor.sdk.internal.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.text.TextUtils;

import com.obrilor.sdk.R;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.internal.PendingPayOrder;
import com.obrilor.sdk.internal.ui.dialog.LoadingDialog;
import com.obrilor.sdk.internal.util.Utils2;

/**
 * Entry activity that hosts the pay fragment.
 */
public class BaseActivity extends FragmentActivity {
    public PayResultReceiver payReceiver;
    public LoadingDialog activeDialog;

    public PayOrderData payOrder = null;
    public Fragment currentFragment = null;

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is handled on every action, unlike back, which reacts only to ACTION_DOWN.
        // The agreement text is read once and cached on the fragment, and the dialog is built once
        // and reused. The key is consumed even when no agreement text could be read.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (currentFragment instanceof PayQrFragment) {
                PayQrFragment fragment = (PayQrFragment) currentFragment;
                if (fragment.agreementText == null)
                    fragment.agreementText = Utils2.readPayAgreement(fragment.getActivity());
                if (fragment.agreementText != null) {
                    if (fragment.agreementDialog == null)
                        fragment.agreementDialog = new AgreementDialog(fragment.getActivity(), fragment.agreementText);
                    fragment.agreementDialog.show();
                }
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof PayQrFragment) {
                final PayQrFragment fragment = (PayQrFragment) currentFragment;
                final ExitConfirmDialog dialog = new ExitConfirmDialog(fragment.getActivity());
                dialog.setConfirmAction(R.string.fun_exit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CommonDialog.onClick calls dismiss again after this listener returns.
                        dialog.dismiss();
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                        PendingPayOrder pendingOrder = PendingPayOrder.INSTANCE;
                        IFunPayOrderCallback payOrderCallback = pendingOrder.payOrderCallback;
                        PayOrderData payOrderData = pendingOrder.payOrderData;
                        // Only the pending callback whose app order code matches this fragment's
                        // order is told, with error code 0. A callback registered for a different
                        // order is left untouched, and TextUtils.equals also counts two null codes
                        // as a match.
                        if (payOrderCallback != null && payOrderData != null && TextUtils.equals(payOrderData.getAppOrderCode(), fragment.payOrder.getAppOrderCode())) {
                            payOrderCallback.onErrorCode(0);
                        }
                    }
                });
                dialog.setCancelText(R.string.fun_cancel);
                dialog.show();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Finishes the activity on any pay-completed broadcast, whatever its "result" extra. The
     * result only picks which toast text goes into the local message.
     */
    public final class PayResultReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("com.obrilor.sdk.ACTION_PAY_COMPLETED".equals(intent.getAction())) {
                boolean result = intent.getBooleanExtra("result", false);
                String message = "action=" + intent.getAction() +
                        (result ? context.getString(R.string.fun_toast_pay_success)
                                : context.getString(R.string.fun_toast_pay_failed));
                finish();
            }
        }
    }

    /**
     * Clearing the field after unregistering makes a second call a no-op. unregisterReceiver
     * throws IllegalArgumentException for a receiver that is no longer registered.
     */
    public final void unregisterPayReceiver() {
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_activity_base_fragment);
        final Intent intent = getIntent();

        String operation = intent.getStringExtra("op");
        if ("pay".equalsIgnoreCase(operation)) {
            payOrder = (PayOrderData) intent.getSerializableExtra("data");
            // On a fresh start the fragment is created with the order. After recreation the
            // FragmentManager has already restored it, and adding it again would stack a second
            // copy.
            if (savedInstanceState == null) {
                PayQrFragment fragment = new PayQrFragment(payOrder);
                getSupportFragmentManager().beginTransaction().add(R.id.base_fragment_container, fragment).commit();
                currentFragment = fragment;
            } else {
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
            }
        }

        // Removes any receiver still held before a new one is registered.
        unregisterPayReceiver();
        // 关键点1 ①注册广播接收器
        payReceiver = new PayResultReceiver();
        IntentFilter payFilter = new IntentFilter();
        payFilter.addAction("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        registerReceiver(payReceiver, payFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPayReceiver();
        // Dismisses the fragment's loading dialog so it does not outlive the activity window.
        if (currentFragment instanceof PayQrFragment) {
            ((PayQrFragment) currentFragment).onDestroyCleanup();
        }
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }
}
