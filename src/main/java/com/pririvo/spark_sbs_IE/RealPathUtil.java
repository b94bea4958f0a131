/*
 * Resolves a content Uri to the file path held in the MediaStore DATA column. The API19 method
 * handles media-provider documents by querying the external Files table with the id taken from the
 * document id. Any other Uri goes to a plain query of the Uri itself, which the two older-API
 * methods also use. Each method returns null when the query gives no cursor or no rows.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealPathUtil {

    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri) || !"com.android.providers.media.documents".equals(uri.getAuthority()))
            return getRealPathFromURI_API11to18(context, uri);
        // document id is "<type>:<MediaStore id>"
        String lId = DocumentsContract.getDocumentId(uri).split(":")[1];
        return getData(context, MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns._ID + "=?", new String[]{lId});
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        return getData(context, uri, null, null);
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        return getData(context, uri, null, null);
    }

    /**
     * Queries only the DATA column and reads the first row; the cursor is closed whether or not a
     * row was found.
     */
    private static String getData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String lPath = null;
        Cursor lCursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        if (lCursor != null) {
            if (lCursor.moveToFirst())
                lPath = lCursor.getString(0);
            lCursor.close();
        }
        return lPath;
    }
}
