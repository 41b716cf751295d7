/*
 * Static helpers between org.json JSONObject and Java collections: the key set, the list of
 * values, and copying a Map's entries into a JSONObject.
 */
package com.facebook.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class k
{

    static Set a(JSONObject jsonobject)
    {
        HashSet hashset = new HashSet();
        String s;
        // The add sits in the loop's update clause, so each key is read in the body and then
        // added; an empty object yields an empty set.
        for (Iterator iterator = jsonobject.keys(); iterator.hasNext(); hashset.add(s))
        {
            s = (String)iterator.next();
        }

        return hashset;
    }

    static void a(JSONObject jsonobject, Map map)
    {
        java.util.Map.Entry entry;
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); )
        {
            entry = (java.util.Map.Entry)iterator.next();
            try
            {
                // putOpt skips an entry whose key or value is null; a JSONException becomes
                // IllegalArgumentException and stops the copy, leaving earlier entries already
                // written.
                jsonobject.putOpt((String)entry.getKey(), entry.getValue());
            }
            catch (JSONException e)
            {
                throw new IllegalArgumentException(e);
            }
        }

    }

    static Collection b(JSONObject jsonobject)
    {
        ArrayList arraylist = new ArrayList();
        // The loop body is empty because the update clause fetches and appends each value, in the
        // order keys() returns them.
        for (Iterator iterator = jsonobject.keys(); iterator.hasNext(); arraylist.add(jsonobject.opt((String)iterator.next()))) { }
        return arraylist;
    }
}
