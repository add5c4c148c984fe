/*
 * Carries the logged-in user's fields as private values with getter and setter pairs, plus the
 * public loginAuth field and the derived isVipMember check. Every field except newPassword has a
 * setter, so newPassword can only be filled by something that writes the field directly, such as
 * Gson's reflection. Counts are mixed: deviceCount is text while maxDeviceCnt, maxCollectionCnt
 * and collect are ints, so comparing the device count with its limit needs a parse first.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

/**
 * @ Class name : UserInfoVo
 * @ Class info : Logged-in user's information. Filled by Gson from the server's user data and
 *                by UserService from the saved preferences.
 */
public class UserInfoVo {

    private int userId;
    private String email;
    private String password;
    private String newPassword;
    private String nickname;
    /**
     * Kept as a String, unlike the int limits below. A null or non-numeric value will fail
     * Integer.parseInt.
     */
    private String deviceCount;
    private String profileImgName;
    private String profileImgPath;
    private String joinType;
    private String lastLoginType;
    /**
     * 0 until the server data or a setter fills it. A check such as a count of 1 being below the
     * limit fails against 0.
     */
    private int maxDeviceCnt;
    private int maxCollectionCnt;
    private int collect;            // number of collections
    private String useEndDate;      // yyyyMMdd
    private String gcmRegId;
    private String userGrade;       // "super": super user
    private String streamingKind;
    private String vipYn;           // "Y": VIP member

    // "user" or "companyUser"
    public String loginAuth = "user";

    /**
     * Leaves loginAuth at "user", ints at 0 and Strings at null.
     */
    public UserInfoVo() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Has no matching setter, so it returns null unless deserialization filled it.
     */
    public String getNewPassword() {
        return newPassword;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getProfileImgName() {
        return profileImgName;
    }

    public void setProfileImgName(String profileImgName) {
        this.profileImgName = profileImgName;
    }

    public String getProfileImgPath() {
        return profileImgPath;
    }

    public void setProfileImgPath(String profileImgPath) {
        this.profileImgPath = profileImgPath;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getLastLoginType() {
        return lastLoginType;
    }

    public void setLastLoginType(String lastLoginType) {
        this.lastLoginType = lastLoginType;
    }

    public int getMaxDeviceCnt() {
        return maxDeviceCnt;
    }

    public void setMaxDeviceCnt(int maxDeviceCnt) {
        this.maxDeviceCnt = maxDeviceCnt;
    }

    public int getMaxCollectionCnt() {
        return maxCollectionCnt;
    }

    public void setMaxCollectionCnt(int maxCollectionCnt) {
        this.maxCollectionCnt = maxCollectionCnt;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public String getUseEndDate() {
        return useEndDate;
    }

    public void setUseEndDate(String useEndDate) {
        this.useEndDate = useEndDate;
    }

    public String getGcmRegId() {
        return gcmRegId;
    }

    public void setGcmRegId(String gcmRegId) {
        this.gcmRegId = gcmRegId;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public String getStreamingKind() {
        return streamingKind;
    }

    public void setStreamingKind(String streamingKind) {
        this.streamingKind = streamingKind;
    }

    public String getVipYn() {
        return vipYn;
    }

    public void setVipYn(String vipYn) {
        this.vipYn = vipYn;
    }

    /**
     * A user is a VIP member when vipYn is "Y".
     */
    public boolean isVipMember() {
        // Comparing from the literal means a null vipYn gives false instead of throwing. The match
        // is case-sensitive: "Y" gives true, but "y" or "N" give false.
        return "Y".equals(vipYn);
    }
}
