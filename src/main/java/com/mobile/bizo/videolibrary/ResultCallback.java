package com.mobile.bizo.videolibrary;

/**
 * Receives status text while work runs, then the final result.
 */
public interface ResultCallback
{
    void onStatus(String newStatus, boolean showLastMessage, Object lastResult);
    
    void onResult(Object result);
}
