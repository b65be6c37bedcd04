/*
 * Sorts with the given comparator first and breaks its ties by premiumMonth, larger first: with
 * equal levels, 12 months sorts before 1 month.
 */
package com.callalin.activities.premium

import com.callalin.entity.PremiumTypeInfo
import java.util.Comparator

class MonthFallbackComparator(private val delegate: Comparator<Any>) : Comparator<Any> {
    public override fun compare(o1: Any, o2: Any): Int {
        val compareResult = delegate.compare(o1, o2)
        if (compareResult == 0) {
            return compareValues(
                (o2 as PremiumTypeInfo).premiumMonth,
                (o1 as PremiumTypeInfo).premiumMonth
            )
        }
        return compareResult
    }
}
