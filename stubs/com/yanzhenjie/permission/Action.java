package com.yanzhenjie.permission;

/** Stand-in for AndPermission's answer callback. */
public interface Action<T> {

	void onAction(T data);
}
