package com.melveria.bluecanvasuserapp2.model.vo;

/**
 * @ Class name : BannerVo
 * @ Class info : Banner item of the banner list (GsonService.getBannerList). No member is read
 *                in the app yet.
 */
public class BannerVo {

    public BannerVo() {
    }
}
