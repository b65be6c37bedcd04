/*
 * Interface whose single method builds an EncodedBarcode from contents, format, size and
 * parameters.
 */
package barcode.result;

import java.util.Map;

import barcode.common.EncodedBarcode;

public interface ResultPointCallback {
    EncodedBarcode encode(String contents, BarcodeFormat format, int width, int height, Map parameters);
}
