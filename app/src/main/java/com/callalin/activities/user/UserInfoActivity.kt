/*
 * Shows a user's profile and, when it is the signed-in user's own, lets them change avatar,
 * nickname, motto, gender and birthday; for anyone else it offers a report action instead.
 * initData takes the ids from the Intent, and initView then uses isSelfProfile to choose which
 * views and listeners to enable before calling loadUserInfo. loadUserInfo fills the screen from
 * the locally cached UserInfo for the own profile, or from UserProfileManager for another user.
 * Edits come either from pickers on this screen or from child activities whose results return
 * through onActivityResult by request code. Each update request writes the new value into the
 * cached UserInfo only once the server reports success.
 */
package com.callalin.activities.user

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import com.zenvaro.terence.sneaker.databinding.ActivityUserInfoBinding
import com.callalin.activities.SelectTypeActivity
import com.callalin.activities.base.BaseActivity
import com.callalin.entity.ReportInfo
import com.callalin.entity.request.ApiRequest
import com.callalin.entity.request.ReportSomebodyRequest
import com.callalin.entity.request.UpdateBirthdayRequest
import com.callalin.entity.request.UpdateGenderRequest
import com.callalin.entity.request.UpdateMottoRequest
import com.callalin.entity.request.UpdateNicknameRequest
import com.callalin.entity.request.UploadImageRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.entity.response.UploadImageResp
import com.callalin.entity.response.UserInfo
import com.callalin.entity.response.UserProfileInfo
import com.callalin.util.ImageSelectHelper
import com.callalin.util.UserHelper
import network.ApiClient
import network.ResponseObserver
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.helper.AppUtils
import app.helper.ThemeColors
import app.resources.ColorRes
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds
import user.profile.UserProfileManager
import com.bumptech.glide.Glide
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar
import java.util.Date

/**
 * All clicks go to the single onClick below, which dispatches on the view id. Only the views
 * registered in initView for the current mode can reach it.
 */
class UserInfoActivity : BaseActivity(), View.OnClickListener {
    private val TAG = "UserInfoActivity"

    /**
     * Assigned at the start of initView. Every view access in this class goes through it, so
     * touching a view before initView throws, as with any unset lateinit property.
     */
    private lateinit var mBinding: ActivityUserInfoBinding

    /**
     * Created in initView. Its onResult callback hands the picked image to uploadAvatar, and any
     * request codes it starts come back through the last branch of onActivityResult.
     */
    private lateinit var imageSelectHelper: ImageSelectHelper

    private var gender = 0
    private lateinit var nickName: String
    private lateinit var motto: String
    /**
     * Both ids stay empty when the Intent omits them, and that case counts as the user's own
     * profile. userId is compared with the cached uid, while chatUserId is the id whose profile
     * gets requested.
     */
    private var userId = ""
    private var chatUserId = ""
    /**
     * Reasons fetched from the server on the first report tap. They are kept here so later taps
     * open the dialog without another request.
     */
    private var reportList: List<ReportInfo>? = null
    private var userProfile: UserProfileInfo? = null
    override fun recycleData() {}

    override fun initData() {
        // isSelfProfile reads these two fields, so they must be set before initView runs. A
        // present extra whose value is null throws here because of the non-null assertion.
        if (intent.hasExtra("user_id")) {
            userId = intent.getStringExtra("user_id")!!
        }
        if (intent.hasExtra("chat_user_id")) {
            chatUserId = intent.getStringExtra("chat_user_id")!!
        }
    }

