package app.validation

/**
 * Tells whether a scanned code can be a member's code (the text of a membership-card QR code):
 * one line of printable text, at most 128 characters, not blank.
 */
object BarcodeValidator {
    @JvmStatic
    fun isValid(code: String?): Boolean {
        if (code.isNullOrBlank() || code.length > 128) return false
        return code.none { Character.isISOControl(it) }
    }
}
