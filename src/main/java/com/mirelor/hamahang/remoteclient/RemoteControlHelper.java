package com.mirelor.hamahang.remoteclient;

import android.media.AudioManager;

/**
 * Registers the player's lock-screen controls with the audio manager.
 */
@SuppressWarnings("deprecation")
public class RemoteControlHelper {

    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat remoteControlClient) {
        audioManager.registerRemoteControlClient(remoteControlClient.getActualRemoteControlClient());
    }
}
