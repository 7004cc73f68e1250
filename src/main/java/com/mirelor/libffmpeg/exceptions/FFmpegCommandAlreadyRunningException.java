/*
 * Checked exception whose only constructor passes its message to Exception.
 */
package com.mirelor.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
