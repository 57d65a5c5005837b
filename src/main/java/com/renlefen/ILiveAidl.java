/*
 * Defines a one-method binder interface that returns a name across processes. Stub is the
 * receiving side: a service subclasses it to implement getName, and onTransact unpacks incoming
 * calls. asInterface gives clients either that local object or a Proxy that sends getName as a
 * transaction through the binder. Both sides must use the same descriptor and transaction code.
 */
package com.renlefen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILiveAidl extends IInterface{
    String getName() throws RemoteException;
    public static abstract class Stub extends Binder implements ILiveAidl{
        private static final String DESCRIPTOR = "com.renlefen.ILiveAidl";
        /**
         * This is the only custom transaction code; Proxy sends it and onTransact dispatches on
         * it.
         */
        static final int TRANSACTION_getName = (IBinder.FIRST_CALL_TRANSACTION+0);
        public Stub(){
            // Registering under DESCRIPTOR lets queryLocalInterface find this object when the
            // caller is in the same process.
            attachInterface(this,DESCRIPTOR);
        }

        public static  ILiveAidl asInterface(IBinder iBinder) {
            if(iBinder ==null) return null;
            // A non-null result means the binder lives in this process, so calls skip parceling;
            // otherwise a Proxy wraps the remote binder.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if(iInterface !=null &&(iInterface instanceof ILiveAidl)){
                return (ILiveAidl) iInterface;
            }
            return new Proxy(iBinder);

        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code){
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getName:
                    // Checks the interface token the Proxy wrote first, so a mismatched caller
                    // fails before getName runs.
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    return super.onTransact(code,data,reply,flags);
            }
        }
        private static class Proxy implements ILiveAidl{ Proxy(IBinder iBinder){

                mRemote = iBinder;
        }
            private IBinder mRemote;
            public static ILiveAidl sDefaultImpl;
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getName() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // If transact returns false and a default implementation is set, the call goes
                    // to that implementation instead of reading the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getName,_data,_reply,0);
                    if (!_status&& getDefaultImpl() !=null){
                        return getDefaultImpl().getName();
                    }
                    // Rethrows any exception the remote side wrote ahead of the string.
                    _reply.readException();
                    _result = _reply.readString();
                }finally {
                    // This also runs on the early return, so both pooled parcels are recycled.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
        /**
         * The first non-null impl returns true, a null impl while unset returns false, and any
         * call after one is set throws.
         */
        public static boolean setDefaultImpl(ILiveAidl impl) {
            if (ILiveAidl.Stub.Proxy.sDefaultImpl == null && impl != null) {
                ILiveAidl.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                if (ILiveAidl.Stub.Proxy.sDefaultImpl != null) {
                    throw new IllegalStateException("setDefaultImpl() called twice");
                } else {
                    return false;
                }
            }
        }
        public static ILiveAidl getDefaultImpl() {
            return ILiveAidl.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Fallback that answers null for both methods.
     */
    class Default implements ILiveAidl{

        @Override
        public String getName() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
