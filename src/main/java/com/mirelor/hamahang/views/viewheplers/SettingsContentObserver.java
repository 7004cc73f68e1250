/*
 * Reports changes of the music stream volume to an optional listener. The constructor records the
 * starting volume; each onChange reads it again, and only when it differs from the stored value
 * does it store the new value and call onVolumeChange, so notifications that leave the volume
 * unchanged are dropped.
 */
package com.mirelor.hamahang.views.viewheplers;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class SettingsContentObserver extends ContentObserver {

    Context context;
    AudioVolumeListener audioVolumeListener;

    public SettingsContentObserver(Context c, Handler handler) {
        super(handler);
        context = c;
        previousVolume = (((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    int previousVolume;
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        int currentVolume = ( (AudioManager)context.getSystemService(
                Context.AUDIO_SERVICE )).getStreamVolume( AudioManager.STREAM_MUSIC );

        // Example: previous 7 and current 5 give delta 2; either sign leads to the same update,
        // the stored value changes even with no listener set, and delta 0 does nothing.
        int delta = previousVolume - currentVolume;

        if(delta>0)
        {
            previousVolume = currentVolume;
            if (audioVolumeListener!=null)
                audioVolumeListener.onVolumeChange();
        }
        else if(delta<0)
        {
           previousVolume = currentVolume;
            if (audioVolumeListener!=null)
                audioVolumeListener.onVolumeChange();
        }
    }

    public  interface  AudioVolumeListener{
        void  onVolumeChange();
    }

    public void setAudioVolumeListener(AudioVolumeListener audioVolumeListener) {
        this.audioVolumeListener = audioVolumeListener;
    }
}
