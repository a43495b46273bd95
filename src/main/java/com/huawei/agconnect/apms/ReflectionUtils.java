package com.huawei.agconnect.apms;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection utility class
 */
public class ReflectionUtils {

    public static final AgentLogger LOGGER = LoggerFactory.DEFAULT_LOGGER;

    /**
     * Invokes one of a class's public methods, on a new instance of it unless the method is static.
     *
     * @param className Class name
     * @param methodName Method name
     * @param parametersType Method parameter type
     * @param param Method parameter
     * @return Return value of the method, or null if it could not be invoked
     * @throws Exception Exception
     */
    public static Object invokeMethod(String className, String methodName, Class<?>[] parametersType, Object[] param)
            throws Exception {
        // For a non-static method the class needs an accessible no-argument constructor.
        // Failures in loading or instantiating it propagate to the caller.
        Class<?> clazz = Class.forName(className);

        // Both arrays must be null together, or both non-null and the same length. These checks
        // run only after the class has been loaded.
        if (parametersType == null) {
            if (param != null) {
                throw new NullPointerException("params type is null, but params is not null");
            }
        } else {
            if (param == null) {
                throw new NullPointerException("params type or params should be same");
            }
            if (parametersType.length != param.length) {
                throw new IllegalArgumentException("paramsType len:" + parametersType.length
                        + " should equal params.len:" + param.length);
            }
        }
        try {
            // obtain specific methods
            Method method;
            // getMethod finds only public methods, including inherited ones.
            method = clazz.getMethod(methodName, parametersType);
            Object obj = Modifier.isStatic(method.getModifiers()) ? null : clazz.newInstance();
            // execution method
            try {
                // For a static method no instance is created and none is used as receiver.
                return method.invoke(obj, param);
            } catch (IllegalAccessException e) {
                LOGGER.error("illegal access exception. " + e.getMessage());
            } catch (IllegalArgumentException e) {
                LOGGER.error("illegal argument exception. " + e.getMessage());
            } catch (InvocationTargetException e) {
                LOGGER.error("invocation target exception. " + e.getMessage());
            }
        } catch (NoSuchMethodException e) {
            // Lookup and invocation failures are logged and end in a null return, not an
            // exception.
            LOGGER.error("no such method exception. " + e.getMessage());
        }
        return null;
    }

    /**
     * Used to obtain system properties.
     *
     * @param propertieKey Attribute key value
     * @return propertieValue Attribute value, or null if the key is empty or the property could not be read as a
     * java.lang.String
     */
    public static String getSystemProperty(String propertieKey) {
        String propertieValue = null;
        if (TextUtils.isEmpty(propertieKey)) {
            return propertieValue;
        }

        try {
            // Any failure, including a thrown exception, gives null. A result that is not a String
            // also gives null.
            Object result = invokeMethod("android.os.SystemProperties", "get",
                    new Class[]{String.class}, new Object[]{propertieKey});
            if (result instanceof String) {
                propertieValue = (String) result;
            }
        } catch (Throwable throwable) {
            ReflectionUtils.LOGGER.warn(
                    "failed to obtain system attributes when root information is detected.");
        }
        return propertieValue;
    }
}
