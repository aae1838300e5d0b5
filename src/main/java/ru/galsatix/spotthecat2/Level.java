/*
 * Pairs a level's bitmap with its target zone in that bitmap's pixel coordinates.
 */
package ru.galsatix.spotthecat2;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class Level {

    public Bitmap image;
    public RectF targetZone;

    public Level(Bitmap image, RectF targetZone) {
        this.image = image;
        this.targetZone = targetZone;
    }
}
