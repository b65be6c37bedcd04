/*
 * Drives the onboarding subscription screen by loading purchasable plans, keeping only the "SUPER"
 * ones, and exposing plans, user info and UI state as StateFlows. A PayListener registered with
 * payHelper in init turns payment callbacks into uiState changes. After a purchase or restore, it
 * polls the backend once a second for the order state, up to a shared retry limit. On "SUCCESS" it
 * refreshes premium user info and marks the purchase complete. Both polling chains share
 * retryCount, which the listener resets before each chain starts, and onCleared releases
 * payHelper.
 */
package com.callalin.presentation.viewmodels

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cloudstorage.CloudStorageHelper
import com.android.billingclient.api.Purchase
import com.callalin.application.SneakerApplication
import com.callalin.entity.PremiumTypeInfo
import com.callalin.entity.response.PremiumUserInfoResp
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import com.callalin.util.pay.PayListener
import app.helper.AppUtils
import app.helper.MmkvPrefs
import holder.PayHelper
import holder.ValueHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PremiumRepository
import ui.state.OnboardingSubscriptionUiState

/**
 * ViewModel cho màn subscription trong onboarding.
 * Quản lý state: typeInfoSnapshot, userInfo, loading, errorMessage.
 */
class OnboardingSubscriptionViewModel(
    private val repository: PremiumRepository,
    private val payHelper: PayHelper
) : ViewModel() {

    // ===== Verify polling =====
    private var retryCount = 0
    /**
     * Single source of screen state, written by listener callbacks and polling coroutines; every
     * write goes through update with copy, so each step changes only the fields it names.
     */
    private val uiStateFlow = MutableStateFlow(OnboardingSubscriptionUiState())
    val uiState: StateFlow<OnboardingSubscriptionUiState> = uiStateFlow.asStateFlow()
    /**
     * Null until filterSuperTypes first finds a non-empty list; it then holds a read-only copy of
     * the same items pushed to premiumTypes.
     */
    private val typeInfoSnapshotFlow = MutableStateFlow<List<PremiumTypeInfo>?>(null)
    val typeInfoSnapshot: StateFlow<List<PremiumTypeInfo>?> = typeInfoSnapshotFlow.asStateFlow()
    private val premiumTypesFlow = MutableStateFlow<List<PremiumTypeInfo>>(emptyList())
    val premiumTypes: StateFlow<List<PremiumTypeInfo>> = premiumTypesFlow.asStateFlow()

    // UI state: user info
    private val userInfoFlow = MutableStateFlow<PremiumUserInfoResp?>(null)
    val userInfo: StateFlow<PremiumUserInfoResp?> = userInfoFlow.asStateFlow()

    private val loadingFlow = MutableStateFlow<Boolean?>(true)
    val loading: StateFlow<Boolean?> = loadingFlow.asStateFlow()

    /**
     * Starts empty and is read lazily from MmkvPrefs key "order_id" on the first onSuccess; once
     * non-empty it is reused for later purchases in this ViewModel.
     */
    private var orderId = ""
    // PayListener: logic gọi service + cập nhật loading/error
    private var payListener: PayListener = object : PayListener {
        // Clears loading and shows the error text, which may be null.
        override fun onError(error: String?) {
            AppUtils.logStackTrace()
            uiStateFlow.update {
                it.copy(isLoading = false, errorMessage = error)
            }
        }

        override fun onStartPay() {
            uiStateFlow.update {
                it.copy(isLoading = true)
            }
        }

        // Chooses the verify path. If orderId is empty and prefs also give an empty string, the
        // user sees "Payment failed". With an id, retries are reset and polling starts only when
        // the holder carries a Purchase; any other value ends with loading off and no message.
        override fun onSuccess(resultInfo: ValueHolder) {
            uiStateFlow.update {
                it.copy(isLoading = false)
            }
            if(TextUtils.isEmpty(orderId)) {
                orderId = MmkvPrefs.getStringDefault("order_id")
            }
            if(!TextUtils.isEmpty(orderId)) {
                resetRetryCount()
                val purchase = resultInfo.value
                if(purchase is Purchase) {
                    verifyPurchase(orderId, purchase)
                }
            }else{
                uiStateFlow.update {
                    it.copy(isLoading = false, errorMessage = "Payment failed")
                }
            }
        }

        // Restore success path: verify purchase state
        override fun onRecoverySuccess(resultInfo: ValueHolder) {
            uiStateFlow.update {
                it.copy(isLoading = false)
            }
            // A non-Purchase value only clears loading, which the first update already did, so no
            // polling or error follows.
            val purchase = resultInfo.value
            if (purchase is Purchase) {
                resetRetryCount()
                queryPurchaseState(purchase)
            } else {
                uiStateFlow.update {
                    it.copy(isLoading = false)
                }
            }
        }

        // Plans reported by payHelper go through the same SUPER filter as the cached list, so they
        // replace it only when at least one SUPER plan is present.
        override fun onSkuDetailsResponse(typeInfoList: List<PremiumTypeInfo>) {
            uiStateFlow.update {
                it.copy(isLoading = false)
            }
            filterSuperTypes(typeInfoList)
            AppUtils.logTagged("OnboardingSubscriptionViewModel", "onSkuDetailsResponse")
        }
    }

    /**
     * Registering the listener here means plan lists sent to payHelper.updateTypes by
     * loadPremiumTypes, and later payment callbacks, are delivered to this ViewModel.
     */
    init {
        loadPremiumTypes()
        registerPayListener()
        loadPremiumInfo()
    }

    private fun loadPremiumInfo() {
        viewModelScope.launch {
            // 1) Load cached info from local for immediate UI
            val cached: PremiumUserInfoResp? = PremiumHelper.getPremiumUserInfo()
            // The cached value is published first, even when null, so the UI can render before any
            // network call finishes.
            userInfoFlow.value = cached

            // 2) If logged in, fetch fresh info from repository
            if (!UserHelper.isLoggedIn()) return@launch
            try {
                val resp = repository.fetchPremiumUserInfo()
                // On a failed Result the cached value stays visible; thrown exceptions are only
                // logged.
                if (resp.isSuccess) {
                    // Persist to local and expose fresh model
                    PremiumHelper.savePremiumInfo(response = resp.getOrNull())
                    userInfoFlow.value = resp.getOrNull()
                }
            } catch (e: Exception) {
                AppUtils.logTagged("PremiumStateActivity", "Error fetching premium status: ${e.message}")
            }
        }
    }

    /**
     * Called only after a "SUCCESS" order state. Unlike loadPremiumInfo it has no login check and
     * no try/catch. Success sets purchaseSuccess and clears any earlier error.
     */
    private fun refreshPremiumInfo() {
        viewModelScope.launch {
            val result = repository.fetchPremiumUserInfo()
            if (result.isSuccess) {
                PremiumHelper.savePremiumInfo(response = result.getOrNull())
                // Clear cloud storage cache
                CloudStorageHelper.getInstance().clearCache()
                // Mark the purchase flow as completed
                uiStateFlow.update { it.copy(purchaseSuccess = true, errorMessage = null) }
            } else {
                // Surface failure
                uiStateFlow.update {
                    it.copy(errorMessage = result.exceptionOrNull()?.message)
                }
            }
        }
    }

    private fun registerPayListener() {
        payHelper.registerListener(payListener)
    }

    private fun loadPremiumTypes() {
        viewModelScope.launch {
            try {
                // 1) Read cached types from local
                val cachedResp = repository.readCachedPremiumTypes()
                // Cached plans are filtered and shown at once; a failed cache read is skipped
                // silently and does not stop the fresh fetch below.
                if (cachedResp.isSuccess) {
                    cachedResp.getOrNull()?.let { filterSuperTypes(it.getPremiumTypeInfoList()) }
                }

                // 2) Fetch fresh types and hand them to the pay helper
                val freshResp = repository.loadPremiumTypes()
                if (freshResp.isSuccess) {
                    val fresh = freshResp.getOrNull()
                    // The fresh list is not filtered here; it goes to payHelper, and
                    // filterSuperTypes runs again when onSkuDetailsResponse is called with plan
                    // details.
                    payHelper.updateTypes(fresh?.getPremiumTypeInfoList())
                } else {
                    // A failed fetch ends loading with the error message, while any cached plans
                    // already shown stay in place.
                    uiStateFlow.update { it.copy(isLoading = false, errorMessage = freshResp.exceptionOrNull()?.message) }
                }
            } catch (e: Exception) {
                uiStateFlow.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    private fun filterSuperTypes(premiumTypes: List<PremiumTypeInfo>?) {
        AppUtils.logTagged("OnboardingSubscriptionViewModel", "populateTypes $premiumTypes")
        // Example: levels [SUPER, BASIC, SUPER] keep two items. A null input or a list with no
        // SUPER plan leaves both flows untouched, so an already shown list is never cleared.
        val filterList: MutableList<PremiumTypeInfo>? = premiumTypes?.filter { it.premiumLevel == "SUPER" }?.toMutableList()
        AppUtils.logTagged("OnboardingSubscriptionViewModel", "filterTypes $filterList")
        if (!filterList.isNullOrEmpty()) {
            premiumTypesFlow.value = filterList
            typeInfoSnapshotFlow.value = filterList.toList()
        }
    }

    // Poll order state, then refresh premium info on success
    private fun verifyPurchase(orderId: String, purchase: Purchase?) {
        viewModelScope.launch {
            try {
                // Each attempt checks the limit first. After a reset: the query at 0 gets PENDING
                // and the count becomes 1, then the same at 1 and 2. The fourth launch sees 3 and
                // stops, so at most three queries run, and the screen ends with no loading and no
                // message.
                if (retryCount >= 3) {
                    uiStateFlow.update {
                        it.copy(isLoading = false, errorMessage = null)
                    }
                    return@launch
                }
                uiStateFlow.update {
                    it.copy(isLoading = true, errorMessage = null)
                }
                // Uses the first product id and the purchase token; both are null when purchase is
                // null.
                val resp = repository.queryOrderState(orderId, purchase?.products?.firstOrNull(), purchase?.purchaseToken)
                if (resp.isSuccess) {
                    val body = resp.getOrNull()
                    // A null body or any state not listed here matches no branch, so the coroutine
                    // ends with isLoading still true.
                    when (body?.state) {
                        "PENDING" -> {
                            retryCount++
                            delay(1000)
                            verifyPurchase(orderId, purchase)
                            return@launch
                        }
                        "FAIL", "USED" -> {
                            uiStateFlow.update {
                                it.copy(isLoading = false, errorMessage = body?.stateDesc)
                            }
                            return@launch
                        }
                        "SUCCESS" -> {
                            uiStateFlow.update {
                                it.copy(isLoading = false)
                            }
                            refreshPremiumInfo()
                            return@launch
                        }
                    }
                } else {
                    // A failed Result counts as a retry and waits the same one second as PENDING.
                    retryCount++
                    delay(1000)
                    verifyPurchase(orderId, purchase)
                }
            } catch (e: Exception) {
                // The exception text is shown right away, even while retries continue; a later
                // attempt sets isLoading true and clears the error again.
                uiStateFlow.update {
                    it.copy(isLoading = false, errorMessage = e.message)
                }
                if (retryCount < 3) {
                    retryCount++
                    delay(1000)
                    verifyPurchase(orderId, purchase)
                }
            }
        }
    }

    // Poll restore state of the purchase
    private fun queryPurchaseState(purchase: Purchase) {
        viewModelScope.launch {
            try {
                if (retryCount >= 3) {
                    uiStateFlow.update {
                        it.copy(isLoading = false)
                    }
                    return@launch
                }
                // An empty product id is sent when the purchase lists no products.
                val product = purchase.products.firstOrNull() ?: ""
                val token = purchase.purchaseToken
                val deviceInfo = AppUtils.getDeviceInfo(SneakerApplication.instance)

                val resp = repository.queryRestoreOrderState2(product, token, deviceInfo)
                // Unlike verifyPurchase, a failed Result here is not retried and leaves uiState
                // unchanged; a null body also ends the poll.
                if (resp.isSuccess) {
                    val body = resp.getOrNull() ?: return@launch
                    when (body.state) {
                        "PENDING" -> {
                            retryCount++
                            delay(1000)
                            queryPurchaseState(purchase)
                            return@launch
                        }
                        "FAIL", "USED" -> {
                            uiStateFlow.update {
                                it.copy(isLoading = false, errorMessage = body.stateDesc)
                            }
                            return@launch
                        }
                        "SUCCESS" -> {
                            uiStateFlow.update {
                                it.copy(isLoading = false)
                            }
                            // Refresh local premium info
                            refreshPremiumInfo()
                            return@launch
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions are retried silently, with no error shown; once the count reaches 3
                // the coroutine just ends.
                if (retryCount < 3) {
                    retryCount++
                    delay(1000)
                    queryPurchaseState(purchase)
                }
            }
        }
    }

    /**
     * Both polling chains share this counter, so it must be reset before each new chain or a later
     * purchase could stop after fewer attempts.
     */
    private fun resetRetryCount() { retryCount = 0 }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the listener registration done in init.
        payHelper.release()
    }

    companion object {}
}
