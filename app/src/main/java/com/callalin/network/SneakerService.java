/*
 * Declares the app's Retrofit HTTP API plus a few web page address constants. Every endpoint is a
 * POST to a relative path; all but the multipart file upload send one request object as the body,
 * and each reply is wrapped in ApiResponse, typed with a payload class where data is read back.
 * Methods returning Call are sent when the caller executes or enqueues them, while the RxJava
 * Observable ones send on subscription. Most paths sit under vault/auth/, with the rest under
 * code, user, log, guest, cloud, contact, public and onboarding prefixes.
 */
package com.callalin.network;

import com.callalin.data.model.OnboardingSurveyData;
import com.callalin.entity.CloudDirectoryInfo;
import com.callalin.entity.CloudFileInfo;
import com.callalin.entity.ContactConfigInfo;
import com.callalin.entity.DirectoryIdState;
import com.callalin.entity.FileIdState;
import com.callalin.entity.FileUploadResp;
import com.callalin.entity.ReportInfo;
import com.callalin.entity.SignUpOrSignInfo;
import com.callalin.entity.UpdateSyncRequest;
import com.callalin.entity.UserStorageInfo;
import com.callalin.entity.request.AddDirectoryRequest;
import com.callalin.entity.request.ApiRequest;
import com.callalin.entity.request.ConfigRequest;
import com.callalin.entity.request.DeleteFileRequest;
import com.callalin.entity.request.DeleteTrashFileRequest;
import com.callalin.entity.request.DirPasswordOperationRequest;
import com.callalin.entity.request.DirectoryListRequest;
import com.callalin.entity.request.FileListRequest;
import com.callalin.entity.request.GoogleRestoreOrderRequest;
import com.callalin.entity.request.LoginWithThirdPartyAccountRequest;
import com.callalin.entity.request.MoveDirectoryRequest;
import com.callalin.entity.request.MoveFileRequest;
import com.callalin.entity.request.PagingApiRequest;
import com.callalin.entity.request.PlaceOrderRequest;
import com.callalin.entity.request.PremiumFreeTrialRequest;
import com.callalin.entity.request.PremiumTypeRequest;
import com.callalin.entity.request.QueryOrderStateRequest;
import com.callalin.entity.request.ReportSomebodyRequest;
import com.callalin.entity.request.SendCodeRequest;
import com.callalin.entity.request.SetDirectoryCoverRequest;
import com.callalin.entity.request.SignInRequest;
import com.callalin.entity.request.TrashDirectoryRequest;
import com.callalin.entity.request.TrashFileRequest;
import com.callalin.entity.request.UnTrashFileRequest;
import com.callalin.entity.request.UpdateAccountRequest;
import com.callalin.entity.request.UpdateBirthdayRequest;
import com.callalin.entity.request.UpdateDirectoryRequest;
import com.callalin.entity.request.UpdateGenderRequest;
import com.callalin.entity.request.UpdateMottoRequest;
import com.callalin.entity.request.UpdateNicknameRequest;
import com.callalin.entity.request.UploadErrorLogRequest;
import com.callalin.entity.request.UploadImageRequest;
import com.callalin.entity.request.UserCheckCodeRequest;
import com.callalin.entity.request.UserDeleteRequest;
import com.callalin.entity.request.UserSignUpRequest;
import com.callalin.entity.request.ViewProfileByChatIdRequest;
import com.callalin.entity.request.ViewProfileRequest;
import com.callalin.entity.response.ApiResponse;
import com.callalin.entity.response.CommonConfigResponse;
import com.callalin.entity.response.PlaceOrderResp;
import com.callalin.entity.response.PremiumTypeResp;
import com.callalin.entity.response.PremiumUserInfoResp;
import com.callalin.entity.response.QueryPremiumOrderResp;
import com.callalin.entity.response.UploadImageResp;
import com.callalin.entity.response.UserInfo;
import com.callalin.entity.response.UserProfileInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import network.ApiConstants;

public interface SneakerService {

    /**
     * Full page addresses kept as literal strings, independent of ApiConstants.baseUrl.
     */
    String PLP_DOWNLOAD = "https://www.app-images.example/download_whisper.html";
    String PLP_EN_DOWNLOAD = "https://www.app-images.example/download_whisper_en.html";
    String SDK_LIST = "https://www.app-media.example/sdk_list_vault.html";

    /**
     * These pages are joined to ApiConstants.baseUrl by plain concatenation, whereas the method
     * paths below are resolved by Retrofit against its own configured base URL.
     */
    String HELP_CENTER = ApiConstants.baseUrl + "faq_en.html";
    String LOST_HINT = ApiConstants.baseUrl + "prevent_lost_hint.html";
    String PRIVACY = ApiConstants.baseUrl + "private_policy_vault.html";
    String POLICY = ApiConstants.baseUrl + "user_agreement_zh.html";
    String POLICY_EN = ApiConstants.baseUrl + "user_agreement_en.html";

