package rx.disposable;

import rx.functions.Action;
import rx.util.ExceptionHelper;

final class ActionDisposable extends AtomicDisposable<Action> {
    ActionDisposable(Action action) {
        super(action);
    }

    @Override
    protected void onDisposed(Action value) {
        try {
            value.run();
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    @Override
    public String toString() {
        return "ActionDisposable(disposed=" + isDisposed() + ", " + get() + ")";
    }

}
