/*
 * Maps the stored language preference to a Locale and pushes it into the app's resources. Codes
 * are kept under pref_language, where follow_system means the device's primary locale.
 * getSupportedLanguages gives the picker order and getDisplayName the label, with each code shown
 * in its own language except follow_system, which comes from string resources. setLanguage stores
 * the code and then applies it to the given context.
 */
package app.helper

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import app.resources.StringRes
import java.util.Locale

object LanguageManager {
    fun getDisplayName(context: Context, languageCode: String): String = when (languageCode) {
        "follow_system" -> context.getString(StringRes.follow_system)
        "zh-CN" -> "简体中文"
        "zh-TW" -> "繁體中文"
        "zh-HK" -> "繁體中文(香港)"
        "en" -> "English"
        "hi" -> "हिंदी"
        "es" -> "Español"
        "fr" -> "Français"
        "bn" -> "বাংলা"
        "pt" -> "Português"
        "ru" -> "Русский"
        "de" -> "Deutsch"
        "ja" -> "日本語"
        "tl" -> "Tagalog"
        "ko" -> "한국어"
        "th" -> "ภาษาไทย"
        "in" -> "Bahasa Indonesia"
        else -> languageCode
    }

    fun getSupportedLanguages(): List<String> = listOf(
        "follow_system",
        "en",
        "zh-CN",
        "zh-TW",
        "zh-HK",
        "ja",
        "ko",
        "fr",
        "de",
        "es",
        "pt",
        "ru",
        "in",
        "th",
        "bn",
        "hi",
        "tl"
    )

    fun getLanguage(context: Context): String = PreferenceHelper.getInstance()
        .getString("pref_language", "follow_system")

    fun setLanguage(context: Context, languageCode: String) {
        PreferenceHelper.getInstance().putString2("pref_language", languageCode)
        applyLanguage(context, languageCode)
    }

    fun applyLanguage(context: Context, language: String): Context {
        val locale = if (language == "follow_system") {
            if (Build.VERSION.SDK_INT >= 24) {
                Resources.getSystem().configuration.locales.get(0)
            } else {
                Resources.getSystem().configuration.locale
            }
        } else {
            // A code splits on '-' into language and region, so zh-TW becomes Locale(zh, TW) and
            // en becomes Locale(en); a code with two or more dashes falls back to the current
            // default locale.
            val localeArr = language.split("-").toTypedArray()
            when (localeArr.size) {
                1 -> Locale(localeArr[0])
                2 -> Locale(localeArr[0], localeArr[1])
                else -> {
                    Locale.getDefault()
                }
            }
        }

        // The JVM default changes as well, so locale-aware formatting elsewhere in the process
        // follows the choice.
        Locale.setDefault(locale)
        val res = context.resources
        val config = Configuration(res.configuration)

        if (Build.VERSION.SDK_INT >= 24) {
            val localeList = LocaleList(locale)
            config.setLocales(localeList)
        } else {
            config.locale = locale
        }

        config.setLocale(locale)
        // This updates the passed context's resources in place, while the returned context carries
        // the same configuration for callers that need a wrapped context.
        res.updateConfiguration(config, res.displayMetrics)

        return context.createConfigurationContext(config)
    }
}
