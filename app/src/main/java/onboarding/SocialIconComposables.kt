package onboarding

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import app.resources.DrawableRes

/**
 * Composable lambdas that draw the Google and Gmail icons with painterResource() + Icon().
 */
object SocialIconComposables {

    /**
     * Provides a composable lambda for the Google icon.
     * Uses painterResource() + Icon() pattern with MaterialTheme.colorScheme.onPrimary tint.
     */
    val googleIconLambda: @Composable () -> Unit = {
        // A null content description marks the icon as decorative for accessibility. The
        // tint is read from the theme on each render, so it follows theme changes.
        Icon(
            painterResource(DrawableRes.ic_google_core),
            null,
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }

    /**
     * Provides a composable lambda for the Gmail icon.
     * Uses painterResource() + Icon() pattern with the default tint.
     */
    val gmailIconLambda: @Composable () -> Unit = {
        // Differs from the Google icon only in drawable and tint.
        Icon(
            painterResource(DrawableRes.ic_gmail_core),
            null
        )
    }
}
