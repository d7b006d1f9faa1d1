/*
 * Ordering choice for a queue: first-in-first-out or last-in-first-out.
 */
package util.queue;

public enum QueueType {
    FIFO,
    LIFO
}
