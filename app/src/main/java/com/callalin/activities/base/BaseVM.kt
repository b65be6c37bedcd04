/*
 * Base ViewModel that creates its RxJava disposable container and its one-shot message LiveData
 * only on first use, and clears the container when the ViewModel is destroyed.
 */
package com.callalin.activities.base

import android.app.Application
import androidx.lifecycle.ViewModel
import com.callalin.application.SneakerApplication
import io.reactivex.disposables.CompositeDisposable

open class BaseVM : ViewModel() {

    private val disposablesLazy : Lazy<CompositeDisposable> = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        CompositeDisposable()
    }

    val disposables: CompositeDisposable
        get() = disposablesLazy.value

    private val singleLiveDataLazy : Lazy<SingleLiveData<Msg>> = lazy {
        SingleLiveData<Msg>()
    }

    val singleLiveData: SingleLiveData<Msg>
        get() = singleLiveDataLazy.value

    /**
     * Read from SneakerApplication.instance when the ViewModel is built, so that instance must
     * already be set.
     */
    val app : Application = SneakerApplication.instance


    override fun onCleared() {
        super.onCleared()
        // Checking isInitialized first means a ViewModel that never subscribed does not create a
        // container only to clear it.
        if (disposablesLazy.isInitialized()){
            disposables.clear()
        }
    }

    data class Msg(val tag: String ,val obj : Any? = null  )

    companion object {}
}
