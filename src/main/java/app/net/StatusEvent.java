package app.net;

/**
 * Event carrying the status code of an HTTP response.
 */
public class StatusEvent {
    /**
     * Raw HTTP status, for example 200 or 404.
     */
    public int code;

    public StatusEvent(int code) {
        this.code = code;
    }
}
