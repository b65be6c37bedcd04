package picker

/** How many items the older image picker lets the user choose ("select_mode" extra). */
enum class SelectMode {
    MULTI,
    SINGLE
}
