package app.rx.disposable

import rx.disposable.b_2
import rx.disposable.d_2

/**
 * Returns the receiver itself, so the call can sit inside an expression chain.
 */
fun d_2.addTo(compositeDisposable: b_2): d_2 {
    compositeDisposable.d(this)
    return this
}
