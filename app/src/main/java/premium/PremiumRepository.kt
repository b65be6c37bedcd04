/*
 * Wraps premium backend calls on the injected SneakerService, running each through execute and
 * awaiting the Retrofit response. The type list is the one path that also touches local storage:
 * loadPremiumTypes sorts the list and writes it as JSON under a fixed key, which
 * readCachedPremiumTypes later parses back, so the cache holds data only after a successful load.
 * Failures differ by call: the type load rethrows, while the user info, order placement, order
 * state and restore state calls return a failed Result carrying NetworkException.
 */
package premium

import com.callalin.entity.request.ApiRequest
import com.callalin.entity.request.GoogleRestoreOrderRequest
import com.callalin.entity.request.PlaceOrderRequest
import com.callalin.entity.request.PremiumTypeRequest
import com.callalin.entity.request.QueryOrderStateRequest
import com.callalin.entity.response.PlaceOrderResp
import com.callalin.entity.response.PremiumTypeResp
import com.callalin.entity.response.PremiumUserInfoResp
import com.callalin.entity.response.QueryPremiumOrderResp
import com.callalin.network.SneakerService
import com.callalin.util.GsonUtil
import app.error2.NetworkException
import app.helper.execute
import app.helper.MmkvPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse

/**
 * 会员数据仓库层，负责封装会员相关的后端请求。
 *
 * 网络请求统一通过 [execute] 执行，返回值统一用 [Result] 封装。
 */
class PremiumRepository(private val service: SneakerService) {

    /**
     * 拉取会员类型列表，排序后序列化缓存到本地。
     *
     * 请求失败时直接抛出异常。
     */
    suspend fun loadPremiumTypes(): Result<PremiumTypeResp> {
        val request = PremiumTypeRequest()
        // getOrThrow rethrows any failure from execute, so a returned Result is always a success
        // and callers must catch exceptions instead of checking isFailure.
        val resp = execute {
            service.getPremiumTypes(request).awaitResponse()
        }.getOrThrow()
        // 排序规则：SUPER 等级在前，再按 premiumMonth 从大到小
        resp.premiumTypeInfoList = resp.premiumTypeInfoList.sortedWith(MonthComparator(LevelComparator()))
        // The cache is written only after the sort, so cached data is already ordered and readers
        // need not sort again.
        MmkvPrefs.putString3(PREMIUM_TYPES_CACHE_KEY, GsonUtil.toJson(resp))
        return Result.success(resp)
    }

    /**
     * 在 IO 线程读取本地缓存的会员类型列表；无缓存或为空串时结果为 null。
     */
    suspend fun readCachedPremiumTypes(): Result<PremiumTypeResp?> = withContext(Dispatchers.IO) {
        // A null from storage and an empty string both end as success(null), so callers must read
        // a null value as no cache rather than expect a failure.
        Result.success(
            MmkvPrefs.getStringDefault(PREMIUM_TYPES_CACHE_KEY)
                ?.takeIf { it.isNotEmpty() }
                ?.let { GsonUtil.fromJson(it, PremiumTypeResp::class.java) }
        )
    }

    /** 拉取当前登录用户的会员信息；失败时封装为 [NetworkException]。 */
    suspend fun fetchPremiumUserInfo(): Result<PremiumUserInfoResp> {
        val request = ApiRequest()
        // Only the message is carried into NetworkException. The original exception type and cause are
        // dropped, and a null message becomes an empty string. The order and restore calls below
        // wrap failures the same way.
        return execute {
            service.queryPremiumUserInfo(request).awaitResponse()
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(NetworkException(it.message ?: "")) }
        )
    }

    /**
     * 创建 Google Play 支付的会员订单；失败时封装为 [NetworkException]。
     */
    suspend fun placeOrder(premiumTypeId: String, deviceInfo: String): Result<PlaceOrderResp> {
        val request = PlaceOrderRequest().apply {
            this.premiumTypeId = premiumTypeId
            // Pay type is not a parameter; every order placed here carries the fixed Google Play
            // channel.
            this.payType = PAY_TYPE
            this.deviceInfo = deviceInfo
        }
        return execute {
            service.placePremiumOrder(request).awaitResponse()
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(NetworkException(it.message ?: "")) }
        )
    }

    /**
     * 支付完成后向后端查询订单状态；失败时封装为 [NetworkException]。
     */
    suspend fun queryOrderState(
        orderId: String,
        productId: String?,
        purchaseToken: String?,
    ): Result<QueryPremiumOrderResp> {
        val request = QueryOrderStateRequest().apply {
            this.orderId = orderId
            // productId and purchaseToken may be null and are passed through unchanged, unlike the
            // restore call, where both are required.
            this.productId = productId
            this.purchaseToken = purchaseToken
        }
        return execute {
            service.queryPremiumOrderState(request).awaitResponse()
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(NetworkException(it.message ?: "")) }
        )
    }

    /**
     * "恢复购买"专用：用 productId 与 purchaseToken 向后端查询恢复订单的状态；
     * 失败时封装为 [NetworkException]。
     */
    suspend fun queryRestoreOrderState2(
        productId: String,
        purchaseToken: String,
        deviceInfo: String,
    ): Result<QueryPremiumOrderResp> {
        // No orderId is sent; the restore lookup relies on productId, purchaseToken and deviceInfo
        // alone.
        val request = GoogleRestoreOrderRequest().apply {
            this.productId = productId
            this.purchaseToken = purchaseToken
            this.deviceInfo = deviceInfo
        }
        return execute {
            service.queryRestoreOrderState(request).awaitResponse()
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(NetworkException(it.message ?: "")) }
        )
    }

    companion object {
        /** 会员类型列表的本地缓存键。 */
        private const val PREMIUM_TYPES_CACHE_KEY = "premium_types_cache"

        /** 固定支付渠道：Google Play。 */
        private const val PAY_TYPE = "GOOGLEPLAY"
    }
}
