/*
 * Picks a power-of-two decode sample size for bitmaps. The size shrinks the width to about the
 * target width and keeps the decoded bytes, at four per pixel, near the budget.
 */
package com.mobile.bizo.videolibrary;

final class FittingSampleSizeCalculator implements BitmapSampleSizeCalculator {
    private final int targetWidth;
    private final float pixelBudget;

    FittingSampleSizeCalculator(final GalleryActivity activity, final int targetWidth, final float pixelBudget) {
        this.targetWidth = targetWidth;
        this.pixelBudget = pixelBudget;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    /**
     * Example: a 4000x3000 picture, target width 400 and budget 4000000. The width ratio 10 rounds
     * up to 16. 4000*4*3000/4000000 = 12, whose root of about 3.46 rounds up to 4. The result is
     * 16. Ratios at or below 1 give 1.
     */
    @Override
    public final int calculateSampleSize(final int pictureWidth, final int pictureHeight) {
        // Larger of the width-based and the memory-budget-based power-of-two sample size
        return Math.max(Math.max(1, (int)Math.pow(2.0, Math.ceil(log2((double) pictureWidth / targetWidth)))),
                Math.max(1, (int)Math.pow(2.0, Math.ceil(log2(Math.sqrt(pictureWidth * 4 * pictureHeight / pixelBudget))))));
    }
}
