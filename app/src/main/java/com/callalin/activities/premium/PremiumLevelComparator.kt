/*
 * Puts "SUPER" plan types before others, since arguments are swapped: a SUPER o1 against a
 * non-SUPER o2 compares false to true, giving a negative result.
 */
package com.callalin.activities.premium

import com.callalin.entity.PremiumTypeInfo
import java.util.Comparator

class PremiumLevelComparator : Comparator<Any> {
    public override fun compare(o1: Any, o2: Any): Int {
        val superVip1 = ((o2 as PremiumTypeInfo).premiumLevel == "SUPER")
        val superVip2 = ((o1 as PremiumTypeInfo).premiumLevel == "SUPER")
        return compareValues(superVip1, superVip2)
    }
}
