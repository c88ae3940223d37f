package com.u8.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class AntiAddictionAuthDialog implements OnClickListener {
	private static Activity mActivity;
	private static Dialog mDialog;//防沉迷实名识证dialog
	private static OnAntiAddictionGoAuthListener mOnGoAuthListener;
	
	public AntiAddictionAuthDialog(Activity activity,OnAntiAddictionGoAuthListener listener) {
		mActivity=activity;
		mOnGoAuthListener=listener;
		
		mDialog = new Dialog(mActivity, AntiAddictionSDK.getIdByName(mActivity, "style", "dalverex_dialog_fullscreen"));
		mDialog.getWindow().getAttributes().windowAnimations = AntiAddictionSDK.getIdByName(mActivity, "style", "dalverex_dialog_anim");  	//设置窗口弹出动画
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//防键盘挡住文本
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(AntiAddictionSDK.getIdByName(mActivity, "layout", "dialog_dalverex_antiaddiction_auth"));
        mDialog.setCancelable(false);
        Button authBtn=(Button) mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id","go_auth_btn"));
        authBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int widgetID = v.getId();
		if(widgetID==AntiAddictionSDK.getIdByName(mActivity, "id","go_auth_btn")) {
			if(mOnGoAuthListener!=null) {
				mOnGoAuthListener.onGoAnth();
			}
		}
	}

	public void show() {
		mDialog.show();
	}
	
	public void cancle() {
		mDialog.cancel();
	}
}
