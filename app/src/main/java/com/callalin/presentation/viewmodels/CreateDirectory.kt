/*
 * Creates a directory through the view model's use case and returns its success flag.
 */
package com.callalin.presentation.viewmodels

import com.callalin.provider.domain.DirectoryInfo

internal suspend fun CreateDirectory(model: DirectoryDetailViewModel, info: DirectoryInfo): Boolean =
    model.detailsUseCase.createDirectory(info)
