package model;

/** Which of the (up to three) filters of a filter panel an item belongs to. */
public enum FilterType {
    Filter1,
    Filter2,
    Filter3
}
