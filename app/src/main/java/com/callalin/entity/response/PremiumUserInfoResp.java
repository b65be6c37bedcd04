/*
 * Holds one user's premium membership record: start and end time, uid, level, state, month count,
 * type and storage, each with a plain getter and setter. The boolean checks combine the state
 * string, compared case-insensitively against the constants, with the type number, where type 2
 * answers isForever and type 3 isFreeTrial. A null state makes every state check return false.
 */
package com.callalin.entity.response;

public class PremiumUserInfoResp {
  public static final String STATE_NONE = "NONE";
  public static final String STATE_VALID = "VALID";
  public static final String STATE_EXPIRE = "EXPIRED";

  public static final String STATE_TRIAL_VALID = "TRIAL_VALID";
  public static final String STATE_TRIAL_EXPIRE = "TRIAL_EXPIRED";
  private String startTime;
  private String endTime;
  private String uid;
  private String premiumLevel;
  private String premiumState;
  private int premiumMonth;
  private int premiumType;
  private long storage;

  public String getEndTime() {
    return endTime;
  }

  public String getPremiumLevel() {
    return premiumLevel;
  }

  public int getPremiumMonth() {
    return premiumMonth;
  }

  public String getPremiumState() {
    return premiumState;
  }

  public int getPremiumType() {
    return premiumType;
  }

  public String getStartTime() {
    return startTime;
  }

  public long getStorage() {
    return storage;
  }

  public String getUid() {
    return uid;
  }

  /**
   * 是否已经过期
   */
  public boolean isExpired() {
    // Matches EXPIRED for any type; isTrialExpired is the variant limited to type 3.
    return STATE_EXPIRE.equalsIgnoreCase(this.premiumState);
  }

  /**
   * 是否永久会员
   */
  public boolean isForever() {
    return this.premiumType == 2;
  }

  /**
   * 是否免费试用
   */
  public boolean isFreeTrial() {
    return this.premiumType == 3;
  }

  /**
   * 是否未购买
   */
  public boolean isStateNone() {
    return STATE_NONE.equalsIgnoreCase(this.premiumState);
  }

  /**
   * 是否有效
   */
  public boolean isStateValid() {
    // A free trial (type 3) in VALID state returns false here, so this means a valid paid or
    // forever membership only; a state of "valid" in any case also counts.
    return (this.premiumType != 3) && STATE_VALID.equalsIgnoreCase(this.premiumState);
  }

  public boolean isSuperPro() {
    // Compared case-insensitively, so "super" and "Super" also return true; a null level returns
    // false.
    return "SUPER".equalsIgnoreCase(this.premiumLevel);
  }

  /**
   * 是否试用过期
   */
  public boolean isTrialExpired() {
    // The literal equals STATE_EXPIRE, so this is isExpired restricted to type 3.
    return (this.premiumType == 3) && "EXPIRED".equalsIgnoreCase(this.premiumState);
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public void setPremiumLevel(String premiumLevel) {
    this.premiumLevel = premiumLevel;
  }

  public void setPremiumMonth(int premiumMonth) {
    this.premiumMonth = premiumMonth;
  }

  public void setPremiumState(String premiumState) {
    this.premiumState = premiumState;
  }

  public void setPremiumType(int premiumType) {
    this.premiumType = premiumType;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public void setStorage(long storage) {
    this.storage = storage;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }
}
