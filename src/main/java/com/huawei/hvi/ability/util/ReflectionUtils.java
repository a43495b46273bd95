/*
 * Looks up classes and declared methods by name and invokes them. Lookup failures are logged and
 * returned as null, and a null from one step passes through the next, so callers can chain lookup
 * into invoke without catching. The String overload of getDeclaredMethod and invokeStatic rely on
 * this. getDefaultValue gives the zero value of a primitive type.
 */
package com.huawei.hvi.ability.util;

import com.huawei.hvi.ability.component.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers that log failures and return null instead of throwing checked exceptions.
 */
public final class ReflectionUtils {
    private static final String TAG = "ReflectionUtils";

    private ReflectionUtils() {
    }

    public static Class<?> getClass(String className) {
        if (StringUtils.isEmpty(className)) {
            return null;
        }
        try {
            // Class.forName also initializes the class, and LinkageError is caught, so a class
            // that exists but fails to link or initialize also gives null.
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Logger.w(TAG, "getClass failed: " + className);
            return null;
        }
    }

    public static Method getDeclaredMethod(String className, String methodName, Class<?>[] paramTypes) {
        return getDeclaredMethod(getClass(className), methodName, paramTypes);
    }

    public static Method getDeclaredMethod(Class<?> clazz, String methodName, Class<?>[] paramTypes) {
        if (clazz == null || StringUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            // This finds only methods declared on clazz itself, not inherited ones. paramTypes
            // must match exactly, and null counts as no parameters.
            return clazz.getDeclaredMethod(methodName, paramTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            Logger.w(TAG, "getDeclaredMethod failed: " + methodName);
            return null;
        }
    }

    public static void setAccessible(Method method, boolean accessible) {
        if (method == null) {
            return;
        }
        try {
            // On failure the method keeps its previous accessibility; the error is only logged.
            method.setAccessible(accessible);
        } catch (RuntimeException e) {
            Logger.w(TAG, "setAccessible failed: " + method.getName());
        }
    }

    /**
     * Invokes the method on target; a runtime exception thrown by the method itself is passed on,
     * any other failure gives null.
     */
    public static Object invoke(Method method, Object target, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            // The method is made accessible so private members can be called, and the flag stays
            // set on the Method object afterwards.
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            // Unwrapping lets callers catch the callee's own RuntimeException, as
            // SystemPropertiesInvoke does. An Error or a checked exception is only logged.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            Logger.e(TAG, "invoke failed: " + method.getName(), cause);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            // IllegalArgumentException covers a wrong argument count or wrong argument types.
            Logger.e(TAG, "invoke failed: " + method.getName(), e);
        }
        return null;
    }

    public static Object invokeStatic(Class<?> clazz, String methodName, Class<?>[] paramTypes, Object... args) {
        Method method = getDeclaredMethod(clazz, methodName, paramTypes);
        if (method == null) {
            return null;
        }
        // The target is null, so only static methods can be called this way.
        return invoke(method, null, args);
    }

    public static boolean isVoidMethod(Method method) {
        return method != null && (method.getReturnType() == void.class || method.getReturnType() == Void.class);
    }

    /**
     * The value a field of the given type holds before assignment: 0, false or null.
     */
    public static Object getDefaultValue(Class<?> type) {
        // Reference types and void give null. Primitives give boxed zeros, for example Integer 0
        // for int.
        if (type == null || !type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0F;
        }
        // double is the only primitive left at this point.
        return 0D;
    }
}
