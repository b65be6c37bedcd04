/*
 * Turns compact period codes such as "P1W" into localized text by reading fixed character
 * positions: the second character is the count and the third is the unit. formatFreeTrialPeriod
 * prefixes the free_trial label, while formatSubscriptionPeriod returns only the count and the
 * unit. Both return an empty string for empty input or input shorter than three characters, and
 * neither reads the first character.
 */
package trial

import android.content.Context
import android.text.TextUtils
import app.resources.StringRes

object TrialPeriodFormatter {
    fun formatFreeTrialPeriod(context: Context, freeTrialPeriod: String): String {
        if (TextUtils.isEmpty(freeTrialPeriod)) {
            return ""
        }
        // This guard means substring(2, 3) below cannot run past the end; for example, "P1"
        // returns an empty string.
        if(freeTrialPeriod.length < 3) {
            return ""
        }
        // Second character is the count, third the unit letter
        val numberOfDate= freeTrialPeriod.substring(1, 2)
        var dateUnit = freeTrialPeriod.substring(2, 3)
        // Trace: "P1W" becomes the free_trial string, then " 1 ", then the week string.
        return when(dateUnit) {
            "W" -> {
                dateUnit = context.getString(StringRes.week)
                context.getString(StringRes.free_trial) + " " + numberOfDate + " " + dateUnit
            }
            "D" -> {
                dateUnit = context.getString(StringRes.day)
                context.getString(StringRes.free_trial) + " " + numberOfDate + " " + dateUnit
            }
            "M" -> {
                dateUnit = context.getString(StringRes.month)
                context.getString(StringRes.free_trial) + " " + numberOfDate + " " + dateUnit
            }
            "Y" -> {
                dateUnit = context.getString(StringRes.year)
                context.getString(StringRes.free_trial) + " " + numberOfDate + " " + dateUnit
            }
            else -> {
                dateUnit = ""
                context.getString(StringRes.free_trial) + " " + numberOfDate + " " + dateUnit
            }
        }
    }

    fun formatSubscriptionPeriod(context: Context, subPeriod: String): String {
        if (TextUtils.isEmpty(subPeriod)) {
            return ""
        }
        // This guard has the same purpose as in the free-trial method: it keeps the substring
        // calls in range.
        if(subPeriod.length < 3) {
            return ""
        }
        // Second character is the count, third the unit letter
        val numberOfDate= subPeriod.substring(1, 2)
        var dateUnit = subPeriod.substring(2, 3)
        // Trace: "P1Y" becomes "1 " followed by the year string, with no label in front.
        return when(dateUnit) {
            "W" -> {
                dateUnit = context.getString(StringRes.week)
                numberOfDate + " " + dateUnit
            }
            "D" -> {
                dateUnit = context.getString(StringRes.day)
                numberOfDate + " " + dateUnit
            }
            "M" -> {
                dateUnit = context.getString(StringRes.month)
                numberOfDate + " " + dateUnit
            }
            "Y" -> {
                dateUnit = context.getString(StringRes.year)
                numberOfDate + " " + dateUnit
            }
            else -> {
                dateUnit = ""
                numberOfDate + " " + dateUnit
            }
        }
    }
}
