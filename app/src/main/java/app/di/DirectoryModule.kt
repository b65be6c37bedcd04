/*
 * Registers directory-related dependencies with Koin, built lazily because createdAtStart is
 * false. Factory bindings give a fresh FileModel or DirectoryRepository on each request, while the
 * presenter, details use case and order repository are shared singletons. View models get their
 * constructor arguments by type lookup across the loaded modules.
 */
package app.di

import app.file.FileModel
import com.callalin.data.repository.directory.DirectoryDetailsUseCase
import com.callalin.data.repository.directory.DirectoryOrderRepository
import com.callalin.data.repository.directory.DirectoryRepository
import com.callalin.interfaces.file.FilePresenter
import com.callalin.presentation.viewmodels.DirectoryDetailViewModel
import com.callalin.presentation.viewmodels.DirectoryPickerViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import presenter.FilePresenterFactory

object DirectoryModule {
    val module = module(createdAtStart = false) {

        factory<FileModel> {
            FileModel(get())
        }

        factory<DirectoryRepository> {
            DirectoryRepository()
        }

        single<FilePresenter> {
            FilePresenterFactory.create(androidContext())
        }

        single<DirectoryDetailsUseCase> {
            DirectoryDetailsUseCase(androidContext(), get(), get())
        }

        viewModel<DirectoryDetailViewModel> {
            DirectoryDetailViewModel(get(), get())
        }

        viewModel<DirectoryPickerViewModel> {
            DirectoryPickerViewModel(get())
        }

        // The binding returns the existing Kotlin object rather than constructing a new one.
        single<DirectoryOrderRepository> {
            DirectoryOrderRepository
        }

    }
}
