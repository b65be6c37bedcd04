/*
 * Adds a shared set of parameters to every outgoing OkHttp request: app type, app version, a
 * time-based nonce, locale, device id, package name and, when a user is logged in, session key and
 * uid, plus a sign from AppUtils.signParams. GET requests receive them as query parameters, form
 * POSTs as extra form fields, and other POSTs with a non-null, non-multipart body have the body
 * parsed as JSON, extended and re-signed. Multipart POSTs, POSTs without a body and every other
 * method pass through unchanged.
 */
package network

import android.content.Context
import com.callalin.application.SneakerApplication
import com.callalin.util.UserHelper
import java.io.IOException
import java.util.Objects
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import app.helper.AppUtils

/**
 * Holding only the application context keeps the interceptor from retaining a shorter-lived
 * context such as an Activity.
 */
class CommonParamsInterceptor(context: Context) : Interceptor {
    private val appContext: Context = context.applicationContext

    /**
     * The sign is computed from a JSON object holding the common values, not from the URL, so
     * existing query parameters are not part of the signed input. If any step throws, the stack
     * trace is printed and the request continues with whatever parameters were added before the
     * failure.
     */
    private fun addQueryParams(builder: HttpUrl.Builder) {
        try {
            // One nonce is read and reused for both the JSON and the query, so the signed value
            // matches the value sent.
            val nonce = System.currentTimeMillis()
            val jsonObject = JSONObject()
            jsonObject.put("appType", 10002)
            jsonObject.put("appVersion", 236001)
            jsonObject.put("nonce", nonce)
            jsonObject.put("locale", AppUtils.getLocaleString())
            jsonObject.put("deviceId", AppUtils.getAndroidId(SneakerApplication.instance))
            jsonObject.put("appPackageName", SneakerApplication.instance.packageName)
            if (UserHelper.isLoggedIn(appContext)) {
                jsonObject.put("sessionKey", UserHelper.getUserInfo(appContext)?.sessionKey)
                jsonObject.put("uid", UserHelper.getUserInfo(appContext)?.uid)
            }

            builder.addQueryParameter("appType", "10002")
            builder.addQueryParameter("appVersion", "236001")
            builder.addQueryParameter("nonce", nonce.toString())
            builder.addQueryParameter("locale", AppUtils.getLocaleString())
            builder.addQueryParameter("deviceId", AppUtils.getAndroidId(SneakerApplication.instance))
            builder.addQueryParameter("appPackageName", SneakerApplication.instance.packageName)
            if (UserHelper.isLoggedIn(appContext)) {
                builder.addQueryParameter("sessionKey", UserHelper.getUserInfo(appContext)?.sessionKey)
                builder.addQueryParameter("uid", UserHelper.getUserInfo(appContext)?.uid.toString())
            }
            // Signing happens after the JSON is complete, and the sign itself is never added to
            // that JSON, so it is not part of its own input.
            val sign = AppUtils.signParams(jsonObject)
            builder.addQueryParameter("sign", sign)
            AppUtils.logTagged("ApiRequest", sign)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors addQueryParams for form bodies: the same values go into a JSON object for signing
     * and into the form builder for sending, and original form fields are not signed.
     */
    private fun addFormParams(builder: FormBody.Builder) {
        try {
            val nonce = System.currentTimeMillis()
            val jsonObject = JSONObject()
            jsonObject.put("appType", 10002)
            jsonObject.put("appVersion", 236001)
            jsonObject.put("nonce", nonce)
            jsonObject.put("locale", AppUtils.getLocaleString())
            jsonObject.put("deviceId", AppUtils.getAndroidId(SneakerApplication.instance))
            jsonObject.put("appPackageName", SneakerApplication.instance.packageName)
            if (UserHelper.isLoggedIn(appContext)) {
                jsonObject.put("sessionKey", UserHelper.getUserInfo(appContext)?.sessionKey)
                jsonObject.put("uid", UserHelper.getUserInfo(appContext)?.uid)
            }

            builder.add("appType", "10002")
            builder.add("appVersion", "236001")
            builder.add("nonce", nonce.toString())
            builder.add("locale", AppUtils.getLocaleString())
            builder.add("deviceId", AppUtils.getAndroidId(SneakerApplication.instance))
            builder.add("appPackageName", SneakerApplication.instance.packageName)
            if (UserHelper.isLoggedIn(appContext)) {
                // The session key is added only when present, because FormBody.Builder.add takes a
                // non-null value.
                UserHelper.getUserInfo(appContext)?.sessionKey?.let { builder.add("sessionKey", it) }
                builder.add("uid", UserHelper.getUserInfo(appContext)?.uid.toString())
            }
            val sign = AppUtils.signParams(jsonObject)
            builder.add("sign", sign!!)
            AppUtils.logTagged("ApiRequest", sign)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the query and form paths, this writes the common values directly into the request's
     * own JSON, so the later sign covers the original body fields too. The nonce here is read
     * separately from any other path.
     */
    @Throws(JSONException::class)
    private fun addCommonParamsToJson(jsonObject: JSONObject) {
        jsonObject.put("appType", 10002)
        jsonObject.put("appVersion", 236001)
        jsonObject.put("nonce", System.currentTimeMillis())
        jsonObject.put("locale", AppUtils.getLocaleString())
        jsonObject.put("deviceId", AppUtils.getAndroidId(SneakerApplication.instance))
        jsonObject.put("appPackageName", SneakerApplication.instance.packageName)
        if (UserHelper.isLoggedIn(appContext)) {
            jsonObject.put("sessionKey", UserHelper.getUserInfo(appContext)?.sessionKey)
            jsonObject.put("uid", UserHelper.getUserInfo(appContext)?.uid)
        }
        // The session key is kept out of the log
        val loggedObject = JSONObject(jsonObject.toString())
        loggedObject.remove("sessionKey")
        AppUtils.logTagged("ApiRequest", "after addCommonParamsToJson,jsonObject=$loggedObject")
    }

    /**
     * 获取原始 JSON 内容
     * */
    private fun readBody(body: RequestBody): String {
        // Serializes the body into an okio Buffer and reads it back as UTF-8. On IOException the
        // result is an empty string, which then fails JSON parsing in rewriteJsonBody, so the
        // original request is sent unchanged.
        return try {
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Precondition: the caller has already checked that the body is a FormBody. Original fields
     * are copied in their original order, then the common fields are appended after them.
     */
    private fun rewriteFormBody(request: Request): Request {
        val originalBody = request.body as FormBody
        val formBodyBuilder = FormBody.Builder()
        for (i in 0 until originalBody.size) {
            formBodyBuilder.add(originalBody.name(i), originalBody.value(i))
        }
        addFormParams(formBodyBuilder)
        return request.newBuilder()
            .post(formBodyBuilder.build())
            .build()
    }

    /**
     * 处理 Json Post 请求中的 Body
     *
     **/
    private fun rewriteJsonBody(request: Request): Request {
        // The non-null assertion relies on intercept only calling this for a non-null body.
        val bodyJson = readBody(request.body!!)
        return try {
            // A body that is not a JSON object, such as an array or plain text, throws here, and
            // the catch returns the untouched request.
            val jsonObjectBody = JSONObject(bodyJson)
            addCommonParamsToJson(jsonObjectBody)
            // The sign is computed over the body after the common fields are merged in, then
            // stored under "sign".
            jsonObjectBody.put("sign", AppUtils.signParams(jsonObjectBody))
            // The rebuilt body always declares JSON with UTF-8, whatever media type the original
            // body had.
            val newBody = RequestBody.create(Objects.requireNonNull("application/json; charset=utf-8".toMediaTypeOrNull()), jsonObjectBody.toString())
            request.newBuilder()
                .post(newBody)
                .build()
        } catch (e: Exception) {
            e.printStackTrace()
            request
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Method names are compared exactly, so only GET and POST are rewritten.
        if (request.method == "GET") {
            val builder = request.url.newBuilder()
            addQueryParams(builder)
            request = request.newBuilder()
                .url(builder.build())
                .build()
        } else if (request.method == "POST") {
            // FormBody is checked first; MultipartBody is excluded from the JSON path so binary
            // parts are never read as text.
            if (request.body is FormBody) {
                /**
                 * 处理表单形式的 POST 请求
                 * */
                request = rewriteFormBody(request)
            } else if (request.body !is MultipartBody && request.body != null) {
                /**
                 * 处理 Json 格式的 POST 请求, Body 类型不为空，且不是表单格式，也不是 MultipartBody
                 * */
                request = rewriteJsonBody(request)
            }
        }
        // The possibly rewritten request continues down the chain; any IOException from proceeding
        // propagates to the caller.
        return chain.proceed(request)
    }

}
