package onboarding;

import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import app.resources.DrawableRes;

import functions.ComposableContent;

import lang.Unit;

/**
 * Composable lambdas that draw the Google and Gmail icons with painterResource() + Icon().
 */
public final class SocialIconComposables {

    /**
     * The instance exists only to reach the getters; both lambdas are built once when the class
     * loads.
     */
    public static final SocialIconComposables INSTANCE = new SocialIconComposables();

    public static ComposableContent googleIconLambda = ComposableLambdaKt.composableLambdaInstance(
        1862866139, false, new ComposableContent(){

        public void render(Composer composer, int changed) {
            // Skips only when the change flags show nothing new and the composer permits skipping;
            // skipToGroupEnd() is then required to keep the group balanced.
            if ((changed & 0b1011) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                // A null content description marks the icon as decorative for accessibility. The
                // tint is read from the theme on each render, so it follows theme changes.
                IconKt.Icon_ww6aTOc_3(
                    PainterResources_androidKt.painterResource(
                        DrawableRes.ic_google_core,
                        composer,
                        0
                    ),
                    null,
                    null,
                    MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnPrimary_0d7_KjU(),
                    composer,
                    0b111000,
                    4
                );
            }
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            // Adapts the generic call: changed must be a Number or the cast throws, and
            // Unit.INSTANCE is always returned.
            this.render((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    });

    public static ComposableContent gmailIconLambda = ComposableLambdaKt.composableLambdaInstance(
        -1997894638
        , false, new ComposableContent(){

        public void render(Composer composer, int changed) {
            if ((changed & 0b1011) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                // Differs from the Google icon only in drawable, tint and the last flag argument.
                IconKt.Icon_ww6aTOc_3(
                    PainterResources_androidKt.painterResource(
                        DrawableRes.ic_gmail_core,
                        composer,
                        0
                    ),
                    null,
                    null,
                    0L,
                    composer,
                    0b111000,
                    0b1100
                );
            }
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            this.render((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    });

    /**
     * Provides a composable lambda for the Google icon.
     * Uses painterResource() + Icon() pattern with MaterialTheme.colorScheme.onPrimary tint.
     */
    public final ComposableContent getGoogleIconLambda() {
        return googleIconLambda;
    }

    /**
     * Provides a composable lambda for the Gmail icon.
     * Uses painterResource() + Icon() pattern with the default tint.
     */
    public final ComposableContent getGmailIconLambda() {
        return gmailIconLambda;
    }
}
