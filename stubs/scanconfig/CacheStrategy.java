// Stand-in for the Estimote core SDK 1.x scanner cache strategy (internal, renamed, not on Maven
// Central). The stand-in's scanners keep no cache: each packet handed to them is passed on.
package scanconfig;

public enum CacheStrategy {
    SIMPLE_CACHE
}
