/*
 * Shows toast messages from any thread by posting each request to a handler on the main looper,
 * where the text and expiry of the last toast are kept. Every overload ends in the three-argument
 * showMessage, with force true unless the caller passes it. currentText and currentUntil are only
 * read and written inside the posted Runnable, so they are only touched on the main thread and
 * need no lock.
 */
package localization;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import core.AppContext;

/**
 * Shows short messages to the user as toasts, from any thread. With force false, a message equal
 * to the one on screen is not shown a second time.
 */
public class MessageDisplay {

    private static MessageDisplay instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String currentText;
    private long currentUntil;

    /**
     * Creates the one instance lazily on first call; synchronized so two threads cannot each
     * create one.
     */
    public static synchronized MessageDisplay getInstance() {
        if (instance == null) {
            instance = new MessageDisplay();
        }
        return instance;
    }

    public void show(String message, int duration) {
        showMessage(message, duration, true);
    }

    public void show(String message, int duration, boolean force) {
        showMessage(message, duration, force);
    }

    public void showToast(String message, int duration) {
        showMessage(message, duration, true);
    }

    public void showToast(String message, int duration, boolean force) {
        showMessage(message, duration, force);
    }

    public void showMessage(String message, int duration) {
        showMessage(message, duration, true);
    }

    public void showMessage(final String message, final int duration, final boolean force) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                // A repeat is dropped only when force is false, the text is non-null and equal,
                // and the uptime is still before the last expiry; a null message is never dropped.
                if (!force && message != null && message.equals(currentText) && now < currentUntil) {
                    return;
                }
                currentText = message;
                // The window is 3500 ms for LENGTH_LONG and 2000 ms for any other duration: a long
                // toast at uptime 10000 sets 13500, so the same text at 12000 is skipped and at
                // 14000 is shown.
                currentUntil = now + (duration == Toast.LENGTH_LONG ? 3500 : 2000);
                Toast.makeText(AppContext.getInstance().getContext(), message, duration).show();
            }
        });
    }
}
