/*
 * Holds a theme entry whose constructor sets only the two image URLs. The id stays 0, the title
 * stays null and the checked flag stays false until their setters are called.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

public class CategoryThemeVo {
    private boolean isChecked = false;
    private int siteManagementId;
    private String title;
    private String thumImgUrl;
    private String bannerImgUrl;

    public CategoryThemeVo(String thumImgUrl, String bannerImgUrl) {
        this.thumImgUrl = thumImgUrl;
        this.bannerImgUrl = bannerImgUrl;
    }

    public int getSiteManagementId() {
        return siteManagementId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This accessor pair is named for appThumImgUrl but reads and writes the thumImgUrl field,
     * which is the constructor's first argument.
     */
    public String getAppThumImgUrl() {
        return thumImgUrl;
    }

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public void setSiteManagementId(int siteManagementId) {
        this.siteManagementId = siteManagementId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAppThumImgUrl(String appThumImgUrl) {
        this.thumImgUrl = appThumImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
