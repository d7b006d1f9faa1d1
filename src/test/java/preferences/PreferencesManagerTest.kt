package preferences

import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesManagerTest {

    /** The manager caches the preferences in a static; Robolectric gives each test a new application. */
    @Before fun freshPrefs() {
        PreferencesManager::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
    }

    private val rawPrefs get() = DCApplication.instance.getSharedPreferences("CheetahDirectoryPrefs", 0)

    /** The login stores the token encrypted; it reads back as given, also through the account row. */
    @Test fun savedTokenReadsBack() {
        val pm = PreferencesManager()
        val stored = pm.saveTokenAndUpdateAccount(5L, "tok-5-abc", 3L)
        assertNotEquals("tok-5-abc", rawPrefs.getString("api_token", null))
        assertEquals("tok-5-abc", PreferencesManager.getDecryptedApiToken())
        assertEquals(5L, pm.contactId)
        assertEquals(stored, UserAccountData.instance().encryptedToken)
        assertEquals("tok-5-abc", PreferencesManager.decryptToken(UserAccountData.instance().encryptedToken))
    }

    /** A token an older install kept in plain text is encrypted on first read and still reads back. */
    @Test fun plainTokenOfOldInstallIsEncryptedOnRead() {
        PreferencesManager()
        rawPrefs.edit().putString("api_token", "old-plain").putBoolean("encryption", false).commit()
        assertEquals("old-plain", PreferencesManager.getDecryptedApiToken())
        assertNotEquals("old-plain", rawPrefs.getString("api_token", null))
        assertEquals("old-plain", PreferencesManager.getDecryptedApiToken())
    }

    /** Without a stored token the activation (method and code) is dropped, so the next start asks to register. */
    @Test fun missingTokenClearsActivation() {
        val pm = PreferencesManager()
        pm.saveActivation(PreferencesManager.ActivationMethod.EMAIL, "123456")
        assertNull(PreferencesManager.getDecryptedApiToken())
        assertFalse(pm.hasActivation())
    }
}
