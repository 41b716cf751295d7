/*
 * Base invocation handler for dynamic proxies that wrap a target object a; subclasses route calls
 * through the two a helpers. The two-argument helper answers equals and toString itself and passes
 * every other method to the target by reflection. The one-argument helper rejects a method by
 * throwing FacebookGraphObjectException, whose message names the handler's class and the method.
 */
package com.facebook.b;

import com.facebook.FacebookGraphObjectException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

abstract class h implements InvocationHandler {

    protected final Object a;

    protected h(Object target) {
        this.a = target;
    }

    protected final Object a(Method method) {
        throw new FacebookGraphObjectException(getClass().getName() + " got an unexpected method signature: " +
                method.toString());
    }

    protected final Object a(Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object result = null;

        String methodName = method.getName();
        if (methodName.equals("equals")) {
            Object otherObject = args[0];
            // equals is false for a null or non-proxy argument and for a proxy whose handler is
            // not an f; otherwise the two wrapped targets are compared.
            if (otherObject == null || !Proxy.isProxyClass(otherObject.getClass())) {
                result = false;
            } else {
                InvocationHandler handler = Proxy.getInvocationHandler(otherObject);
                if (!(handler instanceof f)) {
                    result = false;
                } else {
                    f otherHandler = (f) handler;
                    result = a.equals(otherHandler.a);
                }
            }
        } else if (methodName.equals("toString")) {
            result = this.toString();
        } else {
            result = method.invoke(a, args);
        }

        return result;
    }
}
