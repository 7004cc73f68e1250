package com.mirelor.hamahang.entities.singing;

import java.util.List;

/**
 * Wraps an ordered list of LyricLine entries, which stays null until set.
 */
public class LyricObject {
    List<LyricLine> lyricLines;

    public List<LyricLine> getLyricLines() {
        return lyricLines;
    }

    public void setLyricLines(List<LyricLine> lyricLines) {
        this.lyricLines = lyricLines;
    }
}
