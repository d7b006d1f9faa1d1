/*
 * Declares an empty interface that is generic over invariant KEY and VALUE types.
 */
package app.beacon.scan

interface RssiSmootherCache<KEY, VALUE>
