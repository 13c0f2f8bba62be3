/*
 * Robolectric test that saves translations through the shared TranslationManager, checks lookups,
 * formatting and fallbacks, then reads them back with a fresh instance.
 */
package localization;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evnelio.common.models.Translation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import core.AppContext;

/**
 * The two halves of TranslationManager work as one: what the fetch saves is what translate and
 * formatText show, and it is read back after the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationManagerTest {

    @Test
    public void savedTranslationsAreShownAndReadBackOnTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setApplication(app);
        TranslationManager manager = TranslationManager.getInstance();
        manager.saveTranslations(Arrays.asList(
                new Translation("API_Activator_Continue", "Weiter"),
                new Translation("API_Step", "Schritt {0} von {1}")));

        assertEquals("Weiter", manager.translate("API_Activator_Continue"));
        // {0} and {1} are replaced by the arguments in order, here "2" and "5".
        assertEquals("Schritt 2 von 5", manager.formatText("API_Step", "2", "5"));
        // A key that was not saved still resolves, to the bundled English text.
        assertEquals("Confirm Logout", manager.translate("API_Activator_Logout_Confirmation_Title"));
        // An unknown key shows itself without its API_ prefix.
        assertEquals("No_Such_Key", manager.translate("API_No_Such_Key"));

        // A new instance, not getInstance, holds nothing in memory, so it stands for the next
        // start.
        TranslationManager nextStart = new TranslationManager();
        nextStart.loadTranslations(app, "de_DE", false);
        assertEquals("Weiter", nextStart.translate("API_Activator_Continue"));
        assertEquals(new Locale("de", "DE"), nextStart.getLocale());
    }
}
