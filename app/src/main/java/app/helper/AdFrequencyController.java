/*
 * Decides whether an ad may show by counting actions in preferences and letting through every Nth
 * one, where N is a stored interval.
 */
package app.helper;

public final class AdFrequencyController {

    public static final AdFrequencyController INSTANCE = new AdFrequencyController();

    private AdFrequencyController() {
    }

    public final boolean shouldShowAd() {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        int recordedCount = helper.getInt("ad_frequency_action_count", 0);
        // The count is stored before the check, so with interval 2 the counts 0, 1, 2 give true,
        // false, true, and the very first call shows.
        helper.putInt2("ad_frequency_action_count", recordedCount + 1);
        return recordedCount % getInterval() == 0;
    }

    public final int getInterval() {
        int interval = PreferenceHelper.getInstance().getInt("ad_frequency_interval", 2);
        // A stored zero or negative interval falls back to 2, which also keeps the modulo from
        // dividing by zero.
        return interval > 0 ? interval : 2;
    }
}
