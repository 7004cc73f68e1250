package com.mirelor.hamahang.entities.singing;

/**
 * A stretch of a lyric line sung from..to (ms of the back track), covering the characters
 * startPos..endPos of the line.
 */
public class LyricMark {
    int from;
    int to;
    int startPos;
    int endPos;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }
}
