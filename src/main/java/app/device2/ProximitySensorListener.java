/*
 * Reads the light sensor and switches the camera torch on in darkness and off in bright light. It
 * does this only when auto torch is enabled in the camera settings. Readings of 45 lux or less
 * turn the torch on, and readings of 450 lux or more turn it off. Readings in between leave it as
 * it is. Torch changes are posted to a Handler bound to the constructing thread. start() registers
 * only if a default light sensor exists, and stop() unregisters only what start() registered.
 */
package app.device2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.journeyapps.barcodescanner.camera.CameraManager;

/**
 * Detects ambient light and switches on the front light when very dark, and off
 * again when sufficiently light.
 */
public final class ProximitySensorListener implements SensorEventListener {

  private Context context;
  private final CameraManager callback;
  private final CameraSettings settings;
  private Sensor mProximity;
  private Handler handler;

  public ProximitySensorListener(Context context, CameraManager callback, CameraSettings settings){
    this.context = context;
    this.callback = callback;
    this.settings = settings;
    handler = new Handler();
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // For a light sensor the first value is the ambient level in lux.
    float ambientLightLux = event.values[0];
    if (callback != null) {
      // For example, 30 lux turns the torch on, 200 lux changes nothing and 500 lux turns it off;
      // the gap keeps the torch from flickering near one threshold.
      if (ambientLightLux <= 45.0f) {
        notifyProximity(true);
      }else if(ambientLightLux >= 450.0f){
        notifyProximity(false);
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // do nothing
  }

  public void start() {
    if (settings.isAutoTorchEnabled()) {
      SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      // Devices without a light sensor return null here, and the listener is then never
      // registered.
      mProximity = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
      if (mProximity != null) {
        sensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
      }
    }
  }

  private void notifyProximity(final boolean near) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // setTorch runs on the Handler's thread, not the sensor callback's.
        callback.setTorch(near);
      }
    });
  }

  public void stop() {
    if (mProximity != null) {
      SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      sensorManager.unregisterListener(this);
      // Clearing the sensor makes a second stop() a no-op and lets a later start() register again.
      mProximity = null;
    }
  }

}
