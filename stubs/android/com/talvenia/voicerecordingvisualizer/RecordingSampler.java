package com.talvenia.voicerecordingvisualizer;

/**
 * Stand-in for the voice-recording visualizer library's RecordingSampler, because that library is not
 * served. The app only constructs one (LipsyncRecordFragment) and never samples with it, so it holds nothing.
 */
public class RecordingSampler {
}
