/*
 * Stand-in for AppBrain's init provider (not the real one): a ContentProvider that starts the SDK
 * when created and answers nothing else.
 */
package com.appbrain;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class AppBrainInitProvider extends ContentProvider {
    /** Whether a provider was created, as the SDK's start would be. */
    public static boolean started;

    @Override
    public boolean onCreate() {
        started = true;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/appbrain";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
