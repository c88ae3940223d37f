/*
 * Plain holder for one player's anti-addiction state, filled through setters and read through
 * getters, with no checks or logic. Money amounts are in fen, per the field notes. The test
 * payloads use the same keys, give timestamps in seconds, and set offlineTimestamp to nowTimestamp
 * plus leftOnlineTime.
 */
package com.u8.sdk;

/**
 * 防沉迷数据
 */
public class U8AntiData {
	/**
	 * The test payloads give 12 for authType 2 and 0 otherwise.
	 */
	private int age;
	private int authType;//0 成年 1 未实名(游客) 2 未成年
	private long leftOnlineTime;//剩余在线时间(秒)
	private long nowTimestamp;//服务器当前时间戳
	private long leftRecharge;//剩余可充值金额(分)
	private long offlineTimestamp;//下线时间戳
	private long singleRecharge;//单次充值上限(分)
	private boolean isPlayingTime;
	private long userID;
	private boolean forceAuth;
	/**
	 * Checked against singleRecharge and leftRecharge. In the tests, 6000 above a 5000 single
	 * limit yields the single-limit tip with 50, and 3000 against 2000 left yields the left tip
	 * with 20.
	 */
	private int recharge;//充值金额(分)

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public long getLeftOnlineTime() {
		return leftOnlineTime;
	}

	public void setLeftOnlineTime(long leftOnlineTime) {
		this.leftOnlineTime = leftOnlineTime;
	}

	public long getNowTimestamp() {
		return nowTimestamp;
	}

	public void setNowTimestamp(long nowTimestamp) {
		this.nowTimestamp = nowTimestamp;
	}

	public long getLeftRecharge() {
		return leftRecharge;
	}

	public void setLeftRecharge(long leftRecharge) {
		this.leftRecharge = leftRecharge;
	}

	public long getOfflineTimestamp() {
		return offlineTimestamp;
	}

	public void setOfflineTimestamp(long offlineTimestamp) {
		this.offlineTimestamp = offlineTimestamp;
	}

	public long getSingleRecharge() {
		return singleRecharge;
	}

	public void setSingleRecharge(long singleRecharge) {
		this.singleRecharge = singleRecharge;
	}

	public void setIsPlayingTime(boolean isPlayingTime) {
		this.isPlayingTime = isPlayingTime;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public boolean isForceAuth() {
		return forceAuth;
	}

	public void setForceAuth(boolean forceAuth) {
		this.forceAuth = forceAuth;
	}

	public int getRecharge() {
		return recharge;
	}

	public void setRecharge(int recharge) {
		this.recharge = recharge;
	}
}
