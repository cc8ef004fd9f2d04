/*
 * Saves three accounts, loads them into AccountStore and deletes row 1 through the adapter's
 * delete view. It then checks that the in-memory lists, the username field, the persisted store
 * and the adapter's count all drop the same account and keep the other two in order.
 */
package app.core.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.callevo.utils.AccountStore;
import com.callevo.utils.AccountPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.SdkPrefs;

@RunWith(RobolectricTestRunner.class)
public class AccountAdapterTest {

    @Test
    public void deletingARowDropsThatAccountEverywhereAndKeepsTheOthersInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountPrefs db = new AccountPrefs(activity);
        db.saveAccount("first", "p1", "1", "1700000001", "0");
        db.saveAccount("second", "p2", "2", "1700000002", "0");
        db.saveAccount("third", "p3", "3", "1700000003", "0");
        // init must come after the saves, because it loads the lists the adapter is given.
        AccountStore.init(activity);
        EditText username = new EditText(activity);
        // The field holds the account about to be deleted, so the test can check that deleting it
        // clears the field.
        username.setText("second");
        AccountAdapter adapter = new AccountAdapter(activity, AccountStore.accounts, username, null,
                AccountStore.accountDb, AccountStore.settings);

        // Lists come back newest first, [third, second, first], so row 1 is "second".
        adapter.getView(1, null, new FrameLayout(activity))
                .findViewById(SdkPrefs.getResourceId(activity, "fy_tv_delete", "id")).performClick();

        assertEquals("[third, first]", AccountStore.accounts.toString());
        assertEquals("[p3, p1]", AccountStore.passwords.toString());
        assertEquals("", username.getText().toString());
        // Loading again from storage shows the delete was persisted and not only made in memory.
        AccountStore.init(activity);
        assertEquals("[third, first]", AccountStore.accounts.toString());
        assertEquals("[3, 1]", AccountStore.uids.toString());
        assertEquals(2, adapter.getCount());
    }
}
