/*
 * Turns a scored rectangle into a crop object and maps points from one coordinate space to
 * another.
 */
package image.crop;

import android.graphics.PointF;
import android.graphics.RectF;

public interface CropTransform {
  Object createCrop(RectF rect, int score);

  PointF mapPoint(PointF point);
}
