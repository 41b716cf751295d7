/*
 * Immutable Map.Entry pairing a String key with an Object value; setValue always throws
 * UnsupportedOperationException, so an entry can be read but never changed.
 */
package com.facebook.b;

import java.util.Map;

final class l
    implements Map.Entry
{

    private final String a;
    private final Object b;

    public final Object getKey()
    {
        return a;
    }

    public final Object getValue()
    {
        return b;
    }

    public final Object setValue(Object obj)
    {
        throw new UnsupportedOperationException("JSONObjectEntry is immutable");
    }

    l(String s, Object obj)
    {
        a = s;
        b = obj;
    }
}
