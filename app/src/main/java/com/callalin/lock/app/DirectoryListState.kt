package com.callalin.lock.app

/** Which album list the vault shows: the real one, or the decoy one opened by a decoy password. */
enum class DirectoryListState {
    NORMAL,
    DECOY
}
