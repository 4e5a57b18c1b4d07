package h3

/**
 * cause is ignored, and both branches end by passing waiter.b to lock.e.
 */
internal class CancelHandler(private val lock: d_2, private val waiter: c_2, private val id: Int): Function1<Throwable, Unit> {
    // Every id other than 0 first stores the waiter's value on the lock through d_2.h.
    override fun invoke(cause: Throwable) =
        when (id) {
            0->{
                lock.e(waiter.b)
            } else->{
            d_2.h.set(lock, waiter.b)
            lock.e(waiter.b)
        }
        }

}
