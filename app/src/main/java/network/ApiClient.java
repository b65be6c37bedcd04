package network;

import com.callalin.application.SneakerApplication;
import com.callalin.network.SneakerService;
import com.callalin.util.CustomHttpLoggingInterceptor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.helper.AppUtils;

public abstract class ApiClient {
    private static final Interceptor headerInterceptor = (chain) -> {
        return addCommonHeaders(chain);
    };

    /**
     * Level NONE keeps this interceptor in the chain but logs nothing.
     */
    private static final CustomHttpLoggingInterceptor loggingInterceptor = (new CustomHttpLoggingInterceptor()).setLevel(CustomHttpLoggingInterceptor.Level.NONE);
    private static final OkHttpClient client;

    static OkHttpClient getClient() {
        return client;
    }

    public static SneakerService getService() {
        return ApiClient . ServiceHolder.service;
    }

    // The app headers are attached to the response, which keeps the original request.
    private static Response addCommonHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request.newBuilder().build());
        // The locale is read on every call, so a locale change applies to the next request without
        // rebuilding the client.
        return response.newBuilder().request(request).addHeader("appType", "10002").addHeader("appVersion", "236001").addHeader("locale", AppUtils.getLocaleString()).build();
    }

    private static ObservableSource applySchedulers(Observable observable) {
        // Upstream work runs on the IO pool, and results reach subscribers on the Android main
        // thread.
        return observable . subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static ObservableTransformer getSchedulerTransformer() {
        return (upstream) -> applySchedulers(upstream);
    }

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        long timeout;
        // Debug builds wait 300 s (5 min) to connect and to read; release builds wait 120 s (2
        // min).
        if (AppUtils.isDebug()) {
            timeout = 300L;
        } else {
            timeout = 120L;
        }

        OkHttpClient.Builder configured = builder.connectTimeout(timeout, TimeUnit.SECONDS);
        long readTimeout;
        if (AppUtils.isDebug()) {
            readTimeout = 300L;
        } else {
            readTimeout = 120L;
        }

        // Interceptors run in the order added. Logging is innermost, so its response lacks the
        // headers that headerInterceptor adds.
        client = configured.readTimeout(readTimeout, TimeUnit.SECONDS).addInterceptor(new PremiumGradients(SneakerApplication.getInstance())).addInterceptor(headerInterceptor).addInterceptor(loggingInterceptor).build();
    }

    /**
     * Holder class: Retrofit is built on the first getService() call, not when ApiClient loads.
     */
    public abstract static class ServiceHolder {
        static Retrofit retrofit;
        static SneakerService service;

        static {
            // baseUrl is captured here once; later changes to it are ignored.
            retrofit = (new Retrofit.Builder()).baseUrl(ApiConstants.baseUrl).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).client(ApiClient.getClient()).build();
            service = retrofit.create(SneakerService.class);
        }
    }
}
