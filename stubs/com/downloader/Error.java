// Stands in for PRDownloader's Error (com.downloader), which no registry serves: why a download failed.
package com.downloader;

public class Error {
    private final String serverErrorMessage;

    Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    /** The server's status line when the server refused; for a failed connection, the failure itself. */
    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
