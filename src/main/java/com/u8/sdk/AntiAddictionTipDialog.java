/*
 * Wraps a tip dialog that is built once in the constructor. Each show call puts its text in the
 * tip view before showing, so one instance can show different messages in turn. The confirm button
 * cancels the dialog.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class AntiAddictionTipDialog implements OnClickListener {
	private Activity mActivity;
	private Dialog mDialog;//提示dialog
	private TextView mTipText;

	public AntiAddictionTipDialog(Activity activity) {
		mActivity=activity;

		mDialog = AntiAddictionSDK.createDialog(mActivity, "dialog_dalverex_antiaddiction_tip");
		mTipText=mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id","tip_text"));
		Button confirm=mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id","tip_confirm_btn"));
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==AntiAddictionSDK.getIdByName(mActivity, "id","tip_confirm_btn")) {
			mDialog.cancel();
		}
	}

	public void show(String tip) {
		// Set before show so the dialog never appears with the previous text.
		mTipText.setText(tip);
		mDialog.show();
	}
}
