/*
 * Lists the one-time events AlbumViewModel sends through a Channel to the album screen. Each event
 * reaches a single collector, and send suspends until the screen takes it.
 */
package com.callalin.presentation.viewmodels

import com.callalin.provider.domain.DirectoryInfo

/** One-time events AlbumViewModel sends to the album screen (collected by app.album.AlbumFlowCollector). */
sealed class AlbumEvent {
    data class ShowMessage(val message: String) : AlbumEvent()
    /**
     * Despite its name, message holds text already resolved through getString, not a resource id.
     */
    data class ShowStringResource(val message: String) : AlbumEvent()
    object SelectMediaToHide : AlbumEvent()
    object ShowDirectoryPicker : AlbumEvent()
    object TakePhoto : AlbumEvent()
    object RecordVideo : AlbumEvent()
    object TriggerPurchase : AlbumEvent()
    object RequestCloudRestore : AlbumEvent()
    object RequestAlbumBackup : AlbumEvent()
    object RequestAlbumLock : AlbumEvent()
    object RequestStoragePermission : AlbumEvent()
    /**
     * Carries the album to open. AlbumViewModel.openAlbum sends it unchanged.
     */
    data class OpenAlbum(val album: DirectoryInfo) : AlbumEvent()
    object OpenTransferList : AlbumEvent()
    object OpenOldDevice : AlbumEvent()
    object OpenWatchTower : AlbumEvent()
    object OpenCloudSettings : AlbumEvent()
    object Idle : AlbumEvent()
}
