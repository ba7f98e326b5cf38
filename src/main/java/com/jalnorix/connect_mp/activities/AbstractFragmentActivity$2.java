package com.jalnorix.connect_mp.activities;

import android.content.DialogInterface;

import com.jalnorix.connect_mp.callbacks.ApiErrorDialogInterface;

 /**
  * Negative-button handler. It calls listener.onNegative() and does nothing while listener is
  * null.
  */
 class AbstractFragmentActivity$2 implements DialogInterface.OnClickListener {
    ApiErrorDialogInterface listener;

    AbstractFragmentActivity$2() {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.listener != null) {
            this.listener.onNegative();
        }
    }
}
