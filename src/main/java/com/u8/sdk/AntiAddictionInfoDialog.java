/*
 * Shows the player's age, remaining recharge allowance and a live hh:mm:ss countdown of remaining
 * online time in a full-screen dialog. show() fills the views and starts a java.util.Timer that
 * posts message 1 to timeHandler each second. The handler decrements mLeftTime and rewrites the
 * countdown text on the handler's thread. Confirming or calling cancel() closes the dialog and
 * stops the timer.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class AntiAddictionInfoDialog implements OnClickListener {
	private static Activity mActivity;
	private static Dialog mDialog;//防沉迷信息dialog
	private TextView mLeftText;
	private long mLeftTime;
	private Timer mTimer;
	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that constructs this
	 * dialog, where TextView updates are allowed; the timer thread only sends messages. Example: a
	 * tick turns mLeftTime 3725 into 3724, which shows as 01:02:04. Once mLeftTime drops below
	 * zero the text is no longer updated.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mLeftTime--;
				if (mLeftTime >= 0) {
					int hour = (int) (mLeftTime / 3600);
					int min = (int) (mLeftTime % 3600 / 60);
					int sec = (int) (mLeftTime % 3600 % 60);
					
					mLeftText.setText(String.format("%02d:%02d:%02d", hour, min, sec));
				}
			}
		}
	};
	
	public AntiAddictionInfoDialog(Activity activity) {
		mActivity=activity;
		
		mDialog = AntiAddictionSDK.createDialog(mActivity, "dialog_dalverex_antiaddiction_info");
        Button confirm=mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id","confirm_btn"));
        confirm.setOnClickListener(this);
	}
	
	/**
	 * Stops any earlier timer first so repeated show() calls never run two countdowns. The first
	 * tick has no delay, so the display starts one second below leftTime.
	 */
	private void startRun() {
		stopTimer();
		mTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 1;
				timeHandler.sendMessage(message);
			}

		};
		mTimer.schedule(timerTask, 0, 1000);
	}
	
	public void show(int age,long leftTime,long leftRecharge) {
		mLeftTime=leftTime;
		TextView ageText=mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id","age"));
		mLeftText=mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id","left_online_time"));
		TextView leftRechargeText=mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id","left_recharge"));
		
		ageText.setText(String.format("%d", age));
		// The amount is in hundredths: 1250 becomes 12.5 for the left_recharge_count format
		// string.
		float leftRechargeF=leftRecharge/100f;
		LogUtil.i("leftRechargeF:"+leftRechargeF);
		leftRechargeText.setText(String.format(mActivity.getResources().getString(AntiAddictionSDK.getIdByName(mActivity, "string","left_recharge_count")),leftRechargeF));
		startRun();
		
		mDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		int widgetID = v.getId();
		if(widgetID==AntiAddictionSDK.getIdByName(mActivity, "id","confirm_btn")) {
			mDialog.cancel();
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		}
	}

	public void stopTimer() {
		if(mTimer!=null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	public void cancel() {
		mDialog.cancel();
		stopTimer();
	}
}
