package rx.disposable;

/**
 * In CompositeDisposable, delete only detaches, remove also disposes, add disposes refused items.
 */
public interface DisposableContainer {
    boolean delete(Disposable2 d);
    boolean remove(Disposable2 d);
    boolean add(Disposable2 d);
}