    /**
     * The explicit header marks the body as JSON; the raw ApiResponse return means no payload
     * class is parsed, so callers read only the wrapper.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/code/send.do")
    Call<ApiResponse> sendCheckCode(@Body SendCodeRequest request);

    /**
     * Uses the same body class, UserCheckCodeRequest, as the combined login-or-register call
     * below.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/code/check.do")
    Call<ApiResponse> checkCode(@Body UserCheckCodeRequest request);

    //登录注册二合一
    @Headers("Content-Type:application/json")
    @POST("vault/user/login_register.do")
    Call<ApiResponse<UserInfo>> loginOrRegByCheckCode(@Body UserCheckCodeRequest request);

    /**
     * Returns UserInfo, the same payload type as register and the combined code login.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/user/login.do")
    Call<ApiResponse<UserInfo>> login(@Body SignInRequest request);

    /**
     * Reads SignUpOrSignInfo instead of UserInfo, so its result is handled as a different payload
     * type from the other logins.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/user/third_party/login.do")
    Call<ApiResponse<SignUpOrSignInfo>> loginWithThirdParty(@Body LoginWithThirdPartyAccountRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/user/register.do")
    Call<ApiResponse<UserInfo>> register(@Body UserSignUpRequest request);

    /**
     * Declared with the raw ApiResponse, so no payload is deserialized for this update.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/user/account/update.do")
    Call<ApiResponse> updateAccount(@Body UpdateAccountRequest request);

    /**
     * These two return Observable, so the request goes out only when something subscribes, not
     * when the method is called.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/user/delete/get_code.do")
    Observable<ApiResponse> getAccountDeleteCode(@Body ApiRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/user/delete/confirm.do")
    Observable<ApiResponse> checkAccountDeleteCode(@Body UserDeleteRequest request);

    /**
     * The body class comes from the entity package rather than entity.request like most other
     * requests here.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/storage/updateSync.do")
    Call<ApiResponse> updateSync(@Body UpdateSyncRequest request);

    /**
     * Sends only the generic ApiRequest and reads back a UserStorageInfo payload.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/storage/info.do")
    Call<ApiResponse<UserStorageInfo>> getCloudSettings(@Body ApiRequest request);

    /**
     * 上传用户错误日志
     */
    @Headers("Content-Type:application/json")
    @POST("vault/log/upload.do")
    Call<ApiResponse> uploadErrorLog(@Body UploadErrorLogRequest request);

