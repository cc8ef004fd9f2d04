/*
 * Checks that SdkPrefs finds resources by name and type in the app package, and reads a colour as
 * an ARGB int. Also checks that saveUser fills the static userInfo map, and that each setSecretKey
 * call reaches updateListener once the main looper has run.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pritato.sh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkPrefsTest {

    @Test
    public void resourcesAreFoundByNameInTheAppPackage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.callevo_guide, SdkPrefs.getResourceId(app, "callevo_guide", "layout"));
        // A name that exists only under another type gives 0, not an exception.
        assertEquals(0, SdkPrefs.getResourceId(app, "callevo_guide", "drawable"));
        // The colour comes back with its alpha byte, so the expected int starts with 0xFF.
        assertEquals(0xFF333333, SdkPrefs.getColor(app, "callevo_black"));
    }

    @Test
    public void savedUserAndSecretKeyReachTheirReaders() {
        SdkPrefs.saveUser(RuntimeEnvironment.getApplication(), "user1", "pwd1", "42", "1700000000");
        assertEquals("user1", SdkPrefs.userInfo.get("user"));
        assertEquals("pwd1", SdkPrefs.userInfo.get("pwd"));
        assertEquals("42", SdkPrefs.userInfo.get("uid"));
        assertEquals("1700000000", SdkPrefs.userInfo.get("time"));

        final int[] told = new int[1];
        SdkPrefs.updateListener = () -> told[0]++;
        // The condition CALLEVO checks right after storing the key.
        SdkPrefs.setSecretKey("1");
        // Setting "1" must leave secretData non-empty as well, which is the state the caller
        // expects straight after storing the key.
        assertTrue(SdkPrefs.appSecret.equals("1") && !SdkPrefs.secretData.isEmpty());
        SdkPrefs.setSecretKey("0");
        assertFalse(SdkPrefs.appSecret.equals("1"));
        // Idling first lets any notification posted to the main looper run before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, told[0]);
        // The listener is static, so it is cleared here to keep later tests from changing this
        // counter.
        SdkPrefs.updateListener = null;
    }
}
