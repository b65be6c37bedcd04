/*
 * Immutable 2-D point with value equality on exact float coordinates and distance delegated to
 * MathUtils. orderBestPatterns rearranges three points in place, putting the corner point between
 * the other two in the middle slot. It sets the outer two in a fixed turning direction.
 */
package barcode.result;

import barcode.math.MathUtils;

public class ResultPoint {
    private final float x;
    private final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Cross product of (C−B) and (A−B) with B as origin; its sign tells which side C lies on, e.g.
     * A(1,0), B(0,0), C(0,1) gives 0·0 − 1·1 = −1.
     */
    private static float crossProduct(ResultPoint pointA, ResultPoint pointB, ResultPoint pointC) {
        float bX = pointB.x;
        float bY = pointB.y;
        return (pointC.x - bX) * (pointA.y - bY) - (pointC.y - bY) * (pointA.x - bX);
    }

    public static float distance(ResultPoint pattern1, ResultPoint pattern2) {
        return MathUtils.distance(pattern1.x, pattern1.y, pattern2.x, pattern2.y);
    }

    public static void orderBestPatterns(ResultPoint patterns[]) {
        float distAB = distance(patterns[0], patterns[1]);
        float distBC = distance(patterns[1], patterns[2]);
        float distAC = distance(patterns[0], patterns[2]);
        ResultPoint pointA;
        ResultPoint pointB;
        ResultPoint pointC;
        // The point opposite the longest side is taken as the corner; e.g. distances AB 3, BC 5,
        // AC 4 make patterns[0] the corner.
        if (distBC >= distAB && distBC >= distAC) {
            pointB = patterns[0];
            pointA = patterns[1];
            pointC = patterns[2];
        } else if (distAC >= distBC && distAC >= distAB) {
            pointB = patterns[1];
            pointA = patterns[0];
            pointC = patterns[2];
        } else {
            pointB = patterns[2];
            pointA = patterns[0];
            pointC = patterns[1];
        }
        // A negative cross product swaps A and C, so the output orientation is the same whatever
        // order the points came in.
        if (crossProduct(pointA, pointB, pointC) < 0.0F) {
            ResultPoint temp = pointA;
            pointA = pointC;
            pointC = temp;
        }
        patterns[0] = pointA;
        patterns[1] = pointB;
        patterns[2] = pointC;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final boolean equals(Object other) {
        if (other instanceof ResultPoint) {
            ResultPoint otherPoint = (ResultPoint) other;
            return x == otherPoint.x && y == otherPoint.y;
        }
        return false;
    }

    public final int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    public final String toString() {
        return "(" + x + "," + y + ")";
    }
}
