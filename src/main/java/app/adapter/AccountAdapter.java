/*
 * Shows saved accounts in a list, each next to its last-login time. The accounts and times lists
 * run in parallel and are read at the same position. getView reuses a recycled row or inflates the
 * layout that SdkPrefs.getResourceId finds by name. formatTime shows a stored time as date and
 * minute, or as the raw text when it does not parse.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.config.SdkPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of the saved-account dialog: each account with the time of its last login.
 */
public class AccountAdapter extends BaseAdapter {
    private Context context;
    private List<String> accounts;
    /**
     * Parallel to accounts: times.get(i) belongs to accounts.get(i), so this list must be at least
     * as long, since getCount counts only accounts.
     */
    private List<String> times;

    public AccountAdapter(Context context, List<String> accounts, List<String> times) {
        this.context = context;
        this.accounts = accounts;
        this.times = times;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(SdkPrefs.getResourceId(context, "callevo_accountlist_item", "layout"), parent, false);
        }
        ((TextView) convertView.findViewById(SdkPrefs.getResourceId(context, "fy_tv_account", "id"))).setText(accounts.get(position));
        ((TextView) convertView.findViewById(SdkPrefs.getResourceId(context, "fy_tv_time", "id"))).setText(formatTime(times.get(position)));
        return convertView;
    }

    // The stored time is in seconds (10 digits) or milliseconds, as Utils.isSameDay reads it.
    private static String formatTime(String time) {
        try {
            // Example: "1700000000" has 10 digits, so it is read as seconds and becomes
            // 1700000000000 ms. A 13-digit value is already milliseconds and is used as it is.
            long millis = time.length() == 10 ? Long.parseLong(time) * 1000 : Long.parseLong(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
        } catch (Exception e) {
            // Text that is not a number is shown unchanged instead of failing the row.
            return time;
        }
    }
}
