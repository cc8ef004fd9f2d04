/*
 * Mutable holder pairing a numeric code with its message text; both public fields are set by the
 * constructor.
 */
package app.sysutil;

public class CodeMessage {
    public int code;
    public String message;

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
