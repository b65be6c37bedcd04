/*
 * Keeps one b_2 wrapper around a parameters value across recompositions, so each run of the
 * calling composable gets back the same object. The outer replaceable group and the optional trace
 * start and end bracket the work, and the inner group holds the remembered slot.
 */
package app.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public abstract class StableHoldersKt {
    public static final b_2 rememberStableParametersDefinition(ig.a_2 parameters, Composer composer, int changed) {
        composer.startReplaceableGroup(-1231974547);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1231974547, changed, -1, "org.koin.compose.stable.rememberStableParametersDefinition (StableHolders.kt:13)");
        }

        composer.startReplaceableGroup(-492369756);
        Object remembered = composer.rememberedValue();
        // The wrapper is built only when the slot is still empty on first composition; later calls
        // return the stored instance and never read the parameters argument again.
        if (remembered == Composer.Companion.getEmpty()) {
            remembered = new b_2(parameters);
            composer.updateRememberedValue(remembered);
        }
        composer.endReplaceableGroup();

        b_2 result = (b_2) remembered;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        // Groups must close in reverse order of opening, so the inner group ends above and this
        // outer one ends last.
        composer.endReplaceableGroup();
        return result;

    }
}