    override fun initView() {
        mBinding = ActivityUserInfoBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.toolBar!!.tvTitle!!.setText(StringRes.profile)
        mBinding.toolBar!!.ivBack.setOnClickListener(this)
        // Own profile: the editable rows get click listeners and the report entry is hidden.
        // Another user's profile: the birthday, account and edit arrows are hidden and only the
        // report entry is clickable.
        if (isSelfProfile) {
            mBinding.tvBirthday!!.setOnClickListener(this)
            mBinding.tvGender!!.setOnClickListener(this)
            mBinding.tvMotto!!.setOnClickListener(this)
            mBinding.tvNickname!!.setOnClickListener(this)
            mBinding.tvChangeAccount!!.setOnClickListener(this)
            mBinding.ivProfile.setOnClickListener(this)
            mBinding.tvReport.visibility=View.GONE
            val account = getString(StringRes.change_account)
            val spannableString = SpannableString(account)
            // The underline covers the whole label, from 0 to its length, with no span flags.
            spannableString.setSpan(UnderlineSpan(), 0, account.length, 0)
            mBinding.tvChangeAccount!!.text=spannableString
        } else {
            mBinding.layoutBirthday!!.visibility=View.GONE
            mBinding.tvBirthdayHint!!.visibility=View.GONE
            mBinding.tvAccount!!.visibility=View.GONE
            mBinding.arrowNickname!!.visibility=View.GONE
            mBinding.arrowGender!!.visibility=View.GONE
            mBinding.arrowMotto!!.visibility=View.GONE
            mBinding.arrowBirthday!!.visibility=View.GONE
            mBinding.tvReport!!.visibility=View.VISIBLE
            mBinding.tvReport!!.setOnClickListener(this)
        }

        imageSelectHelper = ImageSelectHelper(null, this)
        imageSelectHelper.setListener(object : ImageSelectHelper.ImagePickListener {
            override fun onError(msg: String) {
                AppUtils.showToastMessage(this@UserInfoActivity, msg)
            }

            // The progress bar shown here is hidden again in uploadAvatar's result callback, or in
            // its error callback if the upload fails.
            override fun onResult(uri: Uri) {
                mBinding.pbProgressBar!!.visibility = View.VISIBLE
                uploadAvatar(uri)
            }
        })
        // Called last so that the binding, the listeners and imageSelectHelper all exist before
        // any data arrives.
        loadUserInfo()
    }

