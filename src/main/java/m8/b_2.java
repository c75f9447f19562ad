/*
 * Exception handler that, on API levels 26 and 27 only, passes the exception to the handler
 * returned by Thread's getUncaughtExceptionPreHandler. That method is found by reflection on first
 * use and cached in _preHandler, so later calls skip the lookup.
 */
package m8;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import l8.f0_2;

import t7.g_2;

public final class b_2
        extends t7.a_2
        implements
        f0_2 {

    // Holds this instance until the lookup has run, then the method found or null
    private volatile Object _preHandler = this;

    public b_2(){
        super(f0_2.c);
    }

    private final Method U0() {
        Object current = _preHandler;
        // Once the field no longer holds this, the lookup has run; a cached null means the method
        // was not found, and reflection is not tried again.
        if (current != this)
            return (Method) current;
        Method preHandlerMethod = null;
        try {
            Method uncaughtExceptionPreHandler =
                Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            boolean isPublicStatic = Modifier.isPublic(uncaughtExceptionPreHandler.getModifiers())
                    && Modifier.isStatic(uncaughtExceptionPreHandler.getModifiers());
            // Only a public static method is accepted, because it is later invoked with a null
            // receiver.
            if (isPublicStatic)
                preHandlerMethod = uncaughtExceptionPreHandler;
        } catch (Throwable ignored) {}
        _preHandler = preHandlerMethod;
        return preHandlerMethod;
    }

    @Override
    public void r0(
        g_2 context,
        Throwable exception
    ) throws IllegalAccessException, InvocationTargetException {
        // Forward to the platform pre-handler on API 26 and 27
        int sdkInt = Build.VERSION.SDK_INT;
        // For example, SDK 27 gives true and SDK 28 gives false.
        boolean needsPreHandler = (26 <= sdkInt) && (sdkInt < 28);
        if (needsPreHandler) {
            Method pre = U0();
            Object result = pre != null ? pre.invoke(null) : null;
            // A return value that is not an UncaughtExceptionHandler, including null, means the
            // exception is not forwarded.
            Thread.UncaughtExceptionHandler handler = ((result instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) result : null));
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
