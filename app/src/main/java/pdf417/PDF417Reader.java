/*
 * Reads one PDF417 symbol from a binary image. decode calls decodeMultiple with multiple set to
 * false. The detector returns the bit matrix and an array of points for each candidate symbol, and
 * each array is decoded with codeword width bounds taken from its points. Each decoded symbol
 * becomes a Result carrying its error-correction level and, when present, PDF417 extra metadata.
 * decode returns the first result or throws NotFoundException if there is none.
 */
package pdf417;

import barcode.BarcodeFormat;
import barcode.BinaryBitmap;
import barcode.ChecksumException;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.result.Result;
import barcode.result.ResultMetadataType;
import barcode.result.ResultPoint;

import decoder.PDF417ScanningDecoder;

import detector.Detector;
import detector.PDF417DetectorResult;

import common.DecoderResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 *
 */
public final class PDF417Reader implements Reader {

    /**
     * Locates and decodes a PDF417 code in an image.
     *
     * @return the first decoded result
     * @throws NotFoundException if a PDF417 code cannot be found,
     * @throws FormatException   if a PDF417 cannot be decoded
     */
    @Override
    public Result decode(BinaryBitmap image, Map hints)
            throws NotFoundException, FormatException, ChecksumException {
        Result[] result = decodeMultiple(image, hints, false);
        if (result == null || result.length == 0 || result[0] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return result[0];
    }

    private static Result[] decodeMultiple(BinaryBitmap image, Map hints, boolean multiple)
            throws NotFoundException, FormatException, ChecksumException {
        List<Result> results = new ArrayList<>();
        PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
        // Only points 4 to 7 of each array go to the scanning decoder directly; all eight feed the
        // width bounds.
        for (ResultPoint[] points : (List<ResultPoint[]>) detectorResult.getPoints()) {
            DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(),
                    points[4], points[5], points[6], points[7], computeMinWidth(points),
                    computeMaxWidth(points));
            Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points,
                    BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL,
                    decoderResult.getECLevel());
            // The decoder's extra object is cast to PDF417ResultMetadata, and it is attached only
            // when non-null.
            PDF417ResultMetadata extraMetadata = (PDF417ResultMetadata) decoderResult.getOther();
            if (extraMetadata != null) {
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, extraMetadata);
            }
            results.add(result);
        }
        return results.toArray(new Result[results.size()]);
    }

    private static int computeMaxWidth(ResultPoint[] positions) {
        // Takes the widest horizontal gap among four point pairs; the pairs (6,2) and (7,3) are
        // scaled by 17/18 with integer division, so a gap of 36 counts as 34. A pair with a
        // missing point contributes 0.
        return Math.max(Math.max(pointDistance(positions[0], positions[4]),
                pointDistance(positions[6], positions[2]) * 17 / 18),
                Math.max(pointDistance(positions[1], positions[5]),
                        pointDistance(positions[7], positions[3]) * 17 / 18));
    }

    private static int pointDistance(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            return 0;
        }
        // Only the x difference is used, and the cast truncates it toward zero.
        return (int) Math.abs(a.getX() - b.getX());
    }

    private static int computeMinWidth(ResultPoint[] positions) {
        return Math.min(Math.min(minPointDistance(positions[0], positions[4]),
                minPointDistance(positions[6], positions[2]) * 17 / 18),
                Math.min(minPointDistance(positions[1], positions[5]),
                        minPointDistance(positions[7], positions[3]) * 17 / 18));
    }

    private static int minPointDistance(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            // A missing point gives the largest int, so a pair with a missing point does not set
            // the minimum in computeMinWidth.
            return Integer.MAX_VALUE;
        }
        return (int) Math.abs(a.getX() - b.getX());
    }

    @Override
    public void reset() {
        // nothing needs to be reset
    }

}
