// Stand-in for the phone OS's call service provider (authority com.os.callService.provider.voipCall): answers
// "isOSSupport" with isWorkable true, which says the call service is there; see README.
package com.os.callservice.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Only call does anything: a method other than "isOSSupport" gets ContentProvider's default, which
 * returns null, and the data methods store nothing, giving null or zero.
 */
public class VoipCallProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"isOSSupport".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        result.putBoolean("isWorkable", true);
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
