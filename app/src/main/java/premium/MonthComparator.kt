/*
 * Wraps another comparator and breaks its ties by premiumMonth, largest first, so wrapping
 * LevelComparator gives SUPER first and then longer terms first.
 */
package premium

import com.callalin.entity.PremiumTypeInfo

/** 先用给定的比较器比较，相同时按 premiumMonth 从大到小排序。 */
class MonthComparator(private val comparator: Comparator<PremiumTypeInfo>) : Comparator<PremiumTypeInfo> {
    override fun compare(first: PremiumTypeInfo, second: PremiumTypeInfo): Int {
        val result = comparator.compare(first, second)
        return if (result == 0) {
            // Swapped arguments give descending order: months 12 and 1 compare to -1, putting 12
            // ahead.
            compareValues(second.premiumMonth, first.premiumMonth)
        } else {
            result
        }
    }
}
