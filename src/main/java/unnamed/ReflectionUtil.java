/*
 * Reflection helpers that call public methods by name, look up enum constants by their text and
 * find public static methods. Each turns any exception into false or null instead of throwing. The
 * two invoke methods take parameter types from the runtime classes of the arguments, and getMethod
 * needs an exact match, so a method taking int is not found for an Integer argument.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class ReflectionUtil {

    public static boolean invokeMethod(Object target, String name, Object... args) {
        boolean invoked = false;

        try {
            Class[] types = new Class[args.length];

            for (int i = 0; i < args.length; ++i) {
                if (args[i] != null) {
                    types[i] = args[i].getClass();
                }
            }

            Method method;
            if ((method = target.getClass().getMethod(name, types)) != null) {
                method.invoke(target, args);
                // True once the call has been made, whatever the method returns; a missing method,
                // or an exception thrown by the method, gives false.
                invoked = true;
            }
        } catch (Exception e) {
            ;
        }

        return invoked;
    }

    public static Object invokeMethodForResult(Object target, String name, Object... args) {
        Object result = null;

        try {
            Class[] types = new Class[args.length];

            for (int i = 0; i < args.length; ++i) {
                if (args[i] != null) {
                    types[i] = args[i].getClass();
                }
            }

            Method method;
            if ((method = target.getClass().getMethod(name, types)) != null) {
                // A null result looks the same whether the method returned null, is void, or was
                // not found.
                result = method.invoke(target, args);
            }
        } catch (Exception e) {
            ;
        }

        return result;
    }

    public static Object findEnumConstant(String className, String constantName) {
        try {
            Class type;
            if((type = Class.forName(className)) != null) {
                Object[] constants = type.getEnumConstants();

                for(int i = 0; i < constants.length; ++i) {
                    // Constants are matched by toString, not by name. A class that is not an enum
                    // has no constants array, and the exception this causes is caught and gives
                    // null.
                    if(constants[i].toString().equals(constantName)) {
                        return constants[i];
                    }
                }

                return null;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Method findStaticMethod(Class type, String name, Class[] parameterTypes) {
        try {
            Method method;
            // getMethod finds only public methods, inherited ones included; an instance method of
            // that name gives null.
            return !Modifier.isStatic((method = type.getMethod(name, parameterTypes)).getModifiers())?null:method;
        } catch (Exception e) {
            return null;
        }
    }
}
