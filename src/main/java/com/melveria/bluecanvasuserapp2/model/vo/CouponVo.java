package com.melveria.bluecanvasuserapp2.model.vo;

/**
 * @ Class name : CouponVo
 * @ Class info : Coupon information returned by the server for an entered coupon number.
 */
public class CouponVo {

    private String couponNum;
    private int refId;              // id of the content the coupon gives
    private String option1;         // limited number of the content
    private String couponType;      // e.g. "artPackage"
    private String payKind;
    private String useYn;           // "Y": already used

    public CouponVo() {
    }

    public String getCouponNum() {
        return couponNum;
    }

    public int getRefId() {
        return refId;
    }

    public String getOption1() {
        return option1;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getPayKind() {
        return payKind;
    }

    public void setPayKind(String payKind) {
        this.payKind = payKind;
    }

    public String getUseYn() {
        return useYn;
    }
}
