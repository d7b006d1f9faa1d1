package rx.disposable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Null means disposed; the constructor rejects null.
 */
abstract class AtomicDisposable<T> extends AtomicReference<T> implements Disposable2 {

    AtomicDisposable(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }

    @Override
    public final void dispose() {
        T d = get();
        if (d != null) {
            // getAndSet lets only one of several racing callers see the value, so onDisposed runs
            // at most once.
            d = getAndSet(null);
            if (d != null) {
                onDisposed(d);
            }
        }
    }

    protected abstract void onDisposed(T value);
}
