/*
 * Holds one app record as a mutable bean of ten package-private fields, filled through setters and
 * read back through matching getters, with no constructor, validation or conversion. Because no
 * declared constructor sets anything, the four ints start at 0 and the six strings start as null.
 * Other classes in this package can also read or write these fields directly, bypassing the
 * accessors.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

public class AppInfoVo {
    int appId;
    int deviceId;
    String description;

    public int getAppId() {
        return appId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDescription() {
        return description;
    }

    public String getRegistDt() {
        return registDt;
    }

    public String getUploadFile() {
        return uploadFile;
    }

    public int getAppSize() {
        return appSize;
    }

    public String getAppKind() {
        return appKind;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkPath() {
        return apkPath;
    }

    /**
     * This field sits among the accessors instead of with the fields above, but that placement
     * changes nothing, since declaration order does not affect the bean.
     */
    String registDt;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRegistDt(String registDt) {
        this.registDt = registDt;
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public void setAppKind(String appKind) {
        this.appKind = appKind;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    /**
     * These fields are package-private like the first three and get the same defaults until their
     * setters run.
     */
    String uploadFile;
    int appSize;
    String appKind;
    String versionName;
    int versionCode;
    String apkPath;
}
