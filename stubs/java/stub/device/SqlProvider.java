/*
 * Keeps every table in an in-memory SQLite database built from the schema at onCreate, so rows
 * last only as long as the provider, while the device's providers keep theirs on disk and check
 * the caller's permissions, which this one does not.
 */
package stub.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Base of the stand-ins for the device's own providers (Robolectric has none): tables in an
 * in-memory SQLite database, named by the URI path, with one more segment naming a row by _id.
 */
abstract class SqlProvider extends ContentProvider {
    private final Map<String, String> mTables;
    private final String[] mSchema;
    private final int mDepth;
    private SQLiteOpenHelper mHelper;

    SqlProvider(Map<String, String> tables, String... schema) {
        mTables = tables;
        mSchema = schema;
        mDepth = tables.keySet().iterator().next().split("/").length;
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : mSchema) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Table the URI names; a URI the device doesn't serve is refused. */
    private String table(Uri uri) {
        List<String> seg = uri.getPathSegments();
        String table = seg.size() < mDepth ? null : mTables.get(TextUtils.join("/", seg.subList(0, mDepth)));
        if (table == null || seg.size() > mDepth + 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private boolean isItem(Uri uri) {
        return uri.getPathSegments().size() > mDepth;
    }

    private String where(Uri uri, String selection) {
        return isItem(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        return isItem(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (isItem(uri)) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = mHelper.getWritableDatabase().insert(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    /** No types: a typed open, such as a thumbnail load, fails with FileNotFoundException. */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
