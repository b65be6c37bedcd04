/*
 * Koin scope helpers for Android services, which must implement AndroidScopeComponent or get
 * IllegalStateException. getScope reuses the scope registered under the service's scope id or
 * creates one. lazyScope delays that lookup until first access.
 */
package app.koin

import android.app.Service
import org.koin.android.ext.android.getKoin
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.scope.Scope

fun Service.getScope(): Scope {
    if (this !is AndroidScopeComponent) throw IllegalStateException("Service should implement AndroidScopeComponent")

    val koin = getKoin()
    return koin.getScopeOrNull(getScopeId()) ?: koin.createScope(
        scopeId = getScopeId(),
        qualifier = getScopeName(),
        source = this
    )
}

fun Service.closeScope() {
    if (this !is AndroidScopeComponent) throw IllegalStateException("Service should implement AndroidScopeComponent")

    // Closes the component's own scope property, not a fresh lookup.
    scope.close()
}

fun Service.lazyScope(): Lazy<Scope> = lazy { getScope() }
