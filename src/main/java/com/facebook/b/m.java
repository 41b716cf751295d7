/*
 * Kept at run time, so reflection can read its single String value a().
 */
package com.facebook.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface m
{
	String a();
}
