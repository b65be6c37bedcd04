/*
 * Rectangle paired with an integer score, ordered by descending score, with helpers to clip it to
 * an image or map it through a CropTransform. Each operation returns a new instance with the same
 * score.
 */
package image.crop;

import android.graphics.PointF;
import android.graphics.RectF;

import android.util.Size;

class WeightedRect implements Comparable {
  final RectF rect;
  final int score;

  WeightedRect(RectF rect, int score) {
    this.rect = rect;
    this.score = score;
  }

  private void includePoint(RectF bounds, PointF point) {
    bounds.left = Math.min(bounds.left, point.x);
    bounds.top = Math.min(bounds.top, point.y);
    bounds.right = Math.max(bounds.right, point.x);
    bounds.bottom = Math.max(bounds.bottom, point.y);
  }

  WeightedRect intersect(RectF other) {
    RectF clipped = new RectF();
    // Rects that do not overlap give an inverted box, left past right or top past bottom, which is
    // returned as is.
    clipped.set(Math.max(other.left, rect.left), Math.max(other.top, rect.top), Math.min(other.right, rect.right), Math.min(other.bottom, rect.bottom));
    return new WeightedRect(clipped, score);
  }

  WeightedRect clipToBounds(Size imageSize) {
    return intersect(new RectF(0.0F, 0.0F, imageSize.getWidth(), imageSize.getHeight()));
  }

  // Higher scores sort first
  public int compareByScore(WeightedRect other) {
    return -Integer.valueOf(score).compareTo(Integer.valueOf(other.score));
  }

  @Override
  public int compareTo(Object other) {
    return compareByScore((WeightedRect)other);
  }

  WeightedRect transform(CropTransform cropTransform) {
    // Starts inverted so the first mapped corner sets all four edges; the box then grows to the
    // axis-aligned bounds of the four mapped corners, e.g. the enclosing box of a rotated
    // rectangle.
    RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -3.4028235E+38F, -3.4028235E+38F);
    PointF point = new PointF();
    point.set(rect.left, rect.top);
    // The returned point is reused for the next corner, so this works whether mapPoint returns its
    // argument or a new object.
    point = cropTransform.mapPoint(point);
    includePoint(bounds, point);
    point.set(rect.right, rect.top);
    point = cropTransform.mapPoint(point);
    includePoint(bounds, point);
    point.set(rect.right, rect.bottom);
    point = cropTransform.mapPoint(point);
    includePoint(bounds, point);
    point.set(rect.left, rect.bottom);
    includePoint(bounds, cropTransform.mapPoint(point));
    return new WeightedRect(bounds, score);
  }
}
