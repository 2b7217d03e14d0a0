package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/*
 * Stand-in for the GH880/E350/HP880 firmware's key handler interface (a device API, not rebuilt
 * here): the key events the device's key monitor hands to the app's handler.
 */
public interface IGotaKeyHandler extends IInterface {
    void onPTTKeyDown() throws RemoteException;

    void onPTTKeyUp() throws RemoteException;

    void onSOSKeyDown() throws RemoteException;

    void onSOSKeyUp() throws RemoteException;

    void onSOSKeyLong() throws RemoteException;

    void onKeyDown(int key) throws RemoteException;

    void onKeyUp(int key) throws RemoteException;

    void onKeyLong(int key) throws RemoteException;

    abstract class Stub extends Binder implements IGotaKeyHandler {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
