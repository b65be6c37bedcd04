/*
 * Formats an amount as currency text for the device's first display locale. A missing currency
 * code, or a code the platform rejects, falls back to plain two-decimal text in US number style.
 */
package app.helper

import android.content.Context
import android.os.Build
import android.util.Log
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object CurrencyUtils {

    fun formatCurrency(context: Context, currencyCode: String?, amount: Double): String {
        // With no currency code, a dollar sign is assumed, so 3.5 becomes "$3.50".
        if (currencyCode == null) {
            return String.format(Locale.US, "$%.2f", amount)
        }

        try {
            // On API 24 and later, the first locale of the resource configuration is used; the
            // elvis falls back to the default locale when that lookup gives null.
            val locale =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.getResources().configuration.locales.get(0)
                    ?: Locale.getDefault() else Locale.getDefault()

            Log.d(
                "CurrencyUtils",
                "Using Locale: " + locale.toLanguageTag() + " for currency code: $currencyCode"
            )

            val formatter = NumberFormat.getCurrencyInstance(locale)
            // The formatter keeps the locale's symbol placement and grouping but swaps in the
            // requested currency.
            formatter.currency = Currency.getInstance(currencyCode)
            return formatter.format(amount)
        } catch (e: IllegalArgumentException) {
            Log.e("CurrencyUtils", "Invalid currency code provided: $currencyCode", e)
            // A code that Currency.getInstance rejects lands here, so "XYZ" and 3.5 give "XYZ
            // 3.50".
            return "$currencyCode " + String.format(Locale.US, "%.2f", amount)
        } catch (e: Exception) {
            Log.e("CurrencyUtils", "Error formatting currency", e)
            return "$currencyCode " + String.format(Locale.US, "%.2f", amount)
        }
    }
}
