/*
 * Lets an animator drive a point property with one float: each set turns the fraction into a
 * distance along the path, reads the position there through PathMeasure and passes it on.
 */
package app.ui;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

/**
 * A float property from 0 to 1 that moves the wrapped point property along a path: setting 0.5
 * sets the point halfway along the path's length.
 */
public class PathProperty<T> extends Property<T, Float> {
    public final Property<T, PointF> property;
    public final PathMeasure pathMeasure;
    /**
     * Computed once, so editing the Path afterwards does not change this length.
     */
    public final float pathLength;
    public final float[] position = new float[2];
    /**
     * The same PointF object is passed on every set, so a wrapped property that keeps the point
     * must copy it.
     */
    public final PointF point = new PointF();
    public float fraction;

    public PathProperty(Property<T, PointF> property, Path path) {
        super(Float.class, property.getName());
        this.property = property;
        this.pathMeasure = new PathMeasure(path, false);
        this.pathLength = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        // Returns the last fraction that was set, not one measured from the point.
        return fraction;
    }

    @Override
    public void set(T target, Float value) {
        fraction = value;
        // With length 200 and value 0.25 the point lies 50 units along the path; getPosTan pins
        // distances outside 0..length to the ends.
        pathMeasure.getPosTan(pathLength * value, position, null);
        point.set(position[0], position[1]);
        property.set(target, point);
    }
}
