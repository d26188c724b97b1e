/*
 * A dialog that fills the screen with the progress_view layout, which Utils.getResourceId finds by
 * name, with its window set to match the parent in both directions.
 */
package com.zalmevik.hitvgame.sdk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.zalmevik.hitvgame.sdk.util.Utils;

public class LoadingDialog extends Dialog {

	protected LoadingDialog() {
		super(null);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Utils.getResourceId("progress_view", "layout"));

		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

	}

}
