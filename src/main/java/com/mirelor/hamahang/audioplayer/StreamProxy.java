package com.mirelor.hamahang.audioplayer;

/**
 * The player's local streaming proxy. Its per-address segment cache is StreamFileCache, which
 * logs under this name; AudioPlayerService keeps a field of this type but streams directly, so
 * nothing more is called on it.
 */
public class StreamProxy {
}
