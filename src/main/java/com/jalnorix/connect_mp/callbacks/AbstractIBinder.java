/*
 * Makes asBinder return the IBinder supplied by the subclass's listener, instead of the stub
 * itself.
 */
package com.jalnorix.connect_mp.callbacks;

import android.os.IBinder;

import com.jalnorix.connect_mp.IMyAidlInterface;

public abstract class AbstractIBinder extends IMyAidlInterface.Stub {
    @Override
    public IBinder asBinder() {
        return getListener();
    }

    protected abstract IntentObjectListener getListener();
}
