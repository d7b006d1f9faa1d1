package rx.disposable;

import io.reactivex.rxjava3.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.exceptions.Exceptions;
import rx.util.ExceptionHelper;
import rx.util.OpenHashSet;

/**
 * Once disposed stays disposed; later adds dispose their argument instead of storing it.
 */
public final class CompositeDisposable implements Disposable2, DisposableContainer {

    OpenHashSet<Disposable2> disposables;

    /**
     * Volatile for the unlocked fast-path check; every decision is rechecked under the lock.
     */
    volatile boolean disposed;

    @Override
    public boolean delete(Disposable2 d) {
        Objects.requireNonNull(d, "disposable is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            OpenHashSet<Disposable2> set = disposables;
            if (set != null && set.remove(d)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public boolean remove(Disposable2 d) {
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean add(Disposable2 d) {
        Objects.requireNonNull(d, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable2> set = disposables;
                    if (set == null) {
                        set = new OpenHashSet<>();
                        disposables = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }
        // Only reached once disposed; the refused item is disposed here rather than kept.
        d.dispose();
        return false;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable2> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        // Runs outside the lock, after the set is detached, so member dispose calls never hold it.
        disposeAll(set);
    }

    /**
     * Disposes current members but, unlike dispose, leaves the container usable for later adds.
     */
    public void clear() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable2> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    void disposeAll(OpenHashSet<Disposable2> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        Object[] array = set.keys();
        // instanceof is false for null, so null entries in the key array are skipped.
        for (Object o : array) {
            if (o instanceof Disposable2) {
                try {
                    ((Disposable2) o).dispose();
                } catch (Throwable ex) {
                    // Other errors are collected so every member is still disposed before any
                    // throw.
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        // One error is rethrown alone; several become a CompositeException.
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

}
