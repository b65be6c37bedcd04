package onboarding;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Reordering constants changes their ordinals and the order of ENTRIES.
 */
public enum VaultItemType {
    LOCK,
    FINGERPRINT,
    FOLDER;

    /** Entries of this enum, built from values(). */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
