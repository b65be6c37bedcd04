/*
 * Facedown app choices, each with a label string resource. fromName maps null or unknown names to
 * NONE.
 */
package app.facedown

import app.resources.StringRes

enum class FacedownApp(val resId: Int) {
    BROWSER(StringRes.facedown_app_browser),
    CONTACTS(StringRes.facedown_app_contacts),
    MAIL(StringRes.facedown_app_mail),
    SETTINGS(StringRes.facedown_app_settings),
    NONE(StringRes.facedown_app_none);

    companion object {
        fun fromName(name: String?): FacedownApp =
            entries.find { it.name == name } ?: NONE
    }
}
