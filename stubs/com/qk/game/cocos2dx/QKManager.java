package com.qk.game.cocos2dx;

/**
 * Stand-in for QuickSDK's cocos2d-x manager: holds the init status (0 before init, 1 done, 2
 * failed) that Sdk.init sets.
 */
public class QKManager {

	private static final QKManager instance = new QKManager();
	private int initStatus;

	public static QKManager getInstance() {
		return instance;
	}

	public int getInitStatus() {
		return initStatus;
	}

	public void setInitStatus(int status) {
		initStatus = status;
	}
}
