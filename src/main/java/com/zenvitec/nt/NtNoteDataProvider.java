/*
 * Exchanges note pages and drawing items through the clipboard by publishing content URIs under a
 * fixed provider authority, all backed by one cache file. putClipboard puts a URI on the primary
 * clip, getType maps that URI's path to a MIME type, and openFile serves the exchange file
 * read-only to whoever opens the URI. On the reading side, getClipboardType turns the clip's MIME
 * type, resolved through the ContentResolver, into an N_ code. getClipboard then returns the
 * exchange file directly for this provider's own URIs or copies foreign content into it first, and
 * getImportSource uses the same copy routine with a separate work file.
 */
package com.zenvitec.nt;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.zenvitec.cm.CmLog;
import com.zenvitec.cm.CmUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NtNoteDataProvider extends ContentProvider
{
    /**
     * Clip type codes from getClipboardType; N_INVALID means no clip or an unrecognized one, and
     * the three positive codes also serve as UriMatcher codes and getUri arguments.
     */
    public static final int N_INVALID       = 0;
    public static final int N_PAGE          = 1;
    public static final int N_DRAWITEM      = 2;
    public static final int N_DRAWITEM_5    = 3;

    /**
     * Negative so it cannot clash with the URI-based codes; reported when the first clip item has
     * text but no URI.
     */
    public static final int N_TEXT          = -1;

    public static final String MIMETYPE_PAGE     = "vnd.zenvitec.clipboard/vnd.zenvitec.noteanytime.page";
    public static final String MIMETYPE_DRAWITEM = "vnd.zenvitec.clipboard/vnd.zenvitec.noteanytime.drawitem.3";
    public static final String MIMETYPE_DRAWITEM_5 = "vnd.zenvitec.clipboard/vnd.zenvitec.noteanytime.drawitem.5";

    private static final String URI_TYPE_PAGE      = "page";
    private static final String URI_TYPE_DRAWITEM  = "drawitem";
    private static final String URI_TYPE_DRAWITEM_5 = "drawitem5";

    /**
     * While this is false, openFile serves the shared exchange file and getClipboard uses its own
     * URIs' file without copying.
     */
    static final boolean dupsrcfile = false;

    private static final Uri URI_PAGE = Uri.parse("content://com.zenvitec.shareanytime.free.provider/" + URI_TYPE_PAGE);
    private static final Uri URI_DRAWITEM = Uri.parse("content://com.zenvitec.shareanytime.free.provider/" + URI_TYPE_DRAWITEM);
    private static final Uri URI_DRAWITEM_5 = Uri.parse("content://com.zenvitec.shareanytime.free.provider/" + URI_TYPE_DRAWITEM_5);

    /**
     * Matches only the bare paths page, drawitem and drawitem5 under the authority; anything else
     * yields NO_MATCH.
     */
    private static final UriMatcher sUriMatcher;
    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.zenvitec.shareanytime.free.provider", URI_TYPE_PAGE, N_PAGE);
        sUriMatcher.addURI("com.zenvitec.shareanytime.free.provider", URI_TYPE_DRAWITEM, N_DRAWITEM);
        sUriMatcher.addURI("com.zenvitec.shareanytime.free.provider", URI_TYPE_DRAWITEM_5, N_DRAWITEM_5);
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    /**
     * Gives null for URIs the matcher does not know, which getClipboardType then reports as
     * N_INVALID.
     */
    @Override
    public String getType(Uri uri)
    {
        String mimetype = null;

        switch(sUriMatcher.match(uri)) {
        case N_PAGE:
            mimetype = MIMETYPE_PAGE;
            break;

        case N_DRAWITEM:
            mimetype = MIMETYPE_DRAWITEM;
            break;

        case N_DRAWITEM_5:
            mimetype = MIMETYPE_DRAWITEM_5;
            break;
        }
        return mimetype;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        throw new UnsupportedOperationException("cannot insert data.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("cannot delete data.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("cannot delete data.");
    }

    private static final String CLIPBOARD_EXCHANGE_FILENAME = "__exchange.state";

    private File getWorkFile(String name)
    {
        return getWorkFile(getContext(), name);
    }
    
    /**
     * Work files sit in the application cache directory, so each name is one fixed file that every
     * copy overwrites.
     */
    private static File getWorkFile(Context context, String name)
    {
        File workdir = context.getApplicationContext().getCacheDir();
        return new File(workdir, name);
    }
    
    /**
     * Any URI opens the same exchange file, whatever the mode argument; if the file does not
     * exist, ParcelFileDescriptor.open throws FileNotFoundException.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        if(!dupsrcfile) {
            File file = getWorkFile(CLIPBOARD_EXCHANGE_FILENAME);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY | ParcelFileDescriptor.MODE_WORLD_READABLE);
        }
        else {
            return null;
        }
    }

    /**
     * Gives null for any code other than the three URI types, including N_TEXT and N_INVALID.
     */
    public static Uri getUri(int type)
    {
        Uri uri = null;

        switch(type) {
        case N_PAGE:    uri = URI_PAGE;     break;
        case N_DRAWITEM: uri = URI_DRAWITEM; break;
        case N_DRAWITEM_5: uri = URI_DRAWITEM_5; break;
        }
        return uri;
    }

    private static final String IMPORT_WORK_FILENAME = "__importing.state";

    /**
     * Only the URI goes on the clipboard, and readers fetch the data later through openFile. An
     * unknown type leaves the clipboard unchanged.
     */
    public static void putClipboard(Context ctx, int type)
    {
        Uri resUri = getUri(type);
        if (resUri != null) {
            String mimeTypes[] = {ClipDescription.MIMETYPE_TEXT_URILIST};
            ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData.Item item = new ClipData.Item(null, null, resUri);
            ClipData cData = new ClipData("URI", mimeTypes, item);
            manager.setPrimaryClip(cData);
        }
    }

    /**
     * The MIME type comes from the provider that owns the URI, so another app's URI maps to a code
     * only if its provider reports one of these three strings, compared case-insensitively.
     */
    public static int getClipboardType(Context ctx, Uri uri)
    {
        int type = N_INVALID;
        
        ContentResolver resolver = ctx.getContentResolver();
        String mtype = resolver.getType(uri);
        if(mtype != null) {
            if (mtype.equalsIgnoreCase(MIMETYPE_DRAWITEM)) {
                type = N_DRAWITEM;
            } else if (mtype.equalsIgnoreCase(MIMETYPE_DRAWITEM_5)) {
                type = N_DRAWITEM_5;
            } else if (mtype.equalsIgnoreCase(MIMETYPE_PAGE)) {
                type = N_PAGE;
            }
        }
        return type;
    }

    /**
     * Only the first item of the primary clip is inspected.
     */
    public static int getClipboardType(Context ctx)
    {
        int type = N_INVALID;

        ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cData = manager.getPrimaryClip();
        if (cData != null) {
            ClipData.Item item = cData.getItemAt(0);
            if (item != null) {
                Uri uri = item.getUri();
                if(uri == null) {
                    if(item.getText() != null) {
                        type = N_TEXT;
                    }
                }
                else {
                    type = getClipboardType(ctx, uri);
                }
            }
        }
        return type;
    }

    /**
     * Compares whole URIs, so only the three exact URIs from getUri count as this provider's own.
     */
    private static boolean isMine(Uri uri)
    {
        return (URI_DRAWITEM.compareTo(uri) == 0 || URI_DRAWITEM_5.compareTo(uri) == 0 || URI_PAGE.compareTo(uri) == 0);
    }

    /**
     * Copies the URI's content into the named cache file and returns it, or null when the source
     * or target cannot be opened; the finally block closes whichever streams were opened.
     */
    private static File getResourceFile(Context ctx, ContentResolver resolver, Uri uri, String workfile)
    {
        InputStream instream = null;
        OutputStream outstream = null;
        File workfilepath = null;

        try {
            workfilepath = getWorkFile(ctx, workfile);
            instream = resolver.openInputStream(uri);
            outstream = new BufferedOutputStream(new FileOutputStream(workfilepath));
            CmUtils.copyStream(outstream, instream);
        }
        catch (FileNotFoundException e) {
            CmLog.error(e);
            workfilepath = null;
        }
        finally {
            if (instream != null) {
                try {
                    instream.close();
                }
                catch (IOException e) {
                    CmLog.error(e);
                }
            }
            if (outstream != null) {
                try {
                    outstream.close();
                }
                catch (IOException e) {
                    CmLog.error(e);
                }
            }
        }
        return workfilepath;
    }

    /**
     * Returns null unless the first clip item has a URI whose resolved type equals the requested
     * code. Example: asking for N_DRAWITEM while the clip holds this provider's drawitem URI
     * resolves to MIMETYPE_DRAWITEM, code 2, so the exchange file is returned as it is; the same
     * MIME type from another app's URI is first copied into that file.
     */
    public static File getClipboard(Context ctx, int type)
    {
        File workfile = null;
        ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cData = manager.getPrimaryClip();
        if (cData != null) {
            ClipData.Item item = cData.getItemAt(0);
            if (item != null) {
                Uri uri = item.getUri();
                if (uri != null) {
                    ContentResolver resolver = ctx.getContentResolver();
                    int ctype = getClipboardType(ctx, uri);
                    if (type == ctype) {
                        if(!dupsrcfile && isMine(uri)) {
                            workfile = getWorkFile(ctx, CLIPBOARD_EXCHANGE_FILENAME);
                        }
                        else {
                            workfile = getResourceFile(ctx, resolver, uri, CLIPBOARD_EXCHANGE_FILENAME);
                        }
                    }
                }
            }
        }
        return workfile;
    }

    /**
     * Copies into a separate import file, so an import does not overwrite clipboard data in the
     * exchange file.
     */
    public static File getImportSource(Context ctx, Uri uri)
    {
        ContentResolver resolver = ctx.getContentResolver();
        return getResourceFile(ctx, resolver, uri, IMPORT_WORK_FILENAME);
    }
}
