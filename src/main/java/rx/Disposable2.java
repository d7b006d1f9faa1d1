package rx.disposable;

/**
 * In AtomicDisposable and CompositeDisposable, only the first dispose call takes effect.
 */
public interface Disposable2 {
    void dispose();
    boolean isDisposed();
}
