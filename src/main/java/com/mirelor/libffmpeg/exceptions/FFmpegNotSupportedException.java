/*
 * Checked exception whose single constructor forwards the message to Exception.
 */
package com.mirelor.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) { super(message); }
}
