/*
 * Watches battery-changed broadcasts and, while the device is unplugged, runs the caller's
 * callback once after five minutes on a Handler. start() registers the receiver and schedules;
 * stop() cancels and unregisters. Each broadcast is handed to the Handler's thread, which stores
 * the plug state and cancels and reschedules the timer. Plugging in cancels the run.
 */
package app.device2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

public final class BatteryChargeMonitor {

  private final Context context;
  private boolean registered = false;
  private final BroadcastReceiver receiver;
  private Handler handler;
  private boolean unplugged;
  private Runnable callback;

  public BatteryChargeMonitor(Context context, Runnable callback) {
    this.context = context;
    this.callback = callback;
    receiver = new BatteryReceiver();
    // The no-argument Handler binds to the Looper of the thread that builds this monitor, so the
    // callback and setUnplugged both run on that thread.
    handler = new Handler();
  }


  private void setUnplugged(boolean unplugged) {
    this.unplugged = unplugged;
    // Reschedules only while registered, so a broadcast post that lands after stop() does not
    // start a new timer.
    if (registered) {
      scheduleCallback();
    }
  }

  private void register() {
    if (!registered) {
      context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      registered = true;
    }
  }

  private void unregister() {
    if (registered) {
      context.unregisterReceiver(receiver);
      registered = false;
    }
  }

  public void scheduleCallback() {
    // removeCallbacksAndMessages(null) clears everything on this Handler, including queued
    // setUnplugged posts, not just the callback.
    cancelPending();
    if (unplugged) {
      // 300000 ms is five minutes; each reschedule restarts the full delay.
      handler.postDelayed(callback, 300000);
    }
  }

  public void stop() {
    cancelPending();
    unregister();
  }

  private void cancelPending() {
    handler.removeCallbacksAndMessages(null);
  }

  public void start() {
    register();
    scheduleCallback();
  }

  private final class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
        // Plugged flag will be 0 if not charging currently
        final boolean unplugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
        handler.post(new Runnable() {
          @Override
          public void run() {
            setUnplugged(unplugged);
          }
        });
      }
    }
  }

}
