/*
 * Singleton that turns server anti-addiction data into reminder timers, dialogs and toasts, and
 * reports real-name verification results back to the server. initSDK must run first, since it
 * creates the timer maps and sets mContext, which the dialogs, toasts and resource lookups use.
 * Verification goes from showAuthView through the channel's extension function 105 to
 * onRealNameAuthenticationResult, which signs and sends an HTTP request. A valid reply becomes a
 * U8AntiData handed to onAntiAddictionData, which clears earlier timers and dialogs and then
 * schedules new ones by auth type.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xgame.help.SDKHelper;

public class AntiAddictionSDK {

	private static AntiAddictionSDK instance;
	/**
	 * Static so that getResStringValue can reach it; it is null until initSDK runs, and resource
	 * lookups then yield empty strings.
	 */
	private static Activity mContext;//quick的当前activity
	/**
	 * Parallel maps keyed alike: addDelayTimer stores a handler and its runnable under the same
	 * key, and cleanAllTimer relies on that pairing to unschedule them.
	 */
	private HashMap<String, Handler> mHandleTimers;//防沉迷提醒handle
	private HashMap<String, Runnable> mRunnableTimers;
	private AntiAddictionAuthDialog mAuthDialog;//防沉迷实名识证dialog
	private AntiAddictionInfoDialog mInfoDialog;//防沉迷信息dialog
	private AntiAddictionQuitGameDialog mQuitGameDialog;//需退出防沉迷游戏dialog
	private AntiAddictionTipDialog mTipDialog;//提示dialog
	private U8AntiData mAntiData;//防沉迷数据
	/**
	 * Local clock minus server clock, in seconds; subtracting it from local time gives the
	 * server's current time.
	 */
	private long mOffsetTimestamp;//偏移时间戳
	private long mLauncherTimestamp;//启动时间戳
	private long mUpdateAntiTimestamp;//最后更新防沉迷数据时间戳
	private long mUserID; //ID
	private HashMap<Long,Long> mOnlineTimestamps;//上线时间
	private static String mPackagename = "com.miquwan.lgwm";	

	
	public static AntiAddictionSDK getInstance() {
		if (instance == null) {
			instance = new AntiAddictionSDK();
		}
		return instance;
	}
	
	/**
	 * SDK初始化设置
	 */
	public void initSDK(Activity context) {
		// Resets the user and offset, stamps launch time in Unix seconds and creates fresh maps;
		// the other methods read these fields, so this must run first.
		mUserID = 0;
		mOffsetTimestamp=0;
		mLauncherTimestamp=new Date().getTime()/1000;
		mUpdateAntiTimestamp=mLauncherTimestamp;	
		mOnlineTimestamps =  new HashMap<Long, Long>();
		mContext=context;
		mHandleTimers=new HashMap<String, Handler>();	
		mRunnableTimers=new HashMap<String, Runnable>();
		
	}
	
	/**
	 * 防沉迷页面退出
	 */
	public void onDestroy() {
		cleanAllTimer();
		if(mInfoDialog!=null) {
			mInfoDialog.stopTimer();
		}
	}
	
	/**
	 * 获取登录游戏的时间
	 */
	public long getOnlineTimestamp() {
		// Falls back to launch time when nothing is stored for the current user. That is the case
		// at start, because mUserID is 0 and only positive IDs are recorded.
		return mOnlineTimestamps.containsKey(mUserID) ? mOnlineTimestamps.get(mUserID) : mLauncherTimestamp;
	}
	
	/*
	 * 清空timer
	 * */
	public void cleanAllTimer() {	
		// Removes each posted runnable from the handler it was posted on; new maps then replace
		// the old ones.
		for(String key:mHandleTimers.keySet()) {
			Handler handler=mHandleTimers.get(key);
			Runnable runnable=mRunnableTimers.get(key);
			handler.removeCallbacks(runnable);
		}
		
		mHandleTimers=new HashMap<String, Handler>();
		mRunnableTimers=new HashMap<String, Runnable>();
	}
	
	/**
	 * 增加一个延时手柄
	 * */
	public void addDelayTimer(Runnable r,long delayMillis,String key) {
		// A Handler made here binds to the calling thread's looper, so the caller needs a looper
		// thread, and the runnable later runs on that thread.
		Handler h = new Handler();
		h.postDelayed(r, delayMillis);
		mHandleTimers.put(key, h);
		mRunnableTimers.put(key,r);
	}
	
	public void closeAllDialog() {
		if(mAuthDialog!=null) {
			mAuthDialog.cancel();
		}
		if(mInfoDialog!=null) {
			mInfoDialog.cancel();
		}
		if(mQuitGameDialog!=null) {
			mQuitGameDialog.cancel();
		}
	}
	
	/**
	 * 处理当前防沉迷数据
	 */
	public void onAntiAddictionData(final U8AntiData data) {
		// Unix seconds on the local clock, used below both as the user's online timestamp and to
		// compute the server offset.
		long nowTimestamp=new Date().getTime()/1000;
		//同步离线时间戳等信息
		JSONObject jdata = new JSONObject();
		
		// Auth type and offline time go to the game layer through SDKHelper before anything else;
		// a JSON error only skips that step.
		try {
			jdata.put("antiaddiction_auty_type", data.getAuthType());
			jdata.put("antiaddiction_offline_timestamp", data.getOfflineTimestamp());
			
			SDKHelper.syncAntiAddictionData(jdata.toString());
		}catch(JSONException e){
			e.printStackTrace();
		}		
		
		mAntiData=data;
		if(data.getUserID()>0) {
			mUserID = data.getUserID();
			mOnlineTimestamps.put(mUserID,nowTimestamp);
		}
		// Example: local 1000 and server 990 give an offset of 10, so a later local 1050 reads as
		// server 1040 in showAntiAddictionView.
		mOffsetTimestamp=nowTimestamp-data.getNowTimestamp();
		// Old reminders and dialogs come from the previous data, so they are cleared before this
		// data schedules its own.
		cleanAllTimer();
		closeAllDialog();//新数据生效，关闭旧的防沉迷dialog
		
		// Times are seconds, multiplied by 1000 for the millisecond delays; authType 0 does
		// nothing after the clearing above.
		switch(data.getAuthType()) {
			// Type 1 answers with real-name verification. With no time left it opens verification
			// at once, as a blocking dialog when forced; a nonzero recharge with no allowance left
			// prompts with a toast.
			case 1:{
				if(data.getLeftOnlineTime()<=0) {
					if(data.isForceAuth()) {
						showForceAuthView();//强制实名识证
					}else {
						showAuthView(false);//非强制实名识证
					}
					
				}else if(data.getRecharge()>0&&data.getLeftRecharge()<=0){//充值金额达到上限
					showAuthView(true);
				}
				// With leftOnlineTime 3600, reminders fire at 1800 s and 3300 s and the forced
				// dialog at 3600 s; each is skipped when its moment is not in the future.
				if(data.getLeftOnlineTime()-1800>0) {
					addDelayTimer(new Runnable() {@Override
						public void run() {
							showAuthView(true);
						}
					}, (data.getLeftOnlineTime()-1800)*1000,"AuthRemind1800");
				}
				if(data.getLeftOnlineTime()-300>0) {
					addDelayTimer(new Runnable() {@Override
						public void run() {
							showAuthView(true);
						}
					}, (data.getLeftOnlineTime()-300)*1000,"AuthRemind300");
				}
				
				if(data.getLeftOnlineTime()>0) {
					LogUtil.d("AuthRemind:"+data.getLeftOnlineTime());
					addDelayTimer(new Runnable() {
						@Override
						public void run() {
							showForceAuthView();//强制实名识证
						}
					}, data.getLeftOnlineTime()*1000,"AuthRemind");
				}
				break;
			}
			// Type 2 ends play instead. With no time left the quit dialog shows now; otherwise a
			// tip fires 180 s before the limit and the quit dialog at the limit, so 600 s left
			// gives 420 s and 600 s.
			case 2:{
				if(data.getLeftOnlineTime()<=0) {
					showAntiAddictionQuitGameView();//退出游戏
				}else {
					if(data.getLeftOnlineTime()-180>0) {
						addDelayTimer(new Runnable() {
							@Override
							public void run() {
								showTipDialog(getResStringValue("quit_game_remind_tip"));
							}
						}, (data.getLeftOnlineTime()-180)*1000,"QuitGameRemind");
					}
					addDelayTimer(new Runnable() {
						@Override
						public void run() {
							showAntiAddictionQuitGameView();//退出游戏
						}
					}, data.getLeftOnlineTime()*1000,"ForceQuitGame");
					LogUtil.d("HHH:getRecharge"+data.getRecharge()+" getSingleRecharge:"+data.getSingleRecharge()+"  "+getResStringValue("tip_single_recharge"));
					// At most one toast is shown: a recharge above singleRecharge wins over the
					// leftRecharge check below. Amounts are in hundredths, so 5000 shows as 50.0.
					if(data.getRecharge()>data.getSingleRecharge()) {
						float recharge=data.getSingleRecharge()/100f;
						
				        Toast.makeText(mContext, String.format(getResStringValue("tip_single_recharge"), recharge),Toast.LENGTH_LONG).show();
				    }
				    else if(data.getLeftRecharge()-data.getRecharge()<=0) {
						
						float recharge=data.getLeftRecharge()/100f;
						
				        Toast.makeText(mContext, String.format(getResStringValue("tip_left_recharge"), recharge),Toast.LENGTH_LONG).show();
				    }			
				}
				break;
			}
			case 0:{
				break;
			}
		}
	}
	
	/**
	 * 提示信息
	 */
	public void showTipDialog(String tip) {
		if(mTipDialog==null) {
			mTipDialog=new AntiAddictionTipDialog(mContext);
		}
		mTipDialog.show(tip);
	}
	
	/**
	 * 弹出防沉迷退出游戏页面
	 */
	public void showAntiAddictionQuitGameView() {
		if(mQuitGameDialog==null) {
			mQuitGameDialog=new AntiAddictionQuitGameDialog(mContext,new OnAntiAddictionQuitGameListener() {
							@Override
							public void onQuitGame() {
								exit(mContext);//调用sdk的exit方法
							}
						});
		}
		mQuitGameDialog.show();
	}
	
	/**
	 * 退出游戏
	 */
	public void exit(final Activity context) {
		
		// When the SDK shows its own exit dialog, exit is called directly; otherwise a local
		// confirmation asks first, and only its positive button exits.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(context);
			
		} else {
			new AlertDialog.Builder(context).setTitle("退出").setMessage("是否退出游戏?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Sdk.getInstance().exit(context);
						}
					}).setNegativeButton("取消", null).show();
		}
	}
	
	/**
	 * 弹出强制实名识证页面
	 */
	public void showForceAuthView() {
		if(mAuthDialog==null) {
			mAuthDialog=new AntiAddictionAuthDialog(mContext,new OnAntiAddictionGoAuthListener() {
						@Override
						public void onGoAuth() {
							showAuthView(false);
						}
					});
		}
		
		mAuthDialog.show();
		// Verification is also launched right away, with a toast, while the non-cancelable dialog
		// stays shown; the dialog's button relaunches it without a toast.
		showAuthView(true);
	}
	
	/**
	 * 获取当前时间戳(秒)
	 */
	public String getTime() {
		return String.valueOf(System.currentTimeMillis()/1000);//获取系统时间戳
		}

	/**
	 * 调用quick的实名识证，tip为true时弹出toast
	 */
	public void showAuthView(boolean tip) {
		LogUtil.d("showAuthView:"+tip);
		if(tip) {
			Toast.makeText(mContext, getResStringValue("tip_real_name_auth"), Toast.LENGTH_LONG).show();
		}
		// 105: 实名认证扩展功能
		if(Extend.getInstance().isFunctionSupported(105)) {
			// Without extension 105 only the toast appears. On success the first result is read as
			// a JSONObject, and a missing key ends handling silently through the empty catch, as
			// onFailed does.
			Extend.getInstance().callFunctionWithParamsCallBack(mContext, 105, new BaseCallBack() {
						@Override
						public void onSuccess(Object... results) {
							if(results!=null&&results.length>0) {
								JSONObject jsonObject=(JSONObject) results[0];
								LogUtil.d("REAL_NAME_REGISTER:"+jsonObject.toString());
								try {
									String uid=jsonObject.getString("uid");
									int age=jsonObject.getInt("age");
									boolean realName=jsonObject.getBoolean("realName");
									boolean resumeGame=jsonObject.getBoolean("resumeGame");
									String other=jsonObject.getString("other");
									
									// The uid passed on gets an underscore and the channel type
									// appended, so uid 42 on channel 7 becomes 42_7.
									boolean isSupport=Extend.getInstance().isFunctionSupported(105);
									onRealNameAuthenticationResult(isSupport,realName,age,uid+"_"+Extend.getInstance().getChannelType(),other);
									
								} catch (JSONException e) {
								}
							}
						}
						
						@Override
						public void onFailed(Object... results) {
						
						}
					});
			
		}
	}
	
	/**
	 * 调用sdk的防沉迷信息页面,如果渠道未提供防沉迷页面需自行实现
	 */
	public void showAntiAddictionView() {
		LogUtil.d("showAntiAddictionView");
		// 106: 防沉迷信息扩展功能
		if(Extend.getInstance().isFunctionSupported(106)) {
			Extend.getInstance().callFunction(mContext, 106);
		}
		else {
			// Fallback when the channel has no 106 page: the local info dialog, built once. It
			// needs mAntiData, which exists only after onAntiAddictionData has run.
			if(mInfoDialog==null) {
				mInfoDialog=new AntiAddictionInfoDialog(mContext);
			}
			// Local time minus the offset is the server's present second; the remaining time is
			// offlineTimestamp minus that, in seconds.
			long nowTimestamp=new Date().getTime()/1000-mOffsetTimestamp;
			mInfoDialog.show(mAntiData.getAge(),mAntiData.getOfflineTimestamp()-nowTimestamp,mAntiData.getLeftRecharge());
		}
	}
	
	/**
	 * 实名识证认证结果
	 */
	public void onRealNameAuthenticationResult(boolean isSupport,boolean isAuth,int age,String uid,String other) {
		LogUtil.d("onRealNameAuthenticationResult!!");
		// authType is 0 when the channel cannot verify, 1 when the user is unverified and 2 when
		// verified.
		int authType=0;
		if(isSupport) {
			if(isAuth) {
				authType=2;
			}else {
				authType=1;
			}
		}
		String time = getTime();
		StringBuilder sb=new StringBuilder();
		// The order of the appends is part of the signature input, so changing it changes every
		// sign value sent; the result is lowercase MD5 hex.
		sb.append(time)
		.append(uid)
		.append(getResStringValue("MainChannel"))
		.append(authType)
		.append(age)
		.append(getResStringValue("AntiAddictionKey"));
		
		String sign = EncryptUtils.md5(sb.toString()).toLowerCase();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_name", uid);
		params.put("main_channel", getResStringValue("MainChannel"));
		params.put("time", time);
		params.put("auth_type", ""+authType);
		params.put("age", ""+age);
		params.put("sign", sign);
		
		LogUtil.d(getResStringValue("AntiAddictionURL"));
		
		U8HttpUtils.get(getResStringValue("AntiAddictionURL"), params, new U8HttpCallback() {
			@Override
			public void onResponse(String response, int code) {
				try {
					JSONObject objData = new JSONObject(response);
					// Only code 0 with an antiData object holding age is applied. The other keys
					// are then required, and a missing one aborts through the JSONException catch;
					// network errors are ignored.
					if(objData.getInt("code")==0&&objData.has("antiData")) {
						JSONObject antiJsonData=objData.getJSONObject("antiData");
						U8AntiData data=new U8AntiData();
						if(antiJsonData.has("age")) {
							data.setAge(antiJsonData.getInt("age"));
							data.setAuthType(antiJsonData.getInt("authType"));
							data.setLeftOnlineTime(antiJsonData.getLong("leftOnlineTime"));
							data.setNowTimestamp(antiJsonData.getLong("nowTimestamp"));
							data.setLeftRecharge(antiJsonData.getLong("leftRecharge"));
							data.setOfflineTimestamp(antiJsonData.getLong("offlineTimestamp"));
							data.setSingleRecharge(antiJsonData.getLong("singleRecharge"));
							data.setIsPlayingTime(antiJsonData.getBoolean("isPlayingTime"));
							data.setRecharge(antiJsonData.getInt("recharge"));
							
							onAntiAddictionData(data);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e, int code) {
			}
		});
	}
	
	/**
	 * 
	 * 获取当前界面String文本
	 * */
	public static String getResStringValue(String key)
	{
		// Returns an empty string when the name is missing or mContext is not yet set, because the
		// exception is caught and logged.
		String string="";
		try{
			Resources res =mContext.getResources();
			int id = res.getIdentifier(key, "string", mContext.getPackageName()); 
			string=res.getString(id);
		}
		catch(Exception e){
			LogUtil.d(e.toString());
		}
		return string;
	}
	
	/*
	 * 创建防沉迷dialog(全屏、不可取消)
	 * */
	public static Dialog createDialog(Activity activity, String layoutName) {
		// Styles and layout are resolved by name through getIdByName, so a missing name resolves
		// to 0.
		Dialog dialog = new Dialog(activity, getIdByName(activity, "style", "dalverex_dialog_fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = getIdByName(activity, "style", "dalverex_dialog_anim");  	//设置窗口弹出动画
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//防键盘挡住文本
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getIdByName(activity, "layout", layoutName));
		// The back key and taps outside cannot dismiss it; only code calling cancel or dismiss
		// can.
		dialog.setCancelable(false);
		return dialog;
	}
	
	/*
	 * 获取资源Id
	 * */
	public static int getIdByName(final Context context, String className, String name) {
		int id = 0;
		try {
			// Reads the R class of the package in mPackagename. Nested classes are named like
			// R$id, so the part after '$' is matched against className; ("id", "go_auth_btn")
			// reads the static int R$id.go_auth_btn, and any caught failure leaves 0.
			Class<?> r = Class.forName(mPackagename + ".R");
			Class<?> classes[] = r.getClasses();
			Class<?> desireClass = null;
			
			for (int i = 0; i < classes.length; ++i) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			
			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		return id;
	}
	

	/*
	 * 获取资源Id数组
	 * */
	public static int[] getIdsByName(final Context context, String className, String name) {
		int ids[] = null;
		try {
			Class<?> r = Class.forName(mPackagename + ".R");
			Class<?> classes[] = r.getClasses();
			Class<?> desireClass = null;
			
			for (int i = 0; i < classes.length; ++i) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			// Same lookup as getIdByName but for array fields; returns null when the field is
			// absent or is not an array.
			if (desireClass != null && desireClass.getField(name).get(desireClass) != null
					&& desireClass.getField(name).get(desireClass).getClass().isArray()) {
				ids = (int[]) desireClass.getField(name).get(desireClass);
			}				
				
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		return ids;
	}
}
