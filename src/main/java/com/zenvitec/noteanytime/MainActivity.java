/*
 * Ties the editor's lifetime to this Activity: onCreate opens it, onDestroy closes it, and the
 * options menu holds a single item for the store dialog.
 */
package com.zenvitec.noteanytime;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvitec.nt.NtDocument;
import com.zenvitec.nt.NtEditorWindowController;
import com.zenvitec.ui.dialog.NotifyAddonStore;
import com.zenvitec.ui.dialog.NotifyAddonStoreKindle;
import com.zenvitec.ui.dialog.UiDialog;

/**
 * The app's start: a note in the editor, a shared one when the Intent asks for it. Its menu opens
 * the add-on store: the Kindle one on Amazon devices.
 */
public class MainActivity extends Activity {
    public static final String EXTRA_SHARED_NOTE = "com.zenvitec.noteanytime.SHARED_NOTE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The note is shared only when the Intent carries EXTRA_SHARED_NOTE as true, and a missing
        // extra gives a local note; open closes any editor already open before making the new one.
        NtEditorWindowController.open(new NtDocument(getIntent().getBooleanExtra(EXTRA_SHARED_NOTE, false)));
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onDestroy() {
        NtEditorWindowController.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_addon_store, Menu.NONE, R.string.Menu_AddonStore);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addon_store) {
            // Chosen by an exact, case-sensitive match of the device maker against "Amazon"; any
            // other maker gets the standard store.
            UiDialog store = "Amazon".equals(Build.MANUFACTURER) ? new NotifyAddonStoreKindle() : new NotifyAddonStore();
            store.show(getFragmentManager(), "AddonStore");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
