package preferences;

/**
 * Stored value of a hide setting that was never chosen (hide values are "1"/"0", see
 * AppUtils.formatBoolean).
 */
public enum SelectionOption {
    NO_SELECT("-1");

    private final String value;

    SelectionOption(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
