package app.ui.theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

public abstract class AppTheme {

    private static final PremiumCardColors lightColors = new PremiumCardColors(ColorKt.Color(4284246976L), ColorKt.Color(4281944491L), Color.Companion.getWhite_0d7_KjU(), ColorKt.Color(4281944491L), Color.Companion.getWhite_0d7_KjU(), Color.Companion.getWhite_0d7_KjU(), ColorKt.Color(4281944491L), null);
    private static final PremiumCardColors darkColors;
    private static final ProvidableCompositionLocal LocalColors;

    static {
        // Arguments pair with lightColors by position, so keep the same slot order in both.
        darkColors = new PremiumCardColors(ColorKt.Color(4288653530L), ColorKt.Color(4284246976L), ColorKt.Color(4284246976L), Color.Companion.getWhite_0d7_KjU(), Color.Companion.getWhite_0d7_KjU(), ColorKt.Color(4288653530L), ColorKt.Color(4281944491L), null);
        // Readers with no provider above them get the light colors. A static local recomposes the
        // whole provided subtree when its value changes.
        LocalColors = CompositionLocalKt.staticCompositionLocalOf(() -> getDefaultColors());
    }

    private static final PremiumCardColors getDefaultColors() {
        return lightColors;
    }

    public static final PremiumCardColors getDarkColors() {
        return darkColors;
    }

    public static final PremiumCardColors getLightColors() {
        return lightColors;
    }

    public static final ProvidableCompositionLocal getLocalColors() {
        return LocalColors;
    }
}
