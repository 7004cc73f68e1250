/*
 * Holds a whole streamed resource in memory as fixed-size segments and tracks which segments have
 * been fully written. The constructor sizes the buffer from the response headers; callers then
 * fill it with writeSegment, check isSegmentAvailable or isFullyDownloaded, and read complete
 * segments back with getSegment. Only the first value of each header is kept, and the URL is
 * stored lower-cased.
 */
package com.mirelor.hamahang.audioplayer;

import android.util.Log;

import com.mirelor.hamahang.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamFileCache {
    static final String LOG_TAG = "StreamProxy";

    byte[] data;
    String url;
    int segmentSize;
    int lastSegmentSize;
    /**
     * One flag per segment, set once a write reaches the segment's end and never cleared.
     */
    boolean[] segments;
    Map<String, String> headers = new HashMap<String, String>();

    public StreamFileCache(String url, int segmentSize, Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            String key = e.getKey();
            String val = e.getValue().get(0);
            this.headers.put(key, val);
        }

        // Total size comes from Content-Range ("bytes a-b/total") when present, else Content-Length
        String cr = this.headers.get("Content-Range");
        int size;
        if (StringUtils.isNotBlank(cr)) {
            // A header ending in /5000 gives a size of 5000.
            size = Integer.parseInt(cr.substring(cr.indexOf("/") + 1));
        }
        else {
            size= Integer.parseInt(this.headers.get("Content-Length"));
        }

        data = new byte[size];
        this.url = url.toLowerCase();
        this.segmentSize = segmentSize;
        // Example: size 10000 with segmentSize 4096 gives ceil(2.44) = 3 segments, and the last
        // segment holds 10000 - 2*4096 = 1808 bytes.
        segments = new boolean[(int)Math.ceil((double) size / segmentSize)];
        lastSegmentSize = size - (segments.length - 1) * segmentSize;
    }

    public boolean isFullyDownloaded() {
        for(boolean b: segments)
            if(!b)
                return false;

        return true;
    }

    public String getUrl() {
        return url;
    }

    public int getSegmentIndex(int position) {
        return position / segmentSize;
    }

    public int getSegmentDataStartIndex(int index) {
        return index * segmentSize;
    }


    /**
     * Copies size bytes from buffer, starting at resourceOffset, to a point availableOffset bytes
     * into the segment. The flag is set as soon as a write reaches the segment's end, whether or
     * not earlier bytes of that segment were written.
     */
    public void writeSegment(int index, byte[] buffer, int resourceOffset, int availableOffset, int size) {
        int dataOffset = getSegmentDataStartIndex(index);

        for(int i = 0; i < size; i++)
            data[dataOffset + availableOffset + i] = buffer[resourceOffset + i];


        if(availableOffset + size >= getSegmentSize(index)) {
            Log.d(LOG_TAG,
                    "Cache segment: " + index + "/" + (segments.length - 1)
                            + " completed.");
            segments[index] = true;
        }
    }

    public boolean isSegmentAvailable(int index) {
        return segments[index];
    }

    /**
     * Returns a fresh copy of a completed segment, sized to the shorter last segment where that
     * applies, or null while the segment is incomplete.
     */
    public byte[] getSegment(int index) {
        if(isSegmentAvailable(index)) {
            byte[] segment = new byte[getSegmentSize(index)];

            int dataOffset = index * segmentSize;

            for(int i = 0; i < segment.length; i++)
                segment[i] = data[dataOffset + i];

            return segment;
        }

        return null;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getSegmentSize(int index) {
        if(index == segments.length - 1) {
            return lastSegmentSize;
        }

        return segmentSize;
    }

    public int getSegmentCount() {
        return segments.length;
    }

    public int getFileSize() {
        return data.length;
    }
}
