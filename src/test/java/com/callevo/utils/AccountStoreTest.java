/*
 * Checks LocalDataStore's backup file and AccountStore's account lists together. A saved account's
 * file on external storage counts as a valid cache only while its modification time is within
 * seven days, and after a second account is saved, re-initialising AccountStore puts the latest
 * login first in both the account and password lists.
 */
package com.callevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountStoreTest {

    @Test
    public void fileBackupIsTakenOnlyWithinSevenDaysAndTheLastLoginComesFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // Writing the backup to external storage needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new LocalDataStore().saveData("old", "pw1", "1", "100", "");
        File file = new File(Environment.getExternalStorageDirectory(), "fyfxsdk/fyfxsdk");
        // setLastModified returns false for a missing file, so this also proves saveData wrote to
        // that path; 8 days is 691,200,000 ms back.
        assertTrue(file.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));

        assertFalse(new LocalDataStore().hasValidCache(app));

        assertTrue(file.setLastModified(System.currentTimeMillis()));
        assertTrue(new LocalDataStore().hasValidCache(app));
        AccountStore.init(app);
        // With a fresh file, init takes the backup into the account store.
        assertTrue(AccountStore.accountDb.hasAccount());

        AccountStore.accountDb.saveAccount("new", "pw2", "2", "200", "0");
        // init is called again so the static lists are rebuilt from the store after the new save.
        AccountStore.init(app);
        assertEquals("new", AccountStore.accounts.get(0));
        assertEquals("pw2", AccountStore.passwords.get(0));
        assertEquals("old", AccountStore.accounts.get(1));
        assertEquals("pw1", AccountStore.passwords.get(1));
    }
}
