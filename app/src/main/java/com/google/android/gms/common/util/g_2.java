/*
 * Builds small unmodifiable lists, maps and sets. Each factory returns an empty or singleton
 * collection for zero or one element; otherwise it fills a collection from g or h and wraps it
 * unmodifiable. g and h pick an array-backed ArraySet or ArrayMap up to 256 entries and a
 * hash-based one above that.
 */
package com.google.android.gms.common.util;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class g_2 {
    public static List a(Object item) {
        return Collections.singletonList(item);
    }

    /**
     * For two or more elements the result wraps Arrays.asList, a view of the caller's array, so
     * later writes to that array show through.
     */
    public static List b(Object... elements) {
        int size = elements.length;
        if (size != 0) {
            return size != 1
                    ? Collections.unmodifiableList(Arrays.asList(elements))
                    : Collections.singletonList(elements[0]);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Puts run in order, so a repeated key keeps its last value and the map has fewer than three
     * entries.
     */
    public static Map c(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3) {
        Map result = h(3, false);
        result.put(key1, value1);
        result.put(key2, value2);
        result.put(key3, value3);
        return Collections.unmodifiableMap(result);
    }

    public static Map d(Object[] keys, Object[] values) {
        int keysSize = keys.length;
        int valuesSize = values.length;
        if (keysSize != valuesSize) {
            int keysDigits = String.valueOf(keys.length).length();
            // Sizes the builder exactly: 44 is the fixed text, 40 characters of prefix plus 4 for
            // " != ", and the digits of each length are added, so lengths 3 and 12 give 44 + 1 + 2
            // = 47.
            int i = String.valueOf(values.length).length() + 44 + keysDigits;
            StringBuilder sb = new StringBuilder(i);
            sb.append("Key and values array lengths not equal: ");
            sb.append(keys.length);
            sb.append(" != ");
            sb.append(values.length);
            String s = sb.toString();
            throw new IllegalArgumentException(s);
        } else if (keysSize == 0) {
            return Collections.emptyMap();
        } else if (keysSize == 1) {
            return Collections.singletonMap(keys[0], values[0]);
        } else {
            Map result = h(keysSize, false);
            for (int i = 0; i < keys.length; i++) {
                result.put(keys[i], values[i]);
            }
            return Collections.unmodifiableMap(result);
        }
    }

    /**
     * Equal elements collapse, so the set may hold fewer than three.
     */
    public static Set e(Object e1, Object e2, Object e3) {
        Set result = g(3, false);
        result.add(e1);
        result.add(e2);
        result.add(e3);
        return Collections.unmodifiableSet(result);
    }

    /**
     * Sizes two and four are filled by hand and three goes through e; above four
     * Collections.addAll copies the array, so unlike b the set does not follow later writes to it.
     */
    public static Set f(Object... elements) {
        int size = elements.length;
        switch(size) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(elements[0]);
            case 2: {
                Object e1 = elements[0];
                Object e2 = elements[1];
                Set result2 = g(2, false);
                result2.add(e1);
                result2.add(e2);
                return Collections.unmodifiableSet(result2);
            }
            case 3:
                return e(elements[0], elements[1], elements[2]);
            case 4: {
                Object e1 = elements[0];
                Object e2 = elements[1];
                Object e3 = elements[2];
                Object e4 = elements[3];
                Set result4 = g(4, false);
                result4.add(e1);
                result4.add(e2);
                result4.add(e3);
                result4.add(e4);
                return Collections.unmodifiableSet(result4);
            }
            default:
                Set result = g(size, false);
                Collections.addAll(result, elements);
                return Collections.unmodifiableSet(result);
        }
    }

    /**
     * Every caller here passes false, which gives the 256 threshold and a 1.0 load factor.
     */
    private static Set g(int size, boolean useIdentity) {
        int maxLinearSetSize = useIdentity ? 128 : 256;
        if (size <= maxLinearSetSize) {
            return new ArraySet<>(size);
        } else {
            float loadFactor = useIdentity ? 0.75F : 1.0F;
            return new HashSet<>(size, loadFactor);
        }
    }

    /**
     * useIdentity is unused; with load factor 1.0 a HashMap built for size entries holds them all
     * without resizing.
     */
    private static Map h(int size, boolean useIdentity) {
        int maxLinearMapSize = 256;
        return size <= maxLinearMapSize ? new ArrayMap(size) : new HashMap(size, 1.0F);
    }
}
