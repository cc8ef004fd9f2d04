/*
 * Backs the login screen's account drop-down and carries out deletion. getView ties each row's
 * text and delete button to its position. A delete removes that index from AccountStore's four
 * parallel lists and compacts the five numbered slots in AccountPrefs. It then rewrites the file
 * backup from the remaining lists, clears the username field if it held that account, and
 * refreshes or closes the popup. deleteAccount never removes from this adapter's own list, which
 * therefore shrinks only when it is AccountStore.accounts itself.
 */
package app.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.config.SdkPrefs;

import com.callevo.utils.AccountStore;
import com.callevo.utils.AccountPrefs;
import com.callevo.utils.LocalDataStore;

import java.util.List;

/**
 * Rows of the login screen's account drop-down: the account and a delete button. Delete drops the
 * account from AccountStore's lists, the saved slots of AccountPrefs and the file backup.
 */
public class AccountAdapter extends BaseAdapter {
    /**
     * Key prefixes for one saved slot: slot n stores each prefix followed by n, for n from 1 to 5.
     */
    private static final String[] SLOT_KEYS = {"fyaccount_", "fypassword_", "fyuid_", "fytime_", "fyonlinetime_"};
    private Context context;
    private List<String> accounts;
    private EditText usernameEdit;
    private PopupWindow popupWindow;
    private AccountPrefs accountDb;
    private LocalDataStore settings;

    public AccountAdapter(Context context, List<String> accounts, EditText usernameEdit, PopupWindow popupWindow,
                          AccountPrefs accountDb, LocalDataStore settings) {
        this.context = context;
        this.accounts = accounts;
        this.usernameEdit = usernameEdit;
        this.popupWindow = popupWindow;
        this.accountDb = accountDb;
        this.settings = settings;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(SdkPrefs.getResourceId(context, "callevo_popwindow_item", "layout"), parent, false);
        }
        ((TextView) convertView.findViewById(SdkPrefs.getResourceId(context, "fy_tv_account", "id"))).setText(accounts.get(position));
        convertView.findViewById(SdkPrefs.getResourceId(context, "fy_tv_delete", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound. notifyDataSetChanged after a delete
                // rebinds the rows, so later clicks use the shifted positions.
                deleteAccount(position);
            }
        });
        return convertView;
    }

    private void deleteAccount(int position) {
        // The name is read before any removal, because it is needed afterwards to find its slot
        // and to compare it with the input field.
        String account = accounts.get(position);
        // The four lists are parallel, so the same index is removed from each to keep them
        // aligned.
        AccountStore.accounts.remove(position);
        AccountStore.passwords.remove(position);
        AccountStore.uids.remove(position);
        AccountStore.times.remove(position);
        // Later slots move up one place, the last one is emptied.
        for (int slot = 1; slot <= 5; slot++) {
            // Only the first slot holding this account is compacted. Example: deleting slot 2
            // copies slot 3 into 2, 4 into 3 and 5 into 4, then empties slot 5.
            if (TextUtils.equals(account, accountDb.getValue(AccountPrefs.sharedPrefsName, "fyaccount_" + slot))) {
                for (int i = slot; i <= 5; i++) {
                    for (String key : SLOT_KEYS) {
                        accountDb.putValue(AccountPrefs.sharedPrefsName, key + i,
                                i < 5 ? accountDb.getValue(AccountPrefs.sharedPrefsName, key + (i + 1)) : "");
                    }
                }
                break;
            }
        }
        // Rebuilds the backup as account:password:uid:time records, each ending in "#". Two
        // accounts give "a:p:1:t#b:q:2:s#"; none left gives "".
        String accountStr = "";
        for (int i = 0; i < AccountStore.accounts.size(); i++) {
            accountStr += AccountStore.accounts.get(i) + ":" + AccountStore.passwords.get(i) + ":"
                    + AccountStore.uids.get(i) + ":" + AccountStore.times.get(i) + "#";
        }
        // Only the fifth argument carries data in this call; the first four are passed empty.
        settings.saveData("", "", "", "", accountStr);
        if (TextUtils.equals(account, usernameEdit.getText().toString().trim())) {
            usernameEdit.setText("");
        }
        notifyDataSetChanged();
        // The popup closes once the last account is gone, since there is nothing left to pick.
        if (accounts.isEmpty() && popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
