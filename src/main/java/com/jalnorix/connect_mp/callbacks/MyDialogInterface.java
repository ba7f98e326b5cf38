/*
 * Marker interface with no members.
 */
package com.jalnorix.connect_mp.callbacks;

public interface MyDialogInterface {
}
