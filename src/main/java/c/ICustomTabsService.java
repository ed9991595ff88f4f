/*
 * Client side of a Binder interface for a custom tabs service. Callers pass an IBinder to
 * Stub.asInterface and get back either the in-process implementation or a Proxy that turns each
 * method into a Parcel transaction. Each Proxy method writes the interface token and then its
 * arguments in a fixed order, and sends them under its own transaction code. It then rethrows any
 * exception the remote wrote back and reads one int as the result. The nested b_3 helpers encode
 * nullable Parcelables and lists so the receiving side can tell null from present values.
 */
package c;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface ICustomTabsService extends IInterface {
    /**
     * Resolves to "android.support.customtabs.ICustomTabsService" at class load. The same string
     * is written as the interface token of every transaction and used for the local lookup in
     * asInterface, so both ends must agree on it.
     */
    String DESCRIPTOR = "android$support$customtabs$ICustomTabsService".replace('$', '.');

    boolean requestPostMessageChannelWithExtras(ICustomTabsCallback callback, Uri uri, Bundle bundle) throws RemoteException;

    boolean newSessionWithExtras(ICustomTabsCallback callback, Bundle bundle) throws RemoteException;

    boolean newSession(ICustomTabsCallback callback) throws RemoteException;

    boolean isEngagementSignalsApiAvailable(ICustomTabsCallback callback, Bundle bundle) throws RemoteException;

    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle bundle, List list) throws RemoteException;

    int postMessage(ICustomTabsCallback callback, String str, Bundle bundle) throws RemoteException;

    boolean validateRelationship(ICustomTabsCallback callback, int i, Uri uri, Bundle bundle) throws RemoteException;

    boolean warmup(long j) throws RemoteException;

    boolean requestPostMessageChannel(ICustomTabsCallback callback, Uri uri) throws RemoteException;

    boolean setEngagementSignalsCallback(ICustomTabsCallback callback, IBinder iBinder, Bundle bundle) throws RemoteException;

    /**
     * Parcel writing helpers shared by the Proxy methods; a and b only pass through to d and c.
     */
    public static abstract class b_3 {
        public static void a(Parcel dest, Parcelable bundle, int flag) {
            d(dest, bundle, flag);
        }

        public static void b(Parcel dest, List bundle, int flag) {
            c(dest, bundle, flag);
        }

        /**
         * Writes a list as its size followed by each element in d's format, or the single int -1
         * for a null list; an empty list writes just 0. Elements are cast to Parcelable, so any
         * other element throws ClassCastException after earlier elements are already in the
         * Parcel.
         */
        public static void c(Parcel dest, List bundle, int flag) {
            if (bundle == null) {
                dest.writeInt(-1);
                return;
            }
            int N = bundle.size();
            dest.writeInt(N);
            for (int i = 0; i < N; i++) {
                d(dest, (Parcelable) bundle.get(i), flag);
            }
        }

        /**
         * Writes a presence marker before the value: 1 followed by the object's own writeToParcel
         * output, or just 0 for null. The reader uses the marker to decide whether to unparcel.
         */
        public static void d(Parcel dest, Parcelable bundle, int flag) {
            if (bundle != null) {
                dest.writeInt(1);
                bundle.writeToParcel(dest, flag);
                return;
            }
            dest.writeInt(0);
        }
    }

    public static abstract class Stub extends Binder implements ICustomTabsService {
        /**
         * Returns null for a null binder. An object in the same process registered under
         * DESCRIPTOR is returned directly, with no marshalling. Any other binder is wrapped in a
         * new Proxy.
         */
        public static ICustomTabsService asInterface(IBinder obj) {
            if (obj == null) {
                return (ICustomTabsService) null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof ICustomTabsService)) {
                return (ICustomTabsService) iin;
            }
            return new Proxy(obj);
        }

        public static class Proxy implements ICustomTabsService {
            /**
             * The remote binder that every transaction goes through; asBinder hands this same
             * object back.
             */
            public IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public boolean warmup(long warmupFlags) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally. They must
                // not be used after return, even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean z;
                    // The token must come first, because the receiving side checks it against its
                    // descriptor before reading any argument.
                    _data.writeInterfaceToken(ICustomTabsService.DESCRIPTOR);
                    _data.writeLong(warmupFlags);
                    // Flag 0 makes this a two-way call that blocks until the service replies. The
                    // code selects the method on the receiving side and must match it there.
                    this.mRemote.transact(2, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply before the result int
                    // is read; a nonzero int means true.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean z;
                    IBinder iBinder;
                    _data.writeInterfaceToken(ICustomTabsService.DESCRIPTOR);
                    // A null callback is sent as a null binder instead of failing, so the service
                    // receives no callback object.
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    // Sending the callback as a binder gives the service a live reference it can
                    // call back through.
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List otherLikelyBundles) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean z;
                    IBinder iBinder;
                    _data.writeInterfaceToken(ICustomTabsService.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    _data.writeStrongBinder(iBinder);
                    // The argument order is the wire format: callback, url with its presence flag,
                    // extras with its presence flag, then the list of other bundles with its size.
                    // The service must read them in the same order.
                    b_3.a(_data, url, 0);
                    b_3.a(_data, extras, 0);
                    // For example, a list of two bundles whose second entry is null is written as
                    // 2, then 1 plus the first bundle's data, then 0. A null list is just -1.
                    b_3.b(_data, otherLikelyBundles, 0);
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int postMessage(ICustomTabsCallback callback, String uriString, Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    IBinder iBinder;
                    _data.writeInterfaceToken(ICustomTabsService.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    _data.writeStrongBinder(iBinder);
                    // The string goes through writeString, which carries its own null marker, so
                    // it needs no b_3 presence flag.
                    _data.writeString(uriString);
                    b_3.a(_data, extras, 0);
                    this.mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    // Unlike the other calls, the result is the raw int from the reply, not a
                    // flag.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean requestPostMessageChannel(ICustomTabsCallback callback, Uri url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean z;
                    IBinder iBinder;
                    _data.writeInterfaceToken(ICustomTabsService.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    _data.writeStrongBinder(iBinder);
                    // Only the callback and the url are sent. The extras variant below uses a
                    // different code and adds a verification bundle after the url.
                    b_3.a(_data, url, 0);
                    this.mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean requestPostMessageChannelWithExtras(ICustomTabsCallback callback, Uri url, Bundle verificationBundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean z;
                    IBinder iBinder;
                    _data.writeInterfaceToken(ICustomTabsService.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    _data.writeStrongBinder(iBinder);
                    b_3.a(_data, url, 0);
                    b_3.a(_data, verificationBundle, 0);
                    // Uses the same layout as requestPostMessageChannel plus a trailing bundle. It
                    // needs its own code so the service knows to read the extra field.
                    this.mRemote.transact(11, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean newSessionWithExtras(ICustomTabsCallback callback, Bundle args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean z;
                    IBinder iBinder;
                    _data.writeInterfaceToken(ICustomTabsService.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    _data.writeStrongBinder(iBinder);
                    // Same as newSession but with a presence-flagged bundle after the callback,
                    // sent under its own code.
                    b_3.a(_data, args, 0);
                    this.mRemote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean validateRelationship(ICustomTabsCallback callback, int nameVerificationResult, Uri originVerified, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean z;
                    IBinder iBinder;
                    _data.writeInterfaceToken(ICustomTabsService.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    _data.writeStrongBinder(iBinder);
                    // The verification result goes as a plain int before the two flagged values,
                    // so the service reads int, Uri and Bundle in that order.
                    _data.writeInt(nameVerificationResult);
                    b_3.a(_data, originVerified, 0);
                    b_3.a(_data, bundle, 0);
                    this.mRemote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEngagementSignalsApiAvailable(ICustomTabsCallback callback, Bundle args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean z;
                    IBinder iBinder;
                    _data.writeInterfaceToken(ICustomTabsService.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    _data.writeStrongBinder(iBinder);
                    b_3.a(_data, args, 0);
                    this.mRemote.transact(13, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setEngagementSignalsCallback(ICustomTabsCallback callback, IBinder sessionAsBinder, Bundle args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean z;
                    IBinder iBinder;
                    _data.writeInterfaceToken(ICustomTabsService.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    // Two binders are written back to back: the callback first, then
                    // sessionAsBinder as given, which may itself be null.
                    _data.writeStrongBinder(iBinder);
                    _data.writeStrongBinder(sessionAsBinder);
                    b_3.a(_data, args, 0);
                    this.mRemote.transact(14, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
