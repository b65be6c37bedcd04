/*
 * Builds a scored list of crop rectangles around a box or point and turns them into crops. create
 * keeps the given box with its score, can add a 1.5× box on the same center, and clips every box
 * to the image. transformAll maps each box into another space through a CropTransform. extract
 * sorts by descending score and returns at most maxCount crops.
 */
package image.crop;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import android.util.Size;

public class CropCandidates {
  final List items;

  private CropCandidates(List items) {
    this.items = items;
  }

  private static RectF centeredRect(PointF center, float width, float height) {
    return new RectF(center.x - width / 2.0F, center.y - height / 2.0F, center.x + width / 2.0F, center.y + height / 2.0F);
  }

  public static CropCandidates create(Size imageSize, RectF rect, int score, boolean addExpanded) {
    ArrayList candidates = new ArrayList();
    PointF center = new PointF(rect.centerX(), rect.centerY());
    float width = rect.width();
    float height = rect.height();
    candidates.add(new WeightedRect(rect, score));
    // Optional wider area around the same center, weighted at a tenth of the score
    if (addExpanded) candidates.add(new WeightedRect(centeredRect(center, width * 1.5F, 1.5F * height), Math.round(score * 0.1F)));
    ArrayList clipped = new ArrayList();
    Iterator iterator = candidates.iterator();
    while (iterator.hasNext()) clipped.add(((WeightedRect)iterator.next()).clipToBounds(imageSize));

    return new CropCandidates(clipped);
  }

  public static CropCandidates createDefault(Size imageSize, PointF center) {
    return createAround(imageSize, center, 1000);
  }

  public static CropCandidates createAround(Size imageSize, PointF center, int score) {
    // The box is 5% of the image each way, e.g. a 1000×800 image gives a 50×40 box centered on the
    // point; createDefault scores it 1000.
    return create(imageSize, centeredRect(center, imageSize.getWidth() * 0.05F, imageSize.getHeight() * 0.05F), score, true);
  }

  public List extract(int maxCount, CropTransform cropTransform) {
    ArrayList crops = new ArrayList();
    // Sorting reorders items in place, and createCrop runs for every item even though only the
    // first maxCount are returned.
    Collections.sort(items);
    Iterator iterator = items.iterator();
    while (iterator.hasNext()) {
      WeightedRect weightedRect = (WeightedRect)iterator.next();
      crops.add(cropTransform.createCrop(weightedRect.rect, weightedRect.score));
    }
    // subList returns a view backed by the full list of crops.
    return crops.subList(0, Math.min(maxCount, crops.size()));
  }

  public CropCandidates transformAll(CropTransform cropTransform) {
    ArrayList transformed = new ArrayList();
    Iterator iterator = items.iterator();
    while (iterator.hasNext()) {
      WeightedRect weightedRect = (WeightedRect)iterator.next();
      transformed.add(weightedRect.transform(cropTransform));
    }
    return new CropCandidates(transformed);
  }
}
