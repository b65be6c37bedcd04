package app.di

import android.content.Context
import com.callalin.data.repository.media.IMediaRepository
import com.callalin.data.repository.media.MediaRepositoryImpl
import com.callalin.presentation.components.MediaPlayerComponent
import com.callalin.presentation.viewmodels.AlbumCoverSelectionViewModel
import com.callalin.presentation.viewmodels.MediaSelectionViewModel
import com.callalin.presentation.viewmodels.MediaViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object MediaModule {
    /**
     * With createdAtStart set to false, these singles are built on first lookup rather than when
     * Koin starts.
     */
    val module = module(createdAtStart = false) {
        single<IMediaRepository> {
            MediaRepositoryImpl()
        }

        viewModel<MediaSelectionViewModel> {
            MediaSelectionViewModel(get<IMediaRepository>())
        }

        // The FilePresenter, FileModel, DirectoryRepository and DirectoryOrderRepository come from
        // DirectoryModule, so both modules must be loaded.
        viewModel<MediaViewModel> {
            MediaViewModel(
                fileRepository = get(),
                directoryRepository = get(),
                directoryOrderRepository = get()
            )
        }

        viewModel<AlbumCoverSelectionViewModel> {
            AlbumCoverSelectionViewModel(get())
        }

        // The Context is supplied as the first parameter when the component is resolved
        factory<MediaPlayerComponent> { (context: Context) ->
            MediaPlayerComponent(context)
        }
    }
}
