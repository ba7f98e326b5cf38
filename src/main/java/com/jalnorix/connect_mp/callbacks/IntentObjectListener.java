/*
 * Binder stub that also exposes a result object to its holder.
 */
package com.jalnorix.connect_mp.callbacks;

import com.jalnorix.connect_mp.IMyAidlInterface;

public abstract class IntentObjectListener extends IMyAidlInterface.Stub {

    public abstract Object getResult();
}