    /**
     * The payload type is a List of CloudDirectoryInfo, so the response converter builds a list
     * from the reply body.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/directory/list.do")
    Call<ApiResponse<List<CloudDirectoryInfo>>> getDirectoryList(@Body DirectoryListRequest request);

    /**
     * The four profile-field updates share one shape: a single-purpose request class, a JSON
     * header and an untyped result.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/user/update/nickname.do")
    Call<ApiResponse> updateNickname(@Body UpdateNicknameRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/user/update/gender.do")
    Call<ApiResponse> updateGender(@Body UpdateGenderRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/user/update/birthday.do")
    Call<ApiResponse> updateBirthday(@Body UpdateBirthdayRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/user/update/motto.do")
    Call<ApiResponse> updateMotto(@Body UpdateMottoRequest request);

    /**
     * Directory calls from here to moveDirectory each take their own request class and return no
     * typed payload, except queryAllDirIds, which returns a list.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/directory/name/update.do")
    Call<ApiResponse> updateDirectoryName(@Body UpdateDirectoryRequest request);

    /**
     * Reads a list of DirectoryIdState rather than full directory records; queryAllFileIds below
     * does the same for files with FileIdState.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/dir/query_all_ids.do")
    Call<ApiResponse<List<DirectoryIdState>>> queryAllDirIds(@Body ApiRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/directory/add.do")
    Call<ApiResponse> uploadDirectory(@Body AddDirectoryRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/directory/cover/set.do")
    Call<ApiResponse> setDirectoryCover(@Body SetDirectoryCoverRequest request);

    /**
     * Cancel and set send the same DirPasswordOperationRequest class, so only the path tells the
     * two calls apart.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/directory/lock/cancel.do")
    Call<ApiResponse> cancelDirectoryPassword(@Body DirPasswordOperationRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/directory/lock/set.do")
    Call<ApiResponse> setDirectoryPassword(@Body DirPasswordOperationRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/directory/trash.do")
    Call<ApiResponse> trashDirectory(@Body TrashDirectoryRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/directory/move.do")
    Call<ApiResponse> moveDirectory(@Body MoveDirectoryRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/file/query_all_ids.do")
    Call<ApiResponse<List<FileIdState>>> queryAllFileIds(@Body ApiRequest request);

    /**
     * Trash, untrash and move for files each use a dedicated request class and an untyped result.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/file/trash.do")
    Call<ApiResponse> trashFiles(@Body TrashFileRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/file/un_trash.do")
    Call<ApiResponse> untrashFiles(@Body UnTrashFileRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/file/move.do")
    Call<ApiResponse> moveFiles(@Body MoveFileRequest request);

    /**
     * The trash listing takes PagingApiRequest while the main listing takes FileListRequest; both
     * read a List of CloudFileInfo.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/file/trash/list.do")
    Call<ApiResponse<List<CloudFileInfo>>> getTrashFileList(@Body PagingApiRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/file/list.do")
    Call<ApiResponse<List<CloudFileInfo>>> getFileList(@Body FileListRequest request);

    /**
     * Two separate delete paths: one under file/trash/ with DeleteTrashFileRequest and one under
     * file/ with DeleteFileRequest.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/file/trash/delete.do")
    Call<ApiResponse> deleteFilesFromBin(@Body DeleteTrashFileRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/cloud/file/delete.do")
    Call<ApiResponse> deleteFilesFromDirectory(@Body DeleteFileRequest request);

    /**
     * Reads PremiumUserInfoResp from only the generic ApiRequest body.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/premium/info/query.do")
    Call<ApiResponse<PremiumUserInfoResp>> queryPremiumUserInfo(@Body ApiRequest request);

    /**
     * An Observable like the account-deletion pair, so nothing is sent before subscription.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/premium/free_trial/get.do")
    Observable<ApiResponse> getFreeTrial(@Body PremiumFreeTrialRequest request);

    /**
     * The one premium call under vault/guest/ instead of vault/auth/.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/guest/premium/vault/type.do")
    Call<ApiResponse<PremiumTypeResp>> getPremiumTypes(@Body PremiumTypeRequest request);

    /**
     * Returns PlaceOrderResp; the two order queries that follow both read QueryPremiumOrderResp.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/premium/order/place.do")
    Call<ApiResponse<PlaceOrderResp>> placePremiumOrder(@Body PlaceOrderRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/premium/order/query.do")
    Call<ApiResponse<QueryPremiumOrderResp>> queryPremiumOrderState(@Body QueryOrderStateRequest request);

    /**
     * Uses its own restore request class but the same QueryPremiumOrderResp payload as the plain
     * order query.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/premium/order/google/restore.do")
    Call<ApiResponse<QueryPremiumOrderResp>> queryRestoreOrderState(@Body GoogleRestoreOrderRequest request);

    @Multipart
    @POST("vault/cloud/file/upload.do")
    Call<ApiResponse<FileUploadResp>> uploadFile(@Part MultipartBody.Part thumbnail,
                                                 @Part MultipartBody.Part preview,
                                                 @Part MultipartBody.Part keyInfo);

    /**
     * No Content-Type header is declared here, unlike the JSON calls, so the body's type comes
     * from how the converter serializes UploadImageRequest; the result is an Observable.
     */
    @POST("vault/auth/upload/base64/image.do")
    Observable<ApiResponse<UploadImageResp>> uploadImage(@Body UploadImageRequest request);

    /**
     * Both profile lookups read UserProfileInfo; they differ only in the request class,
     * ViewProfileRequest versus ViewProfileByChatIdRequest.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/chat/profile/view.do")
    Call<ApiResponse<UserProfileInfo>> viewOthersProfile(@Body ViewProfileRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/chat/profile/view_by_chat_id.do")
    Call<ApiResponse<UserProfileInfo>> viewOthersProfileByChatId(@Body ViewProfileByChatIdRequest request);

    /**
     * Reads ContactConfigInfo from the generic ApiRequest, on a path outside vault/auth/.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/contact/config.do")
    Call<ApiResponse<ContactConfigInfo>> queryContactConfig(@Body ApiRequest request);

    /**
     * Reporting and the report list are Observables, sent only when subscribed; the list reads a
     * List of ReportInfo.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/auth/profile/report/reportSomebody.do")
    Observable<ApiResponse> reportSomeone(@Body ReportSomebodyRequest request);

    @Headers("Content-Type:application/json")
    @POST("vault/auth/profile/report/list.do")
    Observable<ApiResponse<List<ReportInfo>>> getReportList(@Body ApiRequest request);

    /**
     * Config call under vault/public/, reading CommonConfigResponse from a ConfigRequest body.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/public/config/all.do")
    Call<ApiResponse<CommonConfigResponse>> queryConfig(@Body ConfigRequest request);

    /**
     * Posts OnboardingSurveyData from the data.model package directly as the body, with an untyped
     * ApiResponse result.
     */
    @Headers("Content-Type:application/json")
    @POST("vault/onboarding/survey.do")
    Call<ApiResponse> submitSurvey(@Body OnboardingSurveyData surveyData);
}
