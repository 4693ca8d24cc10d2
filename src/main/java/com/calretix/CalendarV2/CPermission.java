/*
 * Static helpers for the external storage write permission and for the consent gate. checkAgree
 * reads agreePermissions. When it isn't "Y", checkAgree starts Alert0 and finishes the calling
 * activity, so the context must be an Activity. checkMPermission requests the permission with
 * request code PERMISSION. createDialog(PERMISSION) builds the dialog shown after a refusal.
 * Depending on the system's rationale flag, it offers either a new request or the app's settings
 * page.
 */
package com.calretix.CalendarV2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CPermission {

    static final int DIALOG_ID_APPS = 99;

    static final int  PERMISSION =	1;

    static  int actType = 1;

    /**
     * The cast needs an Activity; the result arrives in that activity's onRequestPermissionsResult
     * with code 1.
     */
    public static void checkMPermission(final Context context){
        ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION);
    }

    protected static Dialog createDialog( int id  , final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (id == PERMISSION) {
            builder.setMessage(context.getResources().getString(R.string.sNoAgree));

            // True after a refusal without "don't ask again", so the system prompt can still
            // appear; false afterwards, when only settings can grant it.
            if(((Activity)context).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                //이전에 Dont-Ask 미체크시
                builder.setPositiveButton(context.getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        checkMPermission(context);
                    }
                });
            } else {
                //이전에 Dont-Ask 체크시
                builder.setPositiveButton(context.getResources().getString(R.string.sSetting), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        goPermissionSetting(context);
                    }
                });
            }
            // The empty handler only lets the dialog close.
            builder.setNeutralButton(context.getResources().getString(R.string.sCancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

        }
        // Any id other than PERMISSION returns an AlertDialog with no content.
        return builder.create();
    }

    public static void goPermissionSetting(Context context){
        // Opens this app's system details page using the package name written here; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep settings out of the back stack and the recents list.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:com.calretix.CalendarV2"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    public static void checkAgree(Context context, MyDBHelper mDBHelper) {

        String re;

        SQLiteDatabase db;
        db = mDBHelper.getWritableDatabase();
        re =  mDBHelper.getKeyData(db,"agreePermissions");
        db.close();
        // A missing key reads as null and counts as not agreed.
        if (re != null && re.equals("Y")) {
            return;
        }

        Intent intent = new Intent(context, Alert0.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        ((Activity) context).finish();

    }
}
