package com.callalin.util.pay;

import com.callalin.entity.PremiumTypeInfo;

import java.util.List;

import holder.ValueHolder;

/**
 * Told how a store payment goes. The holders carry the store's purchase object.
 */
public interface PayListener {
    /** The plans with the store's prices filled in. */
    void onSkuDetailsResponse(List<PremiumTypeInfo> typeInfoList);

    void onStartPay();

    void onSuccess(ValueHolder payResultInfo);

    void onRecoverySuccess(ValueHolder payResultInfo);

    void onError(String message);
}
