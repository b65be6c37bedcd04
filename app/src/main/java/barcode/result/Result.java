/*
 * Holds one decoded barcode: text, raw bytes with their bit count, format, corner points, a
 * timestamp and lazily created metadata. Constructors chain down to the six-argument one, which
 * derives numBits when it is not given and stamps the current time by default. Points and metadata
 * stay mutable so later steps can add to them.
 */
package barcode.result;

import java.util.EnumMap;
import java.util.Map;

public final class Result {

    private final String text;
    private final byte[] rawBytes;
    private final int numBits;
    private ResultPoint[] resultPoints;
    private final BarcodeFormat format;
    private Map resultMetadata;
    private final long timestamp;

    public Result(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        this(text, rawBytes, resultPoints, format, System.currentTimeMillis());
    }

    /**
     * Appends rather than replaces: a null current array takes the argument as is, while a null or
     * empty argument leaves existing points alone; e.g. 3 existing plus 2 new gives a new
     * 5-element array.
     */
    public void addResultPoints(ResultPoint[] points) {
        ResultPoint existing[] = this.resultPoints;
        if (existing == null) {
            this.resultPoints = points;
            return;
        }
        if (points != null && points.length > 0) {
            ResultPoint combined[] = new ResultPoint[existing.length + points.length];
            System.arraycopy(existing, 0, combined, 0, existing.length);
            System.arraycopy(points, 0, combined, existing.length, points.length);
            this.resultPoints = combined;
        }
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public Map getResultMetadata() {
        return resultMetadata;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public String getText() {
        return text;
    }

    /**
     * With no metadata yet, the caller's map itself is adopted, so later putMetadata calls write
     * into that same map.
     */
    public void putAllMetadata(Map metadata) {
        if (metadata == null) {
            return;
        }
        Map existing = resultMetadata;
        if (existing == null) {
            resultMetadata = metadata;
        } else {
            existing.putAll(metadata);
        }
    }

    public void putMetadata(ResultMetadataType type, Object value) {
        if (resultMetadata == null) {
            // Created on first use, so a result without metadata keeps a null map.
            resultMetadata = new EnumMap(barcode.result.ResultMetadataType.class);
        }
        resultMetadata.put(type, value);
    }

    public String toString() {
        return text;
    }

    public Result(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format, long timestamp) {
        // Bit count is eight per raw byte, e.g. 3 bytes give 24, and null raw bytes give 0.
        this(text, rawBytes, rawBytes != null ? rawBytes.length * 8 : 0, resultPoints, format, timestamp);
    }

    public Result(String text, byte[] rawBytes, int numBits, ResultPoint[] resultPoints, BarcodeFormat format, long timestamp) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.numBits = numBits;
        this.resultPoints = resultPoints;
        this.format = format;
        this.resultMetadata = null;
        this.timestamp = timestamp;
    }
}
