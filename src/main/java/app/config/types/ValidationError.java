/*
 * Names the form validation failures, each with a fixed numeric code.
 */
package app.config.types;

public enum ValidationError {
    VOID_POINT_NAME(0),
    VOID_CATEGORIES(1),
    VOID_DESCRIPTION(2),
    VOID_ADDRESS(3),
    VOID_TELEPHONE(4),
    VOID_EMAIL(5),
    VOID_WEB(6),
    VOID_IMAGE(7),
    WRONG_EMAIL(8),
    NO_TERMS(9),
    SHORT_POINT_NAME(10),
    SHORT_DESCRIPTION(11);

    public int code;

    ValidationError(int code) {
        this.code = code;
    }

    /**
     * Gives the code, not the name: WRONG_EMAIL prints as "8", and so does string concatenation.
     */
    public String toString() {
        return String.valueOf(this.code);
    }
}
