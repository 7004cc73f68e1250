/*
 * One lyric line: its index, its text and the LyricMark entries attached to it. Nothing sets the
 * fields on construction, so lyricMarks is null until setLyricMarks is called.
 */
package com.mirelor.hamahang.entities.singing;

import java.util.List;

public class LyricLine {
    int lineIndex;
    String line;
    List<LyricMark> lyricMarks ;

    public int getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public List<LyricMark> getLyricMarks() {
        return lyricMarks;
    }

    public void setLyricMarks(List<LyricMark> lyricMarks) {
        this.lyricMarks = lyricMarks;
    }
}
