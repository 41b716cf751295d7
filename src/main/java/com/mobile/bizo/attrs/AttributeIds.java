/*
 * Keeps one int array of attribute resource ids, filled once in the static initializer.
 */
package com.mobile.bizo.attrs;

/**
 * Attribute resource id arrays.
 */
public final class AttributeIds {
    /**
     * final fixes only the reference; the array's elements can still be written by any code.
     */
    public static final int[] attributes;

    static {
        // Only one array is kept; the others are built and discarded.
        int[] firstGroup = {2130771986, 2130771987, 2130771988};
        (new int[1])[0] = 2130772023;
        int[] secondGroup = {2130771989, 2130771990, 2130771991};
        int[] thirdGroup = {2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998,
                2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006,
                2130772007};
        // Five consecutive values, so valid indexes run from 0 to 4.
        attributes = new int[]{2130772024, 2130772025, 2130772026, 2130772027, 2130772028};
        int[] fourthGroup = {2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035};
        int[] fifthGroup = {2130772008, 2130772009, 2130772010, 2130772011};
        int[] sixthGroup = {2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018,
                2130772019, 2130772020, 2130772021, 2130772022};
    }
}
