/*
 * Declares a binder interface with no methods of its own. Stub attaches itself under DESCRIPTOR,
 * so a lookup in the same process returns this object. It answers the interface query by writing
 * DESCRIPTOR to the reply and passes every other code to Binder. Proxy reports its held remote
 * binder as its binder.
 */
package com.jalnorix.connect_mp;

public interface IMyAidlInterface extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.jalnorix.connect_mp.IMyAidlInterface
  {
    private static final java.lang.String DESCRIPTOR = "com.jalnorix.connect_mp.IMyAidlInterface";
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        // Only the interface query is handled here, and the descriptor written back must match the
        // one the caller checks.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }
    private static class Proxy implements com.jalnorix.connect_mp.IMyAidlInterface
    {
      private android.os.IBinder remote;
      @Override public android.os.IBinder asBinder()
      {
        return remote;
      }
    }
  }
}