    private val isSelfProfile: Boolean
        get() {
            // Worked cases: both ids empty gives true; userId "42" with a cached uid of 42 gives
            // true; no cached UserInfo gives false. A chatUserId on its own does not make the
            // profile the user's own.
            if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(chatUserId)) {
                return true
            }
            val userInfo: UserInfo? = UserHelper.getUserInfo(this)
            return if (userInfo != null) {
                TextUtils.equals(userId, userInfo.uid.toString())
            } else false
        }

    private fun loadUserInfo() {
        if (isSelfProfile) {
            val userInfo: UserInfo? = UserHelper.getUserInfo(this)
            if (userInfo != null) {
                updateGenderText(userInfo.gender)
                val nickName = userInfo.nickName
                // Nicknames that contain the five-asterisk run are not shown, so the layout's
                // default text stays in place.
                if (!nickName.isNullOrEmpty() && !nickName.contains("*****")) {
                    mBinding.tvNickname!!.text = nickName
                }

                val motto = userInfo.motto
                if (!TextUtils.isEmpty(motto)) {
                    mBinding.tvMotto!!.text = motto
                }
                val birthday = userInfo.birthDate
                if (!TextUtils.isEmpty(birthday)) {
                    // Only the part before the first space is shown. For example, "1990-05-01
                    // 00:00:00" displays as "1990-05-01".
                    mBinding.tvBirthday!!.text = birthday!!.split(" ")[0]
                }
                mBinding.tvAccount!!.text = AppUtils.maskAccount(userInfo.account)
                // For the own profile the avatar is set to the male drawable from resources,
                // whatever the cached gender or profileUrl.
                mBinding.ivProfile.setImageResource(DrawableRes.ic_profile_man)
            }
        } else {
            UserProfileManager.getInstance()
                .requestProfile(chatUserId) { userProfileInfo: UserProfileInfo? ->
                    if (AppUtils.isActivityAlive(this@UserInfoActivity)) {
                        mBinding.tvReport.text = getString(StringRes.tv_report_sb, userProfileInfo?.nickName)
                        // reportUser reads uid from this field. Until the profile arrives it is
                        // null, and no report is sent.
                        userProfile = userProfileInfo
                        mBinding.tvNickname!!.text = userProfileInfo?.nickName

                        if (!TextUtils.isEmpty(userProfileInfo?.motto)) {
                            mBinding.tvMotto!!.text = userProfileInfo?.motto
                        } else {
                            mBinding.tvMotto!!.text = getString(StringRes.this_guy_leave_nothing)
                            mBinding.tvMotto.setTextColor( resources.getColor(
                                ColorRes.hint_color
                            )
                            )
                        }
                        // A gender code of 0 hides the whole gender row. Codes 1 and 2 go through
                        // updateGenderText.
                        val gender = userProfileInfo?.gender as Int
                        if (gender != 0) {
                            updateGenderText(userProfileInfo.gender)
                        } else {
                            mBinding.layoutGender.visibility = View.GONE
                        }
                        if (!TextUtils.isEmpty(userProfileInfo.avatarUrl)) {
                            Glide.with(this@UserInfoActivity).load(userProfileInfo.avatarUrl)
                                .into(mBinding.ivProfile)
                        } else {
                            // With no avatar URL, the gender decides the placeholder. A code
                            // outside 1 and 2 leaves the layout's default image.
                            updateGenderIcon(gender)
                        }
                    }
                }
        }
    }

    private fun showReportDialog(reports: List<ReportInfo>?) {
        val itemCount = reports?.size!!
        // The labels keep the order of reports, so the tapped index `which` selects the matching
        // ReportInfo passed to reportUser.
        val itemArray = Array(itemCount) { "" }
        reports!!.forEachIndexed { i, report ->
            itemArray[i] = report.reportContent
        }
        val dialog = AlertDialog.Builder(this)
        dialog.setItems(itemArray) { dialog1: DialogInterface?, which: Int ->
            reportUser(
                this@UserInfoActivity,
                reports[which]
            )
        }.show()
    }

    // gender codes: 1 = female, 2 = male
    private fun updateGenderText(gender: Int) {
        // Gender text is written into tvGender. Codes other than 1 and 2 leave its current
        // text in place.
        if (gender == 1) {
            mBinding.tvGender!!.setText(StringRes.gender_female)
        } else if (gender == 2) {
            mBinding.tvGender!!.setText(StringRes.gender_male)
        }
    }

    /**
     * Code 1 sets both the female label and the female avatar. Code 2 only swaps the avatar to the
     * male drawable. Any other code changes nothing.
     */
    private fun updateGenderIcon(gender: Int) {
        if (gender == 1) {
            mBinding.tvGender!!.setText(StringRes.gender_female)
            mBinding.ivProfile.setImageResource(DrawableRes.ic_profile_women)
        } else if (gender == 2) {
            mBinding.ivProfile.setImageResource(DrawableRes.ic_profile_man)
        }
    }

    private fun uploadAvatar(uri: Uri) {
        // The block runs on an AsyncTask background thread, so the base64 encoding of the image is
        // kept off the main thread.
        AsyncTask.execute {
            var format: String? = null
            val path = uri.path
            // The format is the text after the last dot in the file name, e.g. "/p/a.jpg" gives "jpg".
            // With no dot in the file name, no format is set.
            val formatIndex = path?.lastIndexOf(".")
            // The dot must come after the last slash. For "/p.d/a", the dot is at index 2 and the
            // slash at 3, so no format is set.
            if (path != null && formatIndex != null && formatIndex > path.lastIndexOf("/")) {
                format = path?.substring(formatIndex + 1)
            }
            val request = UploadImageRequest()
            // The request carries the whole image as base64 together with the extension found
            // above, or null when there is none.
            request.setBase64(AppUtils.imageUriToBase64(uri))
            request.setFormat(format)
            ApiClient.getService().uploadImage(request)
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(ResponseObserver({ result: Any? ->
                    val resp = result as UploadImageResp?
                    val userInfo = UserHelper.getUserInfo(this)
                    // The new avatar URL is written into the cached UserInfo before any check on
                    // resp. A null response therefore stores a null profileUrl.
                    if (userInfo != null) {
                        userInfo.profileUrl = resp?.avatarUrl
                        UserHelper.trySaveUserInfo(this, userInfo)
                    }
                    // The progress bar is hidden and the new image loaded only when a response
                    // object is present.
                    if (resp != null) {
                        mBinding.pbProgressBar!!.visibility = View.GONE
                        Glide.with(this).load(resp.avatarUrl).into(mBinding.ivProfile)
                    }
                   }) { responeThrowable: Any? ->
                    mBinding.pbProgressBar!!.visibility = View.GONE
                    AppUtils.showToastObject(this@UserInfoActivity, responeThrowable)
                })
        }
    }

    private fun updateGender2(gender: Int) {
        // The field keeps the last chosen code. The label has already been changed by the dialog
        // before this request goes out.
        this.gender = gender
        val request = UpdateGenderRequest()
        request.gender = gender
        ApiClient.getService().updateGender(request)
            .enqueue(object : Callback<ApiResponse<*>?> {
                override fun onFailure(call: Call<ApiResponse<*>?>, t: Throwable) {
                    AppUtils.logTagged(TAG, "on failure =" + t.message)
                }

                override fun onResponse(
                    call: Call<ApiResponse<*>?>,
                    response: Response<ApiResponse<*>?>
                ) {
                    // The cached gender changes only when the HTTP call succeeds and the body
                    // reports success. A failed or unsuccessful call only writes a log line, so
                    // the label keeps the picked value while the cache keeps the old one.
                    if (AppUtils.isResponseOk(response)) {
                        if (response.body()?.isSuccess as Boolean) {
                            val userInfo: UserInfo? = UserHelper.getUserInfo(this@UserInfoActivity)
                            if (userInfo != null) {
                                userInfo.gender = gender
                                UserHelper.trySaveUserInfo(this@UserInfoActivity, userInfo)
                            }
                            AppUtils.logTagged(TAG, "success =")
                        } else {
                            AppUtils.logTagged(TAG, "fail ")
                        }
                    }
                }
            })
    }

    private fun updateMotto2(motto: String) {
        val request = UpdateMottoRequest()
        request.motto = motto
        ApiClient.getService().updateMotto(request)
            .enqueue(object : Callback<ApiResponse<*>?> {
                override fun onFailure(call: Call<ApiResponse<*>?>, t: Throwable) {
                    AppUtils.logTagged(TAG, "on failure =" + t.message)
                }

                override fun onResponse(
                    call: Call<ApiResponse<*>?>,
                    response: Response<ApiResponse<*>?>
                ) {
                    // Same success rules as the gender update. Here, though, the motto view is
                    // updated only on success, and a rejection shows the server's message as a
                    // toast.
                    if (AppUtils.isResponseOk(response)) {
                        if (response.body()?.isSuccess as Boolean) {
                            val userInfo: UserInfo? = UserHelper.getUserInfo(this@UserInfoActivity)
                            if (userInfo != null) {
                                userInfo.motto = motto
                                UserHelper.trySaveUserInfo(this@UserInfoActivity, userInfo)
                            }
                            mBinding.tvMotto!!.text = motto
                            AppUtils.logTagged(TAG, "success =")
                        } else {
                            AppUtils.logTagged(TAG, "fail ")
                            AppUtils.showToastMessage(mActivity, response.body()?.msg)
                        }
                    }
                }
            })
    }

    private fun updateNickname2(nickname: String) {
        val request = UpdateNicknameRequest()
        request.setNickName(nickname)
        ApiClient.getService().updateNickname(request)
            .enqueue(object : Callback<ApiResponse<*>?> {
                override fun onFailure(call: Call<ApiResponse<*>?>, t: Throwable) {
                    AppUtils.logTagged(TAG, "on failure =" + t.message)
                }

                override fun onResponse(
                    call: Call<ApiResponse<*>?>,
                    response: Response<ApiResponse<*>?>
                ) {
                    if (AppUtils.isResponseOk(response)) {
                        // The label and the cache change together, and only when the server
                        // accepts the nickname. A rejection shows the server's message as a toast.
                        if (response.body()?.isSuccess as Boolean) {
                            mBinding.tvNickname!!.text = nickname
                            val userInfo: UserInfo? = UserHelper.getUserInfo(this@UserInfoActivity)
                            if (userInfo != null) {
                                userInfo.nickName = nickname
                                UserHelper.trySaveUserInfo(this@UserInfoActivity, userInfo)
                            }
                            AppUtils.logTagged(TAG, "success =")
                        } else {
                            AppUtils.logTagged(TAG, "fail ")
                            AppUtils.showToastMessage(mActivity, response.body()?.msg)
                        }
                    }
                }
            })
    }

    private fun updateBirthday2(birthday: String) {
        val request = UpdateBirthdayRequest()
        request.setBirthday(birthday)
        ApiClient.getService().updateBirthday(request)
            .enqueue(object : Callback<ApiResponse<*>?> {
                override fun onFailure(call: Call<ApiResponse<*>?>, t: Throwable) {
                    AppUtils.logTagged(TAG, "on failure =" + t.message)
                }

                override fun onResponse(
                    call: Call<ApiResponse<*>?>,
                    response: Response<ApiResponse<*>?>
                ) {
                    // The picker has already shown the new date. Only the cached birthDate waits
                    // for server success, so a rejection is logged while the view still shows the
                    // picked date.
                    if (AppUtils.isResponseOk(response)) {
                        if (response.body()?.isSuccess as Boolean) {
                            val userInfo: UserInfo? = UserHelper.getUserInfo(this@UserInfoActivity)
                            if (userInfo != null) {
                                userInfo.birthDate = birthday
                                UserHelper.trySaveUserInfo(this@UserInfoActivity, userInfo)
                            }
                            AppUtils.logTagged(TAG, "success =")
                        } else {
                            AppUtils.logTagged(TAG, "fail ")
                        }
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        // Request codes pair with the branches in onActivityResult: 10004 for motto, 10005 for
        // nickname, 10001 for choosing the avatar source, and 10006 for the account change.
        when (v?.id) {
            ViewIds.iv_back -> finish()
            ViewIds.tvReport -> onReportClick()
            ViewIds.tvGender -> showGenderDialog()
            ViewIds.tvBirthday -> showBirthdayPicker(v)
            ViewIds.tvMotto -> startActivityForResult(
                Intent(
                    this,
                    EditMottoActivity::class.java
                ), 10004
            )
            ViewIds.tvNickname -> startActivityForResult(
                Intent(
                    this,
                    EditNicknameActivity::class.java
                ), 10005
            )
            ViewIds.ivProfile -> startActivityForResult(
                Intent(
                    this,
                    SelectTypeActivity::class.java
                ), 10001
            )
            // The 10006 result re-reads the account from the cache whatever result code comes
            // back.
            ViewIds.tvChangeAccount -> startActivityForResult(
                Intent(mActivity, UpdateUsernameActivity::class.java),
                10006
            )

        }

    }

    private fun onReportClick() {
        // When the cached list is null or empty, the list is requested again. An empty server
        // reply therefore triggers another request on the next tap.
        if (!AppUtils.isListEmpty(reportList)) {
            showReportDialog(reportList)
        } else {
            ApiClient.getService().getReportList((AppUtils.prepareRequest(this, ApiRequest()) as ApiRequest))
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(ResponseObserver({ result: Any? ->
                    @Suppress("UNCHECKED_CAST")
                    val resp = result as List<ReportInfo>?
                    reportList = resp
                    // reportList is assigned before the dialog opens, so the next tap reuses it
                    // without a new request.
                    showReportDialog(resp)
                }) { responeThrowable: Any? ->
                    AppUtils.showToastObject(this@UserInfoActivity, responeThrowable)
                })
        }
    }

    private fun showGenderDialog() {
        val alertBuilder = AlertDialog.Builder(
            this
        )
        val arrayAdapter = ArrayAdapter<String>(this, LayoutRes.select_dialog_singlechoice)
        val genderList = arrayOf(
            getString(StringRes.gender_male),
            getString(StringRes.gender_female)
        )
        for (i in genderList.indices) {
            arrayAdapter.add(genderList[i])
        }
        alertBuilder.setNegativeButton(
            getString(StringRes.cancel)
        ) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        }
        alertBuilder.setAdapter(arrayAdapter) { dialog: DialogInterface, which: Int ->
            val strName = arrayAdapter.getItem(which)
            Log.i("Selected Item : ", strName!!)
            mBinding.tvGender!!.setText( arrayAdapter.getItem(which))
            // Dialog index 0 is male and maps to code 2; index 1 is female and maps to code 1. The
            // label is set at once, and the server update follows.
            val genderType = if (which == 0) 2 else 1
            updateGenderText(genderType)
            updateGender2(genderType)
            dialog.dismiss()
        }
        alertBuilder.show()
    }

    private fun showBirthdayPicker(v: View?) {
        // Let Y be the current year. The picker allows dates from the same day in Y-80 up to
        // today, and it opens on today's date in Y-25.
        val calendar = Calendar.getInstance()
        val y = calendar[Calendar.YEAR]
        val c1 = Calendar.getInstance()
        c1[Calendar.YEAR] = y - 80
        val c2 = Calendar.getInstance()
        c2[Calendar.YEAR] = y - 25
        TimePickerBuilder(this@UserInfoActivity) { selected: Date, test: View? ->
            try {
                // The full formatted string is sent to the server. The view shows only the part
                // before the first space, matching what loadUserInfo shows.
                val date = AppUtils.formatDate(
                    selected.time,
                    AppUtils.secondDateFormat
                )
                mBinding.tvBirthday!!.text = date!!.split(" ")[0]
                updateBirthday2(date)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.setSubmitColor(ThemeColors.getPrimaryColor(this@UserInfoActivity))
            .setRangeDate(c1, calendar)
            .setDate(c2)
            .setCancelColor(ThemeColors.getPrimaryColor(this@UserInfoActivity))
            .setLabel("", "", "", "", "", "")
            .build().show(v)
    }

    /**
     * Sends the chosen reason together with the uid of the loaded profile. Success shows a fixed
     * toast, and errors are passed to showToastObject.
     */
    fun reportUser(context: Context, reportInfo: ReportInfo) {
        val request = ReportSomebodyRequest()
        request.reportInfo = reportInfo
        request.reporteeUid = userProfile?.uid ?: return
        ApiClient.getService().reportSomeone(request)
            .compose(ApiClient.getSchedulerTransformer())
            .subscribe(ResponseObserver({ resp: Any? ->
                AppUtils.showToastMessage(
                    this@UserInfoActivity,
                    getString(StringRes.report_success)
                )
               }) { responeThrowable: Any? ->
                AppUtils.showToastObject(this@UserInfoActivity, responeThrowable)
            })
    }

    /**
     * Results are routed by request code. Nickname and motto need RESULT_OK and a non-null Intent,
     * while the avatar branch reads its choice from the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10005 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The extra must be present, because the non-null assertion throws if
                // EditNicknameActivity returns OK without it.
                nickName = data.getStringExtra("nick_name")!!
                updateNickname2(nickName)
            }
        } else if (requestCode == 10004 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                motto = data.getStringExtra("motto")!!
                updateMotto2(motto)
            }
        } else if (requestCode == 10001) {
            // result code carries the image source picked in SelectTypeActivity
            if (resultCode == 10402) {
                // Result code 10402 starts the gallery pick and 10403 starts the camera. Both
                // later return through the last branch and then reach onResult.
                imageSelectHelper.pickImage()
            } else if (resultCode == 10403) {
                imageSelectHelper.takePicture()
            }
        } else if (requestCode == 10006) {
            // The account may have changed in UpdateUsernameActivity, so the masked account is
            // read again from the cache.
            val userInfo: UserInfo? = UserHelper.getUserInfo(this)
            if (userInfo != null) {
                mBinding.tvAccount!!.text = AppUtils.maskAccount(userInfo.account)
            }
        } else {
            // Every other request code, including those started by pickImage and takePicture, is
            // handed to the helper, which ends in its onResult or onError callback.
            imageSelectHelper!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {}
}
