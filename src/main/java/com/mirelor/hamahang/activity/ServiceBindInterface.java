/*
 * Exposes a host's bound audio player service, its ServiceConnection, a way to unbind audio, and
 * the sync service.
 */
package com.mirelor.hamahang.activity;

import android.content.ServiceConnection;

import com.mirelor.hamahang.Network.Download.SyncService;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;

public interface ServiceBindInterface {

    AudioPlayerService getAudioPlayerService();

    ServiceConnection getServiceConnection();

    void unbindAudioService();

    SyncService getSyncService();
}
