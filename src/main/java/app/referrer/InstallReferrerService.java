/*
 * Binder interface for requesting an install referrer Bundle from another process.
 * Stub.asInterface returns the local implementation directly when the binder lives in this
 * process. Otherwise it returns a Proxy that marshals each call into a Parcel transaction.
 */
package app.referrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {
  Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
  
  abstract class Stub extends Binder implements InstallReferrerService {
    public static InstallReferrerService asInterface(IBinder binder) {
      InstallReferrerService installReferrerService;
      if (binder == null) {
        installReferrerService = null;
      } else {
        // This is the same descriptor that Proxy writes as the interface token; a local match
        // skips Parcel marshalling.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        if (iInterface != null && iInterface instanceof InstallReferrerService) {
          installReferrerService = (InstallReferrerService)iInterface;
        } else {
          installReferrerService = new Proxy(binder);
        } 
      } 
      return installReferrerService;
    }
    
    private static class Proxy implements InstallReferrerService {
      private IBinder remote;
      
      Proxy(IBinder binder) {
        this.remote = binder;
      }
      
      @Override
      public Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
          // A leading int flags whether a Bundle follows: 1 followed by the Bundle, or 0 alone.
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          this.remote.transact(1, data, reply, 0);
          // Rethrows any exception the remote side wrote, before the result is read.
          reply.readException();
          // The reply mirrors the request: a nonzero flag is followed by a Bundle, and zero means
          // null.
          bundle = (reply.readInt() != 0) ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
          // Both parcels are recycled in finally, even when the transaction throws.
          reply.recycle();
          data.recycle();
        } 
        return bundle;
      }
      
      @Override
      public IBinder asBinder() {
        return this.remote;
      }
    }
  }
}
