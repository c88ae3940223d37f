/*
 * Full-screen, non-cancelable real-name prompt built from a named layout through
 * AntiAddictionSDK.createDialog. Its go_auth_btn button forwards to the listener passed in by the
 * caller, and show and cancel just toggle the prepared dialog.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class AntiAddictionAuthDialog implements OnClickListener {
	/**
	 * These fields are static, so a new instance overwrites the activity, dialog and listener that
	 * every existing instance uses.
	 */
	private static Activity mActivity;
	private static Dialog mDialog;//防沉迷实名识证dialog
	private static OnAntiAddictionGoAuthListener mOnGoAuthListener;
	
	public AntiAddictionAuthDialog(Activity activity,OnAntiAddictionGoAuthListener listener) {
		mActivity=activity;
		mOnGoAuthListener=listener;
		
		mDialog = AntiAddictionSDK.createDialog(mActivity, "dialog_dalverex_antiaddiction_auth");
        Button authBtn=mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id","go_auth_btn"));
        authBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int widgetID = v.getId();
		if(widgetID==AntiAddictionSDK.getIdByName(mActivity, "id","go_auth_btn")) {
			if(mOnGoAuthListener!=null) {
				mOnGoAuthListener.onGoAuth();
			}
		}
	}

	public void show() {
		mDialog.show();
	}
	
	public void cancel() {
		mDialog.cancel();
	}
}
