/*
 * Carries calls of an interface across a binder by reflection on both ends. On the calling side,
 * asInterface returns either the local object or a dynamic proxy that writes the interface token
 * and the arguments, transacts with the method's code, then reads an exception or the result. On
 * the receiving side, a Stub answers the descriptor query, builds its method table on first use
 * and hands the call to the static onTransact, which invokes the target and writes the outcome.
 * Interface-typed values are swapped for their binder going out and for their Stub.asInterface
 * coming in.
 */
package cn.zenrevik.service.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Binder marshalling shared by the SDK's AIDL interfaces (AIDLRemoteInterface, AIDLPlayDelegate).
 * The transaction code of a method is its place in the interface's methods sorted by signature, so
 * both processes, running the same classes, agree on it. Arguments and results travel with
 * Parcel.writeValue; interfaces of this kind travel as their binder.
 */
public final class BinderCalls {

    private BinderCalls() {
    }

    /** Server side: the Stub of each such interface extends this, and its calls arrive through onTransact. */
    public abstract static class Stub extends Binder implements IInterface {
        private final Class<?> iface;
        private final String descriptor;
        /**
         * Filled on the first call transaction and reused for later ones.
         */
        private Method[] methods;

        protected Stub(Class<?> iface, String descriptor) {
            this.iface = iface;
            this.descriptor = descriptor;
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it and asInterface skips the proxy.
            attachInterface(this, descriptor);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The standard descriptor query has no method behind it, so it is answered before the
            // method table is consulted.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            if (methods == null) {
                methods = methods(iface);
            }
            return BinderCalls.onTransact(this, methods, descriptor, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }

    /** The local object in the same process, otherwise a proxy that calls through the binder. */
    public static <T> T asInterface(IBinder obj, Class<T> iface, String descriptor) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(descriptor);
        if (iface.isInstance(iin)) {
            return iface.cast(iin);
        }
        return proxy(iface, descriptor, obj);
    }

    public static Method[] methods(Class<?> iface) {
        List<Method> list = new ArrayList<Method>();
        for (Method m : iface.getMethods()) {
            if (m.getDeclaringClass() != IInterface.class) {
                list.add(m);
            }
        }
        // Sorting by signature makes the numbering independent of the order getMethods returns, so
        // both sides agree; for example "getBitRate[]" sorts before "getBufferPos[]" because 'i'
        // precedes 'u'.
        Collections.sort(list, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return signature(a).compareTo(signature(b));
            }
        });
        return list.toArray(new Method[list.size()]);
    }

    private static String signature(Method m) {
        // The parameter list tells overloads apart, so seek(int) gives "seek[int]"; the return
        // type is not part of the signature.
        return m.getName() + Arrays.toString(m.getParameterTypes());
    }

    private static Object toParcel(Object value) {
        // An interface object is replaced by its binder so that writeValue sends it as a binder
        // reference.
        return value instanceof IInterface ? ((IInterface) value).asBinder() : value;
    }

    private static Object fromParcel(Object value, Class<?> type) throws Exception {
        // Converts only when the declared type is an interface of this kind, which needs a nested
        // class named Stub with a static asInterface(IBinder); if either is missing, this throws.
        if (value instanceof IBinder && IInterface.class.isAssignableFrom(type)) {
            Class<?> stub = Class.forName(type.getName() + "$Stub", true, type.getClassLoader());
            return stub.getMethod("asInterface", IBinder.class).invoke(null, value);
        }
        return value;
    }

    /** Server side: runs the method of the given code on target and writes the reply. */
    public static boolean onTransact(Object target, Method[] methods, String descriptor, int code, Parcel data,
                              Parcel reply) {
        // FIRST_CALL_TRANSACTION is 1, so code 1 selects the first sorted method and code 2 the
        // second.
        int index = code - IBinder.FIRST_CALL_TRANSACTION;
        if (index < 0 || index >= methods.length) {
            return false;
        }
        // Checks the token the proxy wrote and throws SecurityException on a mismatch, before any
        // argument is read.
        data.enforceInterface(descriptor);
        Method m = methods[index];
        ClassLoader loader = target.getClass().getClassLoader();
        try {
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Arguments are read in declaration order, which is the order the proxy wrote
                // them, and parcelable values are read with the target's class loader.
                args[i] = fromParcel(data.readValue(loader), types[i]);
            }
            Object result = m.invoke(target, args);
            if (reply != null) {
                reply.writeNoException();
                // A void method invokes to null, which is written as a null value and read back as
                // null by the proxy.
                reply.writeValue(toParcel(result));
            }
        } catch (Exception e) {
            // Exceptions from the target arrive wrapped in InvocationTargetException. Unwrapping
            // them sends the real cause's text, carried as an IllegalStateException that
            // readException rethrows on the client.
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            if (reply != null) {
                reply.writeException(new IllegalStateException(String.valueOf(cause)));
            }
        }
        // Returns true even on failure, since the failure is already written into the reply.
        return true;
    }

    /** Client side: an object of the interface whose calls are sent to the remote binder. */
    @SuppressWarnings("unchecked")
    public static <T> T proxy(final Class<T> iface, final String descriptor, final IBinder remote) {
        final Method[] methods = methods(iface);
        return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object self, Method method, Object[] args) throws Throwable {
                        if ("asBinder".equals(method.getName())) {
                            // Returning the remote binder lets toParcel pass this proxy on as that
                            // same binder.
                            return remote;
                        }
                        if (method.getDeclaringClass() == Object.class) {
                            // equals, hashCode and toString run on the handler object itself and
                            // never cross the binder.
                            return method.invoke(this, args);
                        }
                        // Method objects from getMethods of the same interface are equal to the
                        // one the handler receives, so indexOf yields the same place the server
                        // computes.
                        int index = Arrays.asList(methods).indexOf(method);
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken(descriptor);
                            if (args != null) {
                                for (Object arg : args) {
                                    data.writeValue(toParcel(arg));
                                }
                            }
                            remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                            reply.readException();
                            Object result = fromParcel(reply.readValue(iface.getClassLoader()),
                                    method.getReturnType());
                            // A null result for a primitive return type becomes its zero, which
                            // also covers void, whose default is null.
                            return result == null && method.getReturnType().isPrimitive()
                                    ? defaultOf(method.getReturnType()) : result;
                        } catch (RuntimeException e) {
                            // Runtime failures, including an exception rethrown by readException,
                            // are reported as RemoteException carrying the original text.
                            throw new RemoteException(e.toString());
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }
                });
    }

    private static Object defaultOf(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == void.class) {
            return null;
        }
        // int and any remaining primitive types get Integer 0.
        return 0;
    }
}
