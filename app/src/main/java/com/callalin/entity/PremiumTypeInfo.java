/*
 * Describes one membership option: type code, length in months, prices in cents, currency,
 * descriptions, state, level and storage. Most members only store values. getDiscountPriceYuan,
 * getOrgPriceYuan and getMonthlyPrice pass cent amounts to AppUtils.centsToYuan, and getDetailDesc
 * joins two of those results with the currency symbol and type description. isSuper and isYearly
 * test the level and the month count. Derived members read the fields at call time, so they
 * reflect whatever the setters last stored.
 */
package com.callalin.entity;

import java.util.Objects;

import app.helper.AppUtils;

public class PremiumTypeInfo {


    // 定义常量
    public static final int TYPE_MONTH = 1; // 按月
    public static final int TYPE_FOREVER = 2; // 永久
    public static final int TYPE_TRIAL = 3; // 试用

    private String freeTrialPeriod;

    /**
     * These codes are meant for premiumType, yet neither the constructor nor setPremiumType checks
     * a value against them.
     */
    public static final int TYPE_SUBSCRIBE = 4; // 订阅

    private String state;

    /**
     * Nothing in this class compares state with these constants; any string is accepted.
     */
    public static final String STATE_ENABLED = "enabled"; // 启用
    public static final String STATE_DISABLED = "disable"; // 禁用

    private String premiumTypeId;
    private int premiumType;     // 会员类型：月度/永久/...
    private int premiumMonth;    // 会员月数
    private String locale;         // 语言地区
    private int originalPrice; // 原始价格（分为单位）
    private int discountPrice; // 折扣价格（分为单位）
    private String currencySymbol;
    private String typeDesc;

    private String promoteDesc;
    private String currencyType;

    /**
     * Stored as given; nothing here builds it from the price fields, so it can differ from
     * getDiscountPriceYuan.
     */
    private String priceStr;        // 价格展示字符串

    private String priceStrWithPeriod; // 价格展示字符串 带时长

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCurrencyType() {
        return currencyType;
    }


    /**
     * Gives symbol plus discounted price, two spaces, symbol plus original price, a space, then
     * typeDesc; with "$" and "Monthly" the shape is "$<discount>  $<original> Monthly". A null
     * symbol or typeDesc prints as the text null.
     */
    public String getDetailDesc(){
        return String.format("%s%s  %s%s %s",getCurrencySymbol(),getDiscountPriceYuan(),getCurrencySymbol(),getOrgPriceYuan(),typeDesc);
    }
    public int getDiscountPrice() {
        return discountPrice;
    }

    public String getDiscountPriceYuan() {
        return AppUtils.centsToYuan(discountPrice);
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Integer division drops the remainder before formatting: 1000 cents over 3 months gives 333
     * cents. A month count of 0 or below would divide by zero or go negative, so it returns the
     * whole discounted price instead.
     */
    public String getMonthlyPrice() {
       if(premiumMonth<=0){
           return getDiscountPriceYuan();
       }
        return AppUtils.centsToYuan(discountPrice/premiumMonth);
    }

    public String getOrgPriceYuan() {
        return AppUtils.centsToYuan(originalPrice);
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    private String premiumLevel;

    public String getPremiumLevel() {
        return premiumLevel;
    }

    /**
     * Objects.equals gives false instead of throwing when premiumLevel is null, and the match is
     * case-sensitive, so "super" is also false.
     */
    public boolean isSuper(){
        return Objects.equals(premiumLevel, "SUPER");
    }

    public int getPremiumMonth() {
        return premiumMonth;
    }

    public int getPremiumType() {
        return premiumType;
    }

    public String getPremiumTypeId() {
        return premiumTypeId;
    }


    public String getPriceStr(){
        return priceStr;
    }

    public String getPriceStrWithPeriod(){
        return priceStrWithPeriod;
    }
    public String getPromoteDesc() {
        return promoteDesc;
    }

    public String getState() {
        return state;
    }

    public long getStorage() {
        return storage;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    /**
     * True only for exactly 12; a 24-month or 0-month option gives false.
     */
    public boolean isYearly(){
        return premiumMonth==12;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPremiumLevel(String premiumLevel) {
        this.premiumLevel = premiumLevel;
    }

    public void setPremiumMonth(int premiumMonth) {
        this.premiumMonth = premiumMonth;
    }

    public void setPremiumType(int premiumType) {
        this.premiumType = premiumType;
    }

    public void setPremiumTypeId(String premiumTypeId) {
        this.premiumTypeId = premiumTypeId;
    }

    public void setPriceStr(String priceStr){
        this.priceStr = priceStr;
    }

    public void setPriceStrWithPeriod(String priceStrWithPeriod){
        this.priceStrWithPeriod = priceStrWithPeriod;
    }
    public void setPromoteDesc(String promoteDesc) {
        this.promoteDesc = promoteDesc;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStorage(long storage) {
        this.storage = storage;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    /**
     * Leaves out freeTrialPeriod, priceStr and priceStrWithPeriod, so instances differing only
     * there print the same.
     */
    @Override
    public String toString() {
        return "PremiumTypeInfo{" +
                "premiumTypeId='" + premiumTypeId + '\'' +
                ", premiumType=" + premiumType +
                ", premiumMonth=" + premiumMonth +
                ", locale='" + locale + '\'' +
                ", originalPrice=" + originalPrice +
                ", discountPrice=" + discountPrice +
                ", typeDesc='" + typeDesc + '\'' +
                ", promoteDesc='" + promoteDesc + '\'' +
                ", currencyType='" + currencyType + '\'' +
                ", currencySymbol='" + currencySymbol + '\'' +
                ", state='" + state + '\'' +
                ", premiumLevel='" + premiumLevel + '\'' +
                ", storage=" + storage +
                '}';
    }

    /**
     * Declared after the methods but still an instance field; the constructor never sets it, so it
     * reads 0 until setStorage runs.
     */
    private long storage;    // 存储


    /**
     * Sets eleven fields; premiumLevel, storage, freeTrialPeriod, priceStr and priceStrWithPeriod
     * keep null or 0, so isSuper is false on a fresh instance.
     */
    public PremiumTypeInfo(String premiumTypeId, int premiumType, int premiumMonth, String locale, int originalPrice, int discountPrice, String typeDesc, String promoteDesc, String currencyType, String currencySymbol, String state) {
        this.premiumTypeId = premiumTypeId;
        this.premiumType = premiumType;
        this.premiumMonth = premiumMonth;
        this.locale = locale;
        this.originalPrice = originalPrice;
        this.discountPrice = discountPrice;
        this.typeDesc = typeDesc;
        this.promoteDesc = promoteDesc;
        this.currencyType = currencyType;
        this.currencySymbol = currencySymbol;
        this.state = state;
    }
    public PremiumTypeInfo() {

    }

}
