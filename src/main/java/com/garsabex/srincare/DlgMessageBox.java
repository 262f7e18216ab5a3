/*
 * Shows a titled alert dialog with one positive button. There are three variants, and they differ
 * only in what that button does. It does nothing beyond the dialog closing, or it finishes a given
 * activity, or it forwards to a view click listener.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DlgMessageBox {

    public void ShowMessageBox(Context context, String strTitle, String strText) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(strTitle)
                .setMessage(strText)
                .setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            // Empty: the button click already closes the dialog, so nothing else
                            // is needed.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                );
        dlg.show();
    }

    /**
     * Lets a caller end its screen once the user confirms; passing null for finish just closes the
     * dialog.
     */
    public void ShowMessageBox(Context context, String strTitle, String strText, final Activity finish) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(strTitle)
                .setMessage(strText)
                .setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (finish != null) {
                                    finish.finish();
                                }
                            }
                        }
                );
        dlg.show();
    }

    public void ShowMessageBox(Context context, String strTitle, String strText, final View.OnClickListener onClick) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(strTitle)
                .setMessage(strText)
                .setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener receives null as its View, so it must not read the
                                // view argument.
                                onClick.onClick(null);
                            }
                        }
                );
        dlg.show();
    }

}
