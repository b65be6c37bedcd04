/*
 * Stand-in for the app's own backend server (see BackendServer): the data it keeps. Accounts,
 * sessions, profiles, premium state, orders, cloud albums and cloud file records live in memory and
 * in <data folder>/state.json; mailed check codes live in memory only. Field names follow the
 * app's entities (com.callalin.entity.*), so a record is sent as it is stored.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BackendState {
    long nextUid = 10001;
    /** uid -> user */
    Map<Long, User> users = new LinkedHashMap<>();
    /** sessionKey -> uid */
    Map<String, Long> sessions = new LinkedHashMap<>();
    List<Order> orders = new ArrayList<>();
    List<Report> reports = new ArrayList<>();
    List<JsonObject> surveys = new ArrayList<>();
    /** The public config (CommonConfigResponse). */
    JsonObject config = defaultConfig();
    /** The contact config (ContactConfigInfo). */
    JsonObject contact = defaultContact();

    static final class User {
        long uid;
        String account;
        String thirdPartyType;
        String thirdPartyId;
        String nickName;
        /** Relative to the base URL, e.g. "avatars/10001_1700000000000.jpg". */
        String profileUrl;
        int gender;
        String birthDate;
        String motto;
        boolean autoSync;
        boolean autoSyncUnderCellular;
        Premium premium = new Premium();
        Map<String, Dir> dirs = new LinkedHashMap<>();
        Map<String, CloudFile> files = new LinkedHashMap<>();
    }

    /** As PremiumUserInfoResp. Only BackendServer.setPaidPremiumForTest ever makes it VALID. */
    static final class Premium {
        String startTime;
        String endTime;
        String uid;
        String premiumLevel;
        String premiumState = "NONE";
        int premiumMonth;
        int premiumType;
        long storage;
    }

    /** As CloudDirectoryInfo; fileCount is counted when the album is sent. */
    static final class Dir {
        String dirId;
        String uid;
        String directoryName;
        String coverUrl;
        String coverFileId;
        String dirPassword;
        String directoryType;
        boolean locked;
        int state;
        int fileCount;
        String mode;
        String parentDirId;
        String createdTime;
        String updatedTime;
    }

    /** As CloudFileInfo; url and thumbnailUrl are kept relative to the base URL. */
    static final class CloudFile {
        String fileId;
        String uid;
        String url;
        String dirId;
        String srcPath;
        String format;
        int type;
        int state;
        String updateTime;
        String createdTime;
        String srcDir;
        long fileSize;
        String md5;
        String fileName;
        boolean isEncrypted;
        String encryptedKey;
        String encryptedAlgorithm;
        String thumbnailUrl;
        String mode;
        /** Bytes kept on disk (after encryption), counted as used cloud space. */
        long storedSize;
    }

    /** An order is placed and stays unpaid: nothing here takes a payment. */
    static final class Order {
        String orderId;
        long uid;
        String premiumTypeId;
        String payType;
        String deviceInfo;
        String state = "PENDING";
        String createdTime;
    }

    static final class Report {
        long reporterUid;
        Long reporteeUid;
        String reportContent;
        String createdTime;
    }

    private static JsonObject defaultConfig() {
        JsonObject o = new JsonObject();
        o.addProperty("isAdOpen", true);
        o.addProperty("isAdRetryOpen", false);
        o.addProperty("isShowPlpAd", false);
        return o;
    }

    private static JsonObject defaultContact() {
        JsonObject o = new JsonObject();
        o.addProperty("email", "support@app-host.example");
        return o;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    static BackendState load(File file) throws IOException {
        if (!file.isFile()) {
            return new BackendState();
        }
        BackendState state = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                BackendState.class);
        return state != null ? state : new BackendState();
    }

    void save(File file) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        Files.write(tmp.toPath(), GSON.toJson(this).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
