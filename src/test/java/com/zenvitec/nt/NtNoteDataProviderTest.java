/*
 * Tests NtNoteDataProvider's clipboard, content provider and import paths under Robolectric.
 * Copied note items travel as a clipboard type plus the cache file __exchange.state, which the
 * provider serves for its URIs; imported sources are copied into __importing.state. The write
 * helper creates UTF-8 files in the app's cache directory.
 */
package com.zenvitec.nt;

import static org.junit.Assert.*;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NtNoteDataProviderTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    File write(String name, String text) throws Exception {
        File file = new File(ctx.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copiedItemsGoThroughTheClipboardAndTheProvider() throws Exception {
        // Creates the exchange file whose path getClipboard should return for the matching type.
        File exchange = write("__exchange.state", "drawitems");
        NtNoteDataProvider.putClipboard(ctx, NtNoteDataProvider.N_DRAWITEM_5);
        assertEquals(NtNoteDataProvider.N_DRAWITEM_5, NtNoteDataProvider.getClipboardType(ctx));
        assertEquals(exchange, NtNoteDataProvider.getClipboard(ctx, NtNoteDataProvider.N_DRAWITEM_5));
        // Asking for a type other than the one on the clipboard gives null.
        assertNull(NtNoteDataProvider.getClipboard(ctx, NtNoteDataProvider.N_PAGE));

        ContentResolver resolver = ctx.getContentResolver();
        Uri page = NtNoteDataProvider.getUri(NtNoteDataProvider.N_PAGE);
        assertEquals(NtNoteDataProvider.MIMETYPE_PAGE, resolver.getType(page));
        // Page and draw-item URIs report different MIME types.
        assertEquals(NtNoteDataProvider.MIMETYPE_DRAWITEM, resolver.getType(NtNoteDataProvider.getUri(NtNoteDataProvider.N_DRAWITEM)));
        // Reading the page URI streams the content of the exchange file.
        try (InputStream in = resolver.openInputStream(page)) {
            assertEquals("drawitems", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Delete and insert are refused: each must throw UnsupportedOperationException.
        try {
            resolver.delete(page, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.insert(page, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void plainTextAndEmptyClipboard() {
        ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("t", "hello"));
        // Plain text put on the clipboard is seen as N_TEXT but has no backing file, so
        // getClipboard gives null.
        assertEquals(NtNoteDataProvider.N_TEXT, NtNoteDataProvider.getClipboardType(ctx));
        assertNull(NtNoteDataProvider.getClipboard(ctx, NtNoteDataProvider.N_TEXT));
        manager.clearPrimaryClip();
        // With the clipboard cleared, the type is N_INVALID.
        assertEquals(NtNoteDataProvider.N_INVALID, NtNoteDataProvider.getClipboardType(ctx));
    }

    @Test
    public void importCopiesFileAndContentUris() throws Exception {
        File source = new File(ctx.getFilesDir(), "note.src");
        Files.write(source.toPath(), "imported".getBytes(StandardCharsets.UTF_8));
        // A file URI is copied into the fixed work file __importing.state instead of being
        // returned as is.
        File work = NtNoteDataProvider.getImportSource(ctx, Uri.fromFile(source));
        assertEquals("__importing.state", work.getName());
        assertEquals("imported", read(work));

        write("__exchange.state", "page");
        // A provider URI is copied the same way, here from the exchange file rewritten to hold
        // "page".
        assertEquals("page", read(NtNoteDataProvider.getImportSource(ctx, NtNoteDataProvider.getUri(NtNoteDataProvider.N_PAGE))));
        // A missing source file gives null rather than an exception.
        assertNull(NtNoteDataProvider.getImportSource(ctx, Uri.fromFile(new File(ctx.getFilesDir(), "missing"))));
    }
}
