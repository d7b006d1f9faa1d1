package indexing

/**
 * A date-paged list's index: the position of each date's first row, keyed by the upper-case date
 * text, for jumping to a date.
 */
interface DateIndexProvider {
    var dateIndex: HashMap<String, Int>
}
