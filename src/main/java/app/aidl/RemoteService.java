/*
 * Declares a Binder-based remote interface. Its abstract stub extends Binder, and the nested proxy
 * keeps the IBinder given to its constructor and returns it from asBinder.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface RemoteService extends IInterface {
    public static abstract class ServiceStub extends Binder implements RemoteService {
        public static final int defaultCode = 0;

        public static final class ServiceProxy implements RemoteService {
            public IBinder remote;

            public ServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }

}
