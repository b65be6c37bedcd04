@file:JvmName("u_2")

package app.flow

/**
 * The returned lambda always yields null; it is the value passed as the third argument to xg.a.
 */
fun a(): () -> Nothing? = d()

fun <T1, T2, R> b(
    flow: f_2<T1>,
    flow2: f_2<T2>,
    transform: suspend (T1, T2) -> R
): f_2<R> = z(flow, flow2, transform)

/**
 * Emits the transform of the latest values of both flows once each of them has emitted.
 */
fun <T1, T2, R> c(
    flow: f_2<T1>,
    flow2: f_2<T2>,
    transform: suspend (T1, T2) -> R
): f_2<R> = object : f_2<R> {
    override suspend fun collect(collector: g_2<R>) {
        // The casts rely on args keeping the order of arrayOf(flow, flow2).
        xg.a(collector, arrayOf(flow, flow2), a()) { args ->
            emit(
                transform(
                    args[0] as T1,
                    args[1] as T2
                )
            )
        }
    }
}

private fun d(): () -> Nothing? = { null }
