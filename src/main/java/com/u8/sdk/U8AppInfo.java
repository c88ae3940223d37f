/*
 * Plain holder for SDK, app and device descriptors, with one getter and setter per field and no
 * validation. Every field except sdkType is a string and starts null, while sdkType starts at 0.
 * Nothing here fills the values, so readers see only what callers have set.
 */
package com.u8.sdk;

/**
 * 应用和设备信息(上报用)
 */
public class U8AppInfo {
	private int sdkType;
	private String sdkVersion;
	private String appName;
	private String appPackage;
	private String appVersion;
	private String systemBrand;
	private String systemModel;
	private String systemVersion;
	private String platform;
	private String phoneUUID;

	public int getSdkType() {
		return sdkType;
	}

	public void setSdkType(int sdkType) {
		this.sdkType = sdkType;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getSystemBrand() {
		return systemBrand;
	}

	public void setSystemBrand(String systemBrand) {
		this.systemBrand = systemBrand;
	}

	public String getSystemModel() {
		return systemModel;
	}

	public void setSystemModel(String systemModel) {
		this.systemModel = systemModel;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPhoneUUID() {
		return phoneUUID;
	}

	public void setPhoneUUID(String phoneUUID) {
		this.phoneUUID = phoneUUID;
	}
}
