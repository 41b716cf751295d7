/*
 * Extends the empty interface c with two String-returning methods, a() and f().
 */
package com.facebook.b;

public interface j extends c {
    String a();
    String f();
}
