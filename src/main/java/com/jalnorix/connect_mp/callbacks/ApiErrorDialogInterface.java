/*
 * Callbacks for the two buttons of a confirmation dialog.
 */
package com.jalnorix.connect_mp.callbacks;

public interface ApiErrorDialogInterface {

    void onPositive();

    void onNegative();
}
