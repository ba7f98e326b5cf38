package com.jalnorix.connect_mp.activities;

import android.content.DialogInterface;

import com.jalnorix.connect_mp.callbacks.ApiErrorDialogInterface;

 /**
  * Positive-button handler. It calls listener.onPositive() and does nothing while listener is
  * null.
  */
 class AbstractFragmentActivity$1 implements DialogInterface.OnClickListener {
    ApiErrorDialogInterface listener;

    AbstractFragmentActivity$1() {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.listener != null) {
            this.listener.onPositive();
        }
    }
}
