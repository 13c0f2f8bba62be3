/*
 * Plays a short, quiet sound and can vibrate. Each beep builds a fresh MediaPlayer from the raw
 * resource in BeepRawIds. That player releases itself when playback completes or fails. alert()
 * plays the sound while it is enabled (the default) and vibrates for 200 ms only when the vibrate
 * flag is set.
 */
package app.device2;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

/**
 * Manages beeps and vibrations.
 */
public final class Beeper {

  private static final String TAG = "b";


  private boolean vibrator = false;
  private boolean mSound = true;
  private final Context appContext;

  public Beeper(Activity activity) {
    // Lets the activity's volume keys adjust the music stream, the same stream the player uses.
    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // Keeps only the application context, so a Beeper does not hold a reference to the activity.
    appContext = activity.getApplicationContext();
  }

  public void setSoundEnabled(boolean soundEnabled) {
    mSound = soundEnabled;
  }

  public MediaPlayer beep() {

    MediaPlayer mediaPlayer = new MediaPlayer();
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

      public void onCompletion(MediaPlayer mp) {
        mp.stop();
        mp.release();
      }
    });
    mediaPlayer.setOnErrorListener(new OnErrorListener() {

      public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "Failed to beep " + what + ", " + extra);
        mp.stop();
        mp.release();
        // Returning true marks the error handled, so the completion listener is not also called on
        // this player.
        return true;
      }
    });
    try {
      AssetFileDescriptor file = appContext.getResources().openRawResourceFd(BeepRawIds.beepSound);
      try {
        mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
      } finally {
        // The descriptor is closed as soon as the data source is set, whether or not setDataSource
        // throws.
        file.close();
      }
      // 0.10 plays at one tenth of the stream volume on each channel.
      mediaPlayer.setVolume(0.10f, 0.10f);
      mediaPlayer.prepare();
      mediaPlayer.start();
    } catch (IOException ioe) {
      Log.w(TAG, ioe);
      mediaPlayer.release();
      // On an I/O failure the player is released here and null is returned; otherwise the caller
      // gets a player that is already playing.
      return null;
    }
    return mediaPlayer;
  }

  public synchronized void alert() {
    if (mSound) {
      beep();
    }
    if (vibrator) {
      Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
      if (vibrator != null) {
        vibrator.vibrate(200L);
      }
    }
  }
}
