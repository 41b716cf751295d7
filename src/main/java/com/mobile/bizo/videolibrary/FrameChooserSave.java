/*
 * Serializable snapshot of FrameChooser state, written in onSaveInstanceState and read back in
 * onCreate; null resolution fields mean not yet known.
 */
package com.mobile.bizo.videolibrary;

import java.io.Serializable;

class FrameChooserSave implements Serializable {
    int moviePosition;
    int durationMs;
    int startTimeMs;
    int endTimeMs;
    int showedFrameTimeMs;
    Integer sourceVideoResolutionWidth;
    Integer sourceVideoResolutionHeight;
    int sourceVideoRotation;
    boolean videoValidated;
}
