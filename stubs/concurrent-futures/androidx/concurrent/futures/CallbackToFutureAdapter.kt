// Stand-in for androidx.concurrent's CallbackToFutureAdapter (concurrent-futures is not served):
// a future completed through its Completer, as the merged runnable (TaskDispatcher) sets and reads it.
package androidx.concurrent.futures

import java.util.concurrent.CompletableFuture

object CallbackToFutureAdapter {
    fun interface Resolver<T> {
        fun attachCompleter(completer: Completer<T>): Any?
    }

    class SafeFuture<T> internal constructor() {
        val delegate = CompletableFuture<T>()
    }

    class Completer<T> internal constructor(private val future: SafeFuture<T>) {
        fun set(value: T): Boolean = future.delegate.complete(value)

        fun setException(t: Throwable): Boolean = future.delegate.completeExceptionally(t)
    }

    @JvmStatic
    fun <T> getFuture(resolver: Resolver<T>): SafeFuture<T> =
        SafeFuture<T>().also { resolver.attachCompleter(Completer(it)) }
}
