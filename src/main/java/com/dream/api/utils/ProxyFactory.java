/*
 * Wraps a manager object in a dynamic proxy for one interface and sends every interface call
 * through invoke. invoke reads the method's LimitDevice annotation: blocked calls get a
 * placeholder return value, and all others are forwarded to the wrapped manager. A factory
 * instance holds one manager field, so calling getProxyManager again redirects every proxy that
 * this instance already made.
 */
package com.dream.api.utils;

import com.dream.api.infc.LimitDevice;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * @Description:ProxyFactory
 */
public class ProxyFactory implements InvocationHandler {
    private Object manager;

    public static ProxyFactory newInstance() {
        return new ProxyFactory();
    }
    public <T> T getProxyManager(String className, Class<T> clz) {
        // The manager comes from ClassUtil.getObject's fallback lookup, so it can be an NB,
        // Business or Default implementation, and getObject throws when none exists.
        manager = ClassUtil.getObject(className);
        return (T) Proxy.newProxyInstance(manager.getClass().getClassLoader(), new Class[]{clz}, this);
    }
    public <T> T getProxyManager(Object object, Class<T> clz) {
        manager = object;
        return (T) Proxy.newProxyInstance(object.getClass().getClassLoader(), new Class[]{clz}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        LimitDevice limitDevice = method.getAnnotation(LimitDevice.class);
        String methodName = method.getName();
        if (check(limitDevice, methodName)) {
            // Gives a placeholder instead of null, because returning null for a primitive return
            // type from a proxy handler would raise a NullPointerException.
            return getNullValue(method.getReturnType());
        }
        return method.invoke(manager,args);
    }

    /**
     * Returns true, which blocks the call, only when the first tag begins with "NB_" and the
     * current NB mode is not in the list; for example, {"NB_Tftsb_TMO","NB_Tftsb_DMO"} blocks
     * calls in "NB_Tftsb_Repeater" mode, and device-model tags never block.
     */
    private boolean check(LimitDevice limitDevice, String methodName) {
        if (limitDevice != null) {
            String[] values = limitDevice.value();
            // deal nb limit devices first
            if (values[0].startsWith("NB_")) {
                if (!PropUtil.isSupportMode(values)) {
                    LogUtil.noSupportLog(logModeStr("%s method is not support current mode %s", methodName));
                    return true;
                }
                LogUtil.supportLog(logModeStr("%s method is support current mode %s", methodName));
                return false;
            }
            if (PropUtil.isSupport(values)) {
                LogUtil.supportLog(logStr("%s method is support current device %s", methodName));
                return false;
            } else {
                // unlisted devices are only logged, the call still goes through
                LogUtil.noSupportLog(logStr("Need to test %s method whether it works on current device %s", methodName));
                return false;
            }
        } else {
            LogUtil.supportLog(logStr("%s method is support all device, current device is %s", methodName));
            return false;
        }
    }

    /**
     * Fills the pattern with the method name and then the raw model from PropUtil.
     */
    private String logStr(String pattern, String methodName) {
        return String.format(pattern, methodName, PropUtil.getDeviceMode());
    }

    private String logModeStr(String pattern, String methodName) {
        return String.format(pattern, methodName, ClassUtil.getNbMode());
    }

    /**
     * Numeric primitives get -1, char gets (char)-1, boolean gets false, and void or any object
     * type gets null.
     */
    private Object getNullValue(Class<?> clz) {
        Object returnNull = null;
        if(byte.class.equals(clz)) {
            returnNull = (byte)-1;
        } else if(short.class.equals(clz)) {
            returnNull = (short)-1;
        } else if(int.class.equals(clz)) {
            returnNull = -1;
        } else if(long.class.equals(clz)) {
            returnNull = (long)-1;
        } else if(float.class.equals(clz)) {
            returnNull = (float)-1;
        } else if(double.class.equals(clz)) {
            returnNull = (double)-1;
        } else if(char.class.equals(clz)) {
            returnNull = (char)-1;
        } else if(boolean.class.equals(clz)) {
            returnNull = false;
        }
        return returnNull;
    }
}
