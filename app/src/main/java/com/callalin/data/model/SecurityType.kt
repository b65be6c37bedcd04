package com.callalin.data.model

/**
 * Which lock guards the vault, stored by name.
 */
enum class SecurityType {
    NONE,
    CALCULATOR,
    PIN,
    PATTERN;

    companion object {
        /**
         * Null or unknown names give NONE.
         */
        @JvmStatic
        fun fromString(name: String?): SecurityType = entries.find { it.name == name } ?: NONE
    }
}
