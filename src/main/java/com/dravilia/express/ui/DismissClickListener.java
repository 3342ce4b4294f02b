/*
 * Empty handler for dialog cancel buttons; AlertDialog dismisses itself after a button listener
 * returns.
 */
package com.dravilia.express.ui;

import android.content.DialogInterface;

/**
 * 取消按钮，不做处理
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
