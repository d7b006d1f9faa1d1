package state

/**
 * Retained state of a feed list: the upload permissions looked up for the feed.
 */
open class FeedListingState : FragmentState2() {
    @JvmField var allowedFeatures: Set<String>? = null
    @JvmField var featureMap: Map<Long, Set<String>>? = null
    @JvmField var allowFiles = false
    @JvmField var allowPhotos = false
    @JvmField var allowPosts = false
}

/** The activity feed's name for the same state. */
typealias NonConfigData = FeedListingState
