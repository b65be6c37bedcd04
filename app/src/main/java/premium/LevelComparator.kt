/*
 * Ranks premium types by one flag only, SUPER level or not, so ties remain among SUPER entries and
 * among the rest.
 */
package premium

import com.callalin.entity.PremiumTypeInfo

private const val PREMIUM_LEVEL_SUPER = "SUPER"

/** SUPER 等级的会员类型排在前面。 */
class LevelComparator: Comparator<PremiumTypeInfo> {
    override fun compare(first: PremiumTypeInfo, second: PremiumTypeInfo): Int {
        // Arguments are swapped, so SUPER first versus plain second gives compareValues(0, 1) =
        // -1, and SUPER sorts earlier.
        return compareValues(
            if (second.premiumLevel == PREMIUM_LEVEL_SUPER) 1 else 0,
            if (first.premiumLevel == PREMIUM_LEVEL_SUPER) 1 else 0
        )
    }
}
