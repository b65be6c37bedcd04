package com.callalin.info

/**
 * One launcher disguise: an activity alias (componentName) with its label and icon, or a header
 * row (type TYPE_HEADER, text in header). Two infos are equal when they name the same alias.
 */
class DisguiseInfo(
    var type: Int = TYPE_DISABLED,
    var header: String = "",
    var appName: String = "",
    var appIcon: Int = 0,
    var componentName: String = "",
) {
    override fun equals(other: Any?): Boolean =
        other is DisguiseInfo && other.componentName == componentName

    override fun hashCode(): Int = componentName.hashCode()

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ENABLED = 1
        const val TYPE_DISABLED = 2
    }
}
