package com.callalin.lock.app

/** Which vault the albums come from: the normal one, or the one a decoy unlock opens. */
enum class DirectoryListState {
    NORMAL,
    DECOY
}
