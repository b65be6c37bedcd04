package app.helper

import com.callalin.provider.domain.HiddenFileInfo

fun HiddenFileInfo.isPhotoFile(): Boolean {
    // Only type 1 counts as a photo.
    return type == 1
}

fun HiddenFileInfo.isPathValid(): Boolean {
    // A path is valid only when isFileNonEmpty accepts it.
    return AppUtils.isNonEmptyFile(path)
}
