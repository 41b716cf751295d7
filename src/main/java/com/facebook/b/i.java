/*
 * A List that can also return its contents as an org.json JSONArray through a().
 */
package com.facebook.b;

import java.util.List;

import org.json.JSONArray;

public interface i extends List
{

    JSONArray a();
}
