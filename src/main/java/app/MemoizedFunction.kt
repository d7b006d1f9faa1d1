package app.lock

/**
 * A plain (P) -> R, so it fits wherever a function is expected.
 */
interface MemoizedFunction<P, R> : (P) -> R
