package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

import random.DelegatingRandom

class ThreadLocalRandomSource : DelegatingRandom() {
    /**
     * Fetched on every call, so each thread uses its own generator instance.
     */
    public override fun delegate(): Random {
        return ThreadLocalRandom.current()
    }
}
