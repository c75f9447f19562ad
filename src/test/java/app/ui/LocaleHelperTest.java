/*
 * Checks that a picked language code is written to the app's preferences file and read back by any
 * new helper instance, and that the context returned by setLanguage carries it as its first
 * configuration locale. When nothing is stored, the default JVM locale is reported without being
 * written, and only applySavedLanguage writes it. The last test starts the home activity after
 * moving the default locale elsewhere, so the activity's locale can only come from the stored key.
 * Two tests change the default locale, so restoreLocale resets it after each test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellabex.choosebeats.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The language the user picks is stored under "LangKey" in the app's preferences; chat, feedback
 * and upload tasks send it, and every LangSupportActivity (MainActivity among them) opens in it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    /**
     * Captured when JUnit builds the instance for a test, before that test changes the default, so
     * it holds the locale in effect when the test began.
     */
    private final Locale startLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
    }

    private SharedPreferences prefs(Context context) {
        // The file name and mode must match the ones the helper writes to, or these reads would
        // see an empty file.
        return context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
    }

    @Test
    public void aPickedLanguageIsStoredAndReadBack() {
        Context app = RuntimeEnvironment.getApplication();
        LocaleHelper helper = new LocaleHelper();

        Context localized = helper.setLanguage(app, "de");

        assertEquals("de", prefs(app).getString("LangKey", null));
        assertEquals("de", helper.getSavedLanguage(app));
        // A fresh instance shows the value comes from storage and not from a field of the first
        // helper.
        assertEquals("de", new LocaleHelper().getSavedLanguage(app));
        assertEquals("de", localized.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void withNothingStoredTheCurrentLanguageIsUsedAndKept() {
        Context app = RuntimeEnvironment.getApplication();
        // Precondition: the key must be absent, or the fallback path would not run.
        assertNull(prefs(app).getString("LangKey", null));
        Locale.setDefault(new Locale("fr"));

        assertEquals("fr", new LocaleHelper().getSavedLanguage(app));
        // Reading with nothing stored does not write the fallback.
        assertNull(prefs(app).getString("LangKey", null));

        new LocaleHelper().applySavedLanguage(app);
        assertEquals("fr", prefs(app).getString("LangKey", null));
    }

    @Test
    public void theAppOpensInTheStoredLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        new LocaleHelper().setLanguage(app, "es");
        // An English default that differs from the stored Spanish means a Spanish activity proves
        // the stored value won.
        Locale.setDefault(Locale.ENGLISH);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("es", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("es", prefs(app).getString("LangKey", null));
    }
}
