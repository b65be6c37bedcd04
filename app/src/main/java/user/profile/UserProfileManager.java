/*
 * Singleton that resolves user profile info in three tiers: an in-memory map, a JSON string
 * persisted through MmkvPrefs, then a network request. Further requests for a user whose request
 * is in flight are queued and answered together on success. On error the flag is cleared and
 * queued listeners are dropped without a callback. Network results reach both caches through
 * saveProfile, which callers may also use directly. The maps are ArrayMaps with no locking, so all
 * access must come from one thread.
 */
package user.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.callalin.application.SneakerApplication;
import com.callalin.entity.request.ViewProfileByChatIdRequest;
import com.callalin.entity.request.ViewProfileRequest;
import com.callalin.entity.response.ApiResponse;
import com.callalin.entity.response.UserProfileInfo;
import com.callalin.interfaces.ApiResponseCallback;
import com.callalin.manager.UserProfileListener;
import com.callalin.util.GsonUtil;

import network.ApiClient;

import app.helper.MmkvPrefs;

import java.util.ArrayList;
import java.util.List;

public class UserProfileManager {
    /**
     * Keyed by cacheKey(userId), holding parsed UserProfileInfo objects.
     */
    private final ArrayMap profileCache = new ArrayMap<>();
    /**
     * Keyed by the raw userId; true while a request for that user is in flight.
     */
    private final ArrayMap loadingFlags = new ArrayMap<>();
    private final ArrayMap<String, List<UserProfileListener>> pendingListeners = new ArrayMap<>();
    /**
     * Captured once when the singleton is built, so the application instance must exist by then.
     */
    private final Context context = SneakerApplication.getInstance();

    public static UserProfileManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String cacheKey(String userId) {
        // E.g. user 42 maps to "profile_info42", the key used in both memory and persisted
        // storage.
        return "profile_info" + userId;
    }

    private boolean isSneakerId(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith("sneaker_");
    }

    private void notifyInfoChanged(UserProfileListener listener, UserProfileInfo info) {
        if (listener != null) {
            listener.onInfoChanged(info);
        }
    }

    public void requestProfile(String userId, UserProfileListener listener) {
        loadProfile(userId, listener);
    }

    public void loadProfile(String userId, UserProfileListener listener) {
        String key = cacheKey(userId);

        // memory cache first, then persisted cache, then network
        UserProfileInfo cachedInfo = (UserProfileInfo) profileCache.get(key);
        // A hit calls the listener synchronously, before loadProfile returns.
        if (cachedInfo != null) {
            notifyInfoChanged(listener, cachedInfo);
            return;
        }

        String cached = MmkvPrefs.getStringWithContext(key, SneakerApplication.getInstance());
        // The parsed profile is promoted to memory, so later lookups skip JSON parsing.
        if (!TextUtils.isEmpty(cached)) {
            UserProfileInfo info = GsonUtil.fromJson(cached, UserProfileInfo.class);
            profileCache.put(key, info);
            notifyInfoChanged(listener, info);
            return;
        }

        fetchProfile(userId, listener);
    }

    private void fetchProfile(String userId, UserProfileListener listener) {
        // Flags are keyed by the raw userId, not the cache key. While a request is in flight,
        // further listeners are queued and notified when it succeeds.
        Boolean loading = (Boolean) loadingFlags.get(userId);
        // The first caller's listener is held by the request callback itself; only later callers
        // go into the pending list.
        if (loading != null && loading) {
            List<UserProfileListener> waiting = pendingListeners.get(userId);
            if (waiting == null) {
                waiting = new ArrayList<>();
                pendingListeners.put(userId, waiting);
            }
            waiting.add(listener);
            return;
        }
        loadingFlags.put(userId, true);

        // chat ids carry the "sneaker_" prefix, others are numeric user ids
        if (isSneakerId(userId)) {
            ViewProfileByChatIdRequest request = new ViewProfileByChatIdRequest();
            request.setChatUserId(userId);

            ApiClient.getService().viewOthersProfileByChatId(request)
                    .enqueue(new ApiResponseCallback<ApiResponse<UserProfileInfo>>() {
                        @Override
                        public void onSuccess(ApiResponse<UserProfileInfo> response) {
                            // Caches are written before any listener runs, so a listener that
                            // calls loadProfile again gets the memory copy.
                            saveProfile(userId, response.getData());
                            notifyInfoChanged(listener, response.getData());
                            notifyPending(userId, response.getData());
                        }

                        @Override
                        public void onError(int statusCode, String message) {
                            // Clearing the flag lets the next loadProfile send a new request;
                            // waiting listeners are never called.
                            loadingFlags.put(userId, false);
                            pendingListeners.remove(userId);
                        }
                    });

        } else {
            ViewProfileRequest request = new ViewProfileRequest();
            request.setViewUserId(Long.parseLong(userId));

            ApiClient.getService().viewOthersProfile(request)
                    .enqueue(new ApiResponseCallback<ApiResponse<UserProfileInfo>>() {
                        @Override
                        public void onSuccess(ApiResponse<UserProfileInfo> response) {
                            saveProfile(userId, response.getData());
                            notifyInfoChanged(listener, response.getData());
                            notifyPending(userId, response.getData());
                        }

                        @Override
                        public void onError(int statusCode, String message) {
                            loadingFlags.put(userId, false);
                            pendingListeners.remove(userId);
                        }
                    });
        }
    }

    /**
     * Stores the profile info in the memory cache and the persisted cache.
     */
    public void saveProfile(String userId, UserProfileInfo info) {
        String key = cacheKey(userId);

        profileCache.put(key, info);
        // Stored as JSON under the same key loadProfile reads back.
        MmkvPrefs.putStringWithContext(key, GsonUtil.toJson(info), context);
    }

    private void notifyPending(String userId, UserProfileInfo info) {
        // The queue is removed before notifying, so a listener that starts another load gets a
        // fresh queue.
        List<UserProfileListener> waiting = pendingListeners.remove(userId);
        if (waiting != null) {
            for (UserProfileListener waitingListener : waiting) {
                notifyInfoChanged(waitingListener, info);
            }
        }
    }

    private UserProfileManager() {
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM does
     * once, on the first getInstance call.
     */
    public static abstract class InstanceHolder {
        static UserProfileManager INSTANCE = new UserProfileManager();
    }

}
