/*
 * Wraps a quit-game dialog: the constructor inflates it and wires its quit button, and show and
 * cancel drive it. A quit click goes to the listener while the dialog stays open, and cancel
 * closes it.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class AntiAddictionQuitGameDialog implements OnClickListener {
	private Activity mActivity;
	private Dialog mDialog;//需退出游戏dialog
	private OnAntiAddictionQuitGameListener mOnQuitGameListener;

	public AntiAddictionQuitGameDialog(Activity activity,OnAntiAddictionQuitGameListener listener) {
		mActivity=activity;
		mOnQuitGameListener=listener;

		mDialog = AntiAddictionSDK.createDialog(mActivity, "dialog_dalverex_antiaddiction_quit_game");
		Button quitBtn=mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id","quit_game_btn"));
		quitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With a null listener the click is ignored.
		if(v.getId()==AntiAddictionSDK.getIdByName(mActivity, "id","quit_game_btn")&&mOnQuitGameListener!=null) {
			mOnQuitGameListener.onQuitGame();
		}
	}

	public void show() {
		mDialog.show();
	}

	public void cancel() {
		mDialog.cancel();
	}
}
