package app.di

import android.content.Context
import app.file.FileModel
import app.file.presenter.FilePresenterFactory
import com.callalin.data.repository.directory.DirectoryRepository
import com.callalin.data.repository.media.IMediaRepository
import com.callalin.data.repository.media.MediaRepositoryImpl
import com.callalin.interfaces.file.FilePresenter
import com.callalin.presentation.components.MediaPlayerComponent
import com.callalin.presentation.viewmodels.AlbumCoverSelectionViewModel
import com.callalin.presentation.viewmodels.MediaSelectionViewModel
import com.callalin.presentation.viewmodels.MediaViewModel
import org.koin.android.ext.koin.androidContext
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

        // androidContext() needs Koin started with an Android context; without one, resolving this
        // throws.
        single<FilePresenter> {
            FilePresenterFactory.create(androidContext())
        }

        // directoryOrderRepository is resolved by type, and DirectoryModule provides it, so both
        // modules must be loaded.
        viewModel<MediaViewModel> {
            MediaViewModel(
                fileRepository = get(),
                directoryRepository = get(),
                directoryOrderRepository = get()
            )
        }

        single<DirectoryRepository> {
            DirectoryRepository()
        }

        viewModel<AlbumCoverSelectionViewModel> {
            AlbumCoverSelectionViewModel(get())
        }

        // The Context is supplied as the first parameter when the component is resolved
        factory<MediaPlayerComponent> { (context: Context) ->
            MediaPlayerComponent(context)
        }

        // The presenter argument resolves to the FilePresenter single defined above.
        single<FileModel> {
            FileModel(
                filePresenter = get(),
            )
        }
    }
}
