/*
 * addTo registers the disposable with the composite and returns it, so calls can be chained.
 */
package app.rx.disposable

import io.reactivex.disposables.CompositeDisposable as b_2
import io.reactivex.disposables.Disposable as d_2

fun d_2.addTo(compositeDisposable: b_2): d_2 {
    compositeDisposable.add(this)
    return this
}
