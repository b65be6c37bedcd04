package com.callalin.util.hint;

import hints.HintDialog;

/**
 * Told of the hint to show now; null clears the current one.
 */
public interface HintChangeListener {
    void onHintChange(HintDialog hint);
}
