/*
 * Factory methods for Disposable2: a shared empty instance, an already-disposed one, and wrappers
 * that run an Action or a Runnable.
 */
package rx.disposable;

import java.util.Objects;

import rx.functions.Action;
import rx.internal.disposables.EmptyDisposable;
import rx.internal.functions.Functions;

public final class Disposables {
    public static Disposable2 empty() {
        return EmptyDisposable.INSTANCE;
    }

    public static Disposable2 disposed() {
        // Built from a no-op runnable and disposed at once, so each call creates and disposes a
        // fresh instance.
        Disposable2 d = fromRunnable(Functions.EMPTY_RUNNABLE);
        d.dispose();
        return d;
    }

    public static Disposable2 fromAction(Action action) {
        Objects.requireNonNull(action, "action is null");
        return new ActionDisposable(action);
    }

    public static Disposable2 fromRunnable(Runnable runnable) {
        Objects.requireNonNull(runnable, "run is null");
        return new CountHandler(runnable);
    }

}
