/*
 * Carries one list entry made of two int ids and four strings: a description, a title and two
 * image URLs. Each field is private and reachable only through its getter and setter. With no
 * declared constructor, a new instance holds 0 for both ids and null for every string.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

public class BrandListVo {
    private int siteManagementId;
    private int salesId;
    private String appBannerdesc;
    private String appBannertitle;
    /**
     * The image URL fields store exactly the string given, so getters return whatever was last
     * set, including null.
     */
    private String appBannerimgUrl;
    private String appThumImgUrl;

    public int getSiteManagementId() {
        return siteManagementId;
    }

    public int getSalesId() {
        return salesId;
    }

    public String getAppBannerdesc() {
        return appBannerdesc;
    }

    public String getAppBannertitle() {
        return appBannertitle;
    }

    public String getAppBannerimgUrl() {
        return appBannerimgUrl;
    }

    public String getAppThumImgUrl() {
        return appThumImgUrl;
    }

    public void setSiteManagementId(int siteManagementId) {
        this.siteManagementId = siteManagementId;
    }

    public void setSalesId(int salesId) {
        this.salesId = salesId;
    }

    public void setAppBannerdesc(String appBannerdesc) {
        this.appBannerdesc = appBannerdesc;
    }

    public void setAppBannertitle(String appBannertitle) {
        this.appBannertitle = appBannertitle;
    }

    public void setAppBannerimgUrl(String appBannerimgUrl) {
        this.appBannerimgUrl = appBannerimgUrl;
    }

    public void setAppThumImgUrl(String appThumImgUrl) {
        this.appThumImgUrl = appThumImgUrl;
    }
}
