/*
 * Looks up a no-argument method declared by the named class itself, not an inherited one, forces
 * it accessible and invokes it on obj. A null obj suits static methods. Any failure is printed and
 * returned as null, so null also stands for a method that returned null.
 */
package com.telbedor.simkey.base.app_tools;

import java.lang.reflect.Method;

/**
 * Calls a method that the SDK cannot reach directly (hidden API), by reflection.
 */
public class ReflectUtils {
    /**
     * Calls the no-argument method methodName of className on obj; null when that fails.
     */
    public static Object invoke(String className, Object obj, String methodName) {
        try {
            Method m = Class.forName(className).getDeclaredMethod(methodName);
            m.setAccessible(true);
            return m.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
