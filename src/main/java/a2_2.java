package mb;

import j8.u_2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

/**
 * Static entry points that each pass straight through: f goes to b2_2, every other method to c2_2.
 */
public final class a2_2 {
    public static final z_2 a(x1_2 receiver) {
        return c2_2.a(receiver);
    }

    /**
     * The extra int and Object arguments on b and d are forwarded untouched.
     */
    public static z_2 b(x1_2 receiver, int i, Object obj) {
        return c2_2.b(receiver, i, obj);
    }

    public static final void c(m8.g_2 receiver, CancellationException cause) {
        c2_2.c(receiver, cause);
    }

    public static void d(m8.g_2 receiver, CancellationException cause, int i, Object obj) {
        c2_2.d(receiver, cause, i, obj);
    }

    public static final Object e(x1_2 receiver, m8.d_2<? super u_2> callback) {
        return c2_2.e(receiver, callback);
    }

    public static final void f(k_2<?> receiver, Future<?> future) {
        b2_2.a(receiver, future);
    }

    public static final void g(m8.g_2 receiver) {
        c2_2.f(receiver);
    }

    public static final void h(x1_2 receiver) {
        c2_2.g(receiver);
    }
}
