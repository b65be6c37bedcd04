package com.callalin.presentation.viewmodels

import com.callalin.provider.domain.DirectoryInfo

internal suspend fun UpdateDirectory(
    info: DirectoryInfo,
    name: String,
    model: DirectoryDetailViewModel,
): Boolean {
    // copy keeps info itself unchanged; only directoryName differs.
    return model.detailsUseCase.updateDirectory(info.copy(directoryName = name))
}
