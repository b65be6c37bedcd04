package com.callalin.activities.premium

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cloudstorage.CloudStorageHelper
import com.android.billingclient.api.Purchase
import com.callalin.application.SneakerApplication
import com.callalin.data.repository.onboarding.OnboardingSurveyRepository
import com.callalin.entity.PremiumTypeInfo
import com.callalin.entity.response.PremiumUserInfoResp
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import com.callalin.util.pay.PayListener
import holder.PayHelper
import holder.ValueHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.MmkvPrefs
import app.helper.StoragePathUtil
import premium.PremiumRepository

open class UpgradeViewModel(
    private val premiumRepository: PremiumRepository,
    private val payHelper: PayHelper,
    private val surveyRepository: OnboardingSurveyRepository
) : ViewModel() {

    /**
     * Shared by pollOrderStatus and verifyPurchase. Each flow resets it before it starts, so the
     * two must not run at the same time.
     */
    private var retryCount = 0
    
    private val _uiState = MutableStateFlow(UpgradeUiState())
    val uiState: StateFlow<UpgradeUiState> = _uiState.asStateFlow()
    
    private val _selectedPlan = MutableStateFlow<PremiumTypeInfo?>(null)
    val selectedPlan: StateFlow<PremiumTypeInfo?> = _selectedPlan.asStateFlow()
    
    private val _typeList = MutableStateFlow<List<PremiumTypeInfo>>(emptyList())
    val typeList: StateFlow<List<PremiumTypeInfo>> = _typeList.asStateFlow()
    
    private var orderId = ""
    
    private val payListener = object : PayListener {
        override fun onError(s: String?) {
            AppUtils.logStackTrace()
            _uiState.update { it.copy(isLoading = false, errorMessage = s) }
        }

        override fun onRecoverySuccess(payResultInfo: ValueHolder) {
            _uiState.update { it.copy(isLoading = false) }
            if (payResultInfo.value is Purchase) {
                val purchase = payResultInfo.value as Purchase
                // A restored purchase is checked through the restore endpoint, not by order id,
                // since no order id is placed for it.
                resetRetryCount()
                // 恢复购买成功后也需要轮询order
                verifyPurchase(purchase)
            } else {
                _uiState.update { it.copy(isLoading = false) }
            }
        }

        override fun onSkuDetailsResponse(typeInfoList: List<PremiumTypeInfo>) {
            _uiState.update { it.copy(isLoading = false) }
            
            // Keeps the localized list so that toggling cloud backup can filter again without a
            // new request.
            cachedTypes = typeInfoList

            AppUtils.logTagged("UpgradeViewModel", "onSkuDetailsResponse - cached ${typeInfoList.size} localized premium types")
            populateTypes(typeInfoList)
        }

        override fun onStartPay() {
            _uiState.update { it.copy(isLoading = true) }
        }

        override fun onSuccess(payResultInfo: ValueHolder) {
            _uiState.update { it.copy(isLoading = false) }
            // An empty in-memory id, as in a fresh instance, falls back to the id that placeOrder
            // stored, so the payment can still be matched to its order.
            if (orderId.isEmpty()) {
                orderId = MmkvPrefs.getStringDefault("order_id")
            }
            if (orderId.isNotEmpty()) {
                retryCount = 0
                // Without a Purchase in the result, no polling starts and loading is left cleared.
                val purchase = payResultInfo.value as? Purchase
                purchase?.let {
                    pollOrderStatus(orderId, it)
                }
            } else {
                _uiState.update { 
                    it.copy(isLoading = false, errorMessage = "Payment failed")
                }
            }
        }
    }

    // Premium status state
    private val _premiumUserInfo = MutableStateFlow<PremiumUserInfoResp?>(null)
    val premiumUserInfo: StateFlow<PremiumUserInfoResp?> = _premiumUserInfo.asStateFlow()

    // Cloud backup preference state
    private val _cloudBackupEnabled = MutableStateFlow(false)
    val cloudBackupEnabled: StateFlow<Boolean> = _cloudBackupEnabled.asStateFlow()

    // Cached premium types to avoid refetching
    private var cachedTypes: List<PremiumTypeInfo> = emptyList()

    companion object {}
    
    init {
        loadPremiumTypes()
        registerPayListener()
        fetchPremiumStatus() // Also fetch premium status
    }
    
    private fun loadPremiumTypes() {
        viewModelScope.launch {
            try {
                // Load cached types first
                premiumRepository.readCachedPremiumTypes().onSuccess { rsp ->
                    rsp?.let {
                        // The stored types fill the screen first. They are not written to
                        // cachedTypes, so the cloud backup toggle has nothing to reuse until fresh
                        // or localized types arrive.
                        populateTypes(it.premiumTypeInfoList)
                    }
                }
                
                // Then try to update with fresh data
                premiumRepository.loadPremiumTypes()
                    .onSuccess {
                        AnalyticsUtil.logEvent("load_premium_type_success", SneakerApplication.instance)

                        // For the store package the types go to payHelper, and the coroutine returns
                        // without updating the list, the cache or the loading flag.
                        if (StoragePathUtil.isSecretGalleryPackage(SneakerApplication.instance.packageName)){
                            payHelper.updateTypes(it?.premiumTypeInfoList)
                            return@launch
                        }

                        _uiState.update { s -> s.copy(isLoading = false) }
                        cachedTypes = it?.premiumTypeInfoList?: emptyList()
                        populateTypes(it?.premiumTypeInfoList)
                    }
                    .onFailure { error ->
                        AnalyticsUtil.trackEvent("load_premium_type_fail", SneakerApplication.instance,
                            mutableMapOf<String?, String?>(
                                "error_message" to  error.message
                            ))
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = error.message
                            )
                        }
                    }

            } catch (e: Exception) {
                AnalyticsUtil.trackEvent("load_premium_type_fail", SneakerApplication.instance,
                    mutableMapOf<String?, String?>(
                        "error_message" to  e.message
                    ))
                _uiState.update { 
                    it.copy(
                        isLoading = false,
                        errorMessage = e.message
                    )
                }
            }
        }
    }
    
    /**
     * Shows only the plans whose premiumLevel matches the toggle. For example, with [NORMAL
     * monthly, SUPER monthly, SUPER yearly] and cloud backup on, two SUPER plans are listed and
     * SUPER monthly is selected.
     */
    private fun populateTypes(list: List<PremiumTypeInfo>?) {
        AppUtils.logTagged("UpgradeViewModel", "populateTypes $list")
        val isCloudBackupEnabled = _cloudBackupEnabled.value

        // Filter plans based on cloud backup toggle
        val filteredPlans = if (isCloudBackupEnabled) {
            // Show SUPER plans when cloud backup is enabled
            list?.filter { it.premiumLevel == "SUPER" }
        } else {
            // Show NORMAL plans when cloud backup is disabled
            list?.filter { it.premiumLevel == "NORMAL" }
        }

        val level = if(isCloudBackupEnabled) "SUPER" else "NORMAL"
        
        // Update type list with filtered plans only if we have plans to show
        AppUtils.logTagged("UpgradeViewModel", "filterTypes for level $level: $filteredPlans")
        // If nothing matches, or the list is null, the previous list and selection stay as they
        // are.
        if (!filteredPlans.isNullOrEmpty()) {
            _typeList.value = filteredPlans ?: emptyList()
            
            val first = filteredPlans.firstOrNull()
            // Any earlier selectPlan choice is replaced each time the list is replaced.
            _selectedPlan.value = first
        }
    }
    
    /**
     * Polls the order after a purchase. retryCount is shared with verifyPurchase and caps the
     * retries: starting from 0, a PENDING answer is queried at counts 0, 1 and 2, and the relaunch
     * at 3 stops with loading cleared and no error. That gives three queries about a second apart.
     */
    private fun pollOrderStatus(oid: String, purchase: Purchase?) {
        viewModelScope.launch {
            try {
                // The limit is checked when the coroutine starts, so the relaunch after the third
                // retry is what ends the polling.
                if (retryCount >= 3) {
                    _uiState.update { it.copy(isLoading = false, errorMessage = null) }
                    return@launch
                }
                
                _uiState.update { it.copy(isLoading = true, errorMessage = null) }
                
                val productId = purchase?.products?.firstOrNull()
                val purchaseToken = purchase?.purchaseToken
                
                premiumRepository.queryOrderState(oid, productId, purchaseToken)
                    .onSuccess { resp ->
                        when (resp?.state) {
                            "SUCCESS" -> {
                                _uiState.update { it.copy(isLoading = false) }
                                AnalyticsUtil.logEvent("premium_query_order_success", SneakerApplication.instance)
                                fetchPremiumUserInfo() // This will set purchaseSuccess = true
                            }
                            "PENDING" -> {
                                // Each retry launches a fresh coroutine after the delay instead of
                                // looping, so the count must go up before the call or polling
                                // never stops.
                                retryCount++
                                delay(1000)
                                pollOrderStatus(oid, purchase)
                            }
                            "USED" -> {
                                // The order cannot be granted again. The server's description is
                                // shown and polling stops.
                                _uiState.update { it.copy(isLoading = false, errorMessage = resp?.stateDesc) }
                            }

                            "FAIL" -> {
                                _uiState.update { it.copy(isLoading = false, errorMessage = resp?.stateDesc) }
                            }
                        }
                    }
                    .onFailure { error ->
                        // Retry on failure
                        retryCount++
                        delay(1000)
                        pollOrderStatus(oid, purchase)
                    }

            } catch (e: Exception) {
                AnalyticsUtil.trackEvent("premium_query_order_fail", SneakerApplication.instance,
                    mutableMapOf<String?, String?>(
                        "error_msg" to e.message
                    ))
                // The error is shown right away. If a retry follows, it clears the error again
                // when it starts.
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
                if (retryCount < 3) {
                    retryCount++
                    delay(1000)
                    pollOrderStatus(oid, purchase)
                }
            }
        }
    }

    private fun verifyPurchase(purchase: Purchase) {
        viewModelScope.launch {
            try {
                if (retryCount >= 3) {
                    _uiState.update { it.copy(isLoading = false) }
                    return@launch
                }

                // An empty sku is still sent when the purchase lists no products.
                val skuId = purchase.products.firstOrNull() ?: ""
                val purchaseToken = purchase.purchaseToken
                val deviceInfo = AppUtils.getDeviceInfo(SneakerApplication.instance)

                premiumRepository.queryRestoreOrderState2(skuId, purchaseToken, deviceInfo)
                    .onSuccess { resp ->
                        when (resp?.state) {
                            "SUCCESS" -> {
                                _uiState.update { it.copy(isLoading = false) }
                                fetchPremiumUserInfo()
                            }
                            "PENDING" -> {
                                retryCount++
                                delay(1000)
                                verifyPurchase(purchase)
                            }
                            "USED" -> {
                                _uiState.update { it.copy(isLoading = false, errorMessage = resp?.stateDesc) }
                            }
                            "FAIL" -> {
                                _uiState.update { it.copy(isLoading = false, errorMessage = resp?.stateDesc) }
                            }
                        }
                    }

            } catch (e: Exception) {
                if (retryCount < 3) {
                    retryCount++
                    delay(1000)
                    verifyPurchase(purchase)
                }
            }
        }
    }

    private fun resetRetryCount() {
        retryCount = 0
    }
    
    private fun fetchPremiumUserInfo() {
        viewModelScope.launch {
            premiumRepository.fetchPremiumUserInfo()
                .onSuccess { newInfo ->
                    PremiumHelper.savePremiumInfo(response = newInfo)
                    _premiumUserInfo.value = newInfo

                    // Update storage cache when premium user info is fetched
                    CloudStorageHelper.getInstance().fetchSettings()

                    // purchaseSuccess is raised only after the new info has been saved and the
                    // storage cache refreshed, so observers see the upgraded state.
                    _uiState.update { it.copy(purchaseSuccess = true, errorMessage = null) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(errorMessage = error.message) }
                }
        }
    }
    
    private fun registerPayListener() {
        payHelper.registerListener(payListener)
    }

    /**
     * Initialize cloud backup state based on onboarding survey data
     */
    fun initCloudBackupState(isDefaultFree: Boolean) {
        // Set cloud backup state based on the usage preference from survey
        viewModelScope.launch {
            try {
                val surveyData = surveyRepository.getSavedResponses()
                val hasCloudBackupPreference = surveyData?.usagePreference == "cloud_backup"

                // Enable cloud backup if user selected it in survey or if the caller requests it
                _cloudBackupEnabled.value = hasCloudBackupPreference || isDefaultFree

                AppUtils.logTagged("UpgradeViewModel",
                    "Initialized cloud backup state: $hasCloudBackupPreference based on survey preference: ${surveyData?.usagePreference}")

                // Filter plans if cached types are already loaded
                if (cachedTypes.isNotEmpty()) {
                    populateTypes(cachedTypes)
                }
            } catch (e: Exception) {
                // If the survey cannot be read, NORMAL plans are shown.
                _cloudBackupEnabled.value = false
                AppUtils.logTagged("UpgradeViewModel", "Error reading survey data, defaulting cloud backup to false: ${e.message}")
                if (cachedTypes.isNotEmpty()) {
                    populateTypes(cachedTypes)
                }
            }
        }
    }
    
    fun placeOrder(selectedPlanInfo: PremiumTypeInfo) {
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isLoading = true, errorMessage = null) }
                val premiumId = selectedPlanInfo.premiumTypeId
                val deviceInfo = AppUtils.getDeviceInfo(SneakerApplication.instance)
                
                val result = premiumRepository.placeOrder(premiumId, deviceInfo)
                AppUtils.logTagged("UpgradeViewModel", result.toString())
                result
                    .onSuccess { resp ->
                        //save order id for later use
                        orderId = resp?.orderId ?: ""
                        // With a null response, payment never starts and orderId stays empty.
                        resp?.let { order ->
                            MmkvPrefs.putString3("order_id", order.orderId)
                            payHelper.startPay(order, premiumId, selectedPlanInfo.premiumType)
                        }
                    }
                    .onFailure { error ->
                        AnalyticsUtil.trackEvent("premium_take_order_fail", SneakerApplication.instance,
                            mutableMapOf<String?, String?>(
                                "error_msg" to  error.message
                            ))
                        _uiState.update { 
                            it.copy(
                                isLoading = false,
                                errorMessage = error.message
                            )
                        }
                    }
                    
            } catch (e: Exception) {
                _uiState.update { 
                    it.copy(
                        isLoading = false,
                        errorMessage = e.message
                    )
                }
            }
        }
    }
    
    fun selectPlan(plan: PremiumTypeInfo) {
        _selectedPlan.value = plan
    }
    
    /**
     * Set cloud backup preference and refresh plans
     */
    fun setCloudBackupEnabled(enabled: Boolean) {
        _cloudBackupEnabled.value = enabled

        // Analytics for cloud backup toggle
        val eventName = if (enabled) "premium_cloud_backup_enabled" else "premium_cloud_backup_disabled"
        AnalyticsUtil.logEvent(eventName, SneakerApplication.instance)

        // Use cached plans instead of calling API
        if (cachedTypes.isNotEmpty()) {
            populateTypes(cachedTypes)

            // Analytics for plan type switching
            val planType = if (enabled) "SUPER" else "NORMAL"
            AnalyticsUtil.trackEvent(
                "premium_plan_type_switched",
                SneakerApplication.instance,
                mutableMapOf<String?, String?>(
                    "plan_type" to planType,
                    "cloud_backup_enabled" to enabled.toString()
                )
            )

            AppUtils.logTagged("UpgradeViewModel", "Switched to $planType plans from memory cache")
        }
    }
    
    /**
     * Loads the locally stored premium status, then refreshes it
     * from the server when the user is logged in
     */
    fun fetchPremiumStatus() {
        viewModelScope.launch {
            // Get premium info from helper
            val info = PremiumHelper.getPremiumUserInfo()
            _premiumUserInfo.value = info

            if (!UserHelper.isLoggedIn()) {
                return@launch
            }

            try {
                // 首先尝试从服务器获取最新的premium信息
                premiumRepository.fetchPremiumUserInfo()
                    .onSuccess { newInfo ->
                        PremiumHelper.savePremiumInfo(response = newInfo)
                        _premiumUserInfo.value = newInfo
                    }
            } catch (e: Exception) {
                // 记录错误但不影响UI显示
                AppUtils.logTagged("UpgradeViewModel", "Error fetching premium status: ${e.message}")
            }

        }
    }
    
    fun restorePurchases() {
        viewModelScope.launch {
            try {
                // Loading is cleared by the pay listener callbacks, or here only if restore
                // throws.
                _uiState.update { it.copy(isLoading = true, errorMessage = null) }
                
                // Start restore process 
                payHelper.restore()
            } catch (e: Exception) {
                _uiState.update { it.copy(
                    isLoading = false, 
                    errorMessage = e.message
                )}
            }
        }
    }
    
}
