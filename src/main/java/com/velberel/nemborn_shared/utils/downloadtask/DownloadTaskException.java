package com.velberel.nemborn_shared.utils.downloadtask;

/**
 * A download that failed: the HTTP status the server answered, or 0 when no answer came.
 */
public class DownloadTaskException extends Exception {

    private final int statusCode;

    public DownloadTaskException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public DownloadTaskException(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
