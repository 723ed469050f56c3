package com.zenvitec.noteanytime;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvitec.ui.dialog.NotifyAddonStore;
import com.zenvitec.ui.dialog.NotifyAddonStoreKindle;
import com.zenvitec.ui.dialog.UiDialog;

/**
 * The app's start. Its menu opens the add-on store: the Kindle one on Amazon devices.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_addon_store, Menu.NONE, R.string.Menu_AddonStore);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addon_store) {
            UiDialog store = "Amazon".equals(Build.MANUFACTURER) ? new NotifyAddonStoreKindle() : new NotifyAddonStore();
            store.show(getFragmentManager(), "AddonStore");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
