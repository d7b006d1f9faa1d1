package app.mainthread

import coroutines.g2_2
import coroutines.w0_2

/**
 * Sealed, so every subclass must be declared in this package and module.
 */
sealed class MainDispatcherBase : g2_2(), w0_2
