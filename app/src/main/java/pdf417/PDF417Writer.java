/*
 * Encodes a string as a PDF417 symbol and returns it as a BitMatrix. encode checks the format,
 * starts from error-correction level 2 and a margin of 30, and lets hints override compaction,
 * margin, level and character set. encodeLowLevel builds the symbol at a 1:4 module ratio and
 * rotates it when its orientation differs from the requested one. It then rebuilds the symbol at
 * the largest whole scale that fits both width and height, and toBitMatrix copies it into a
 * BitMatrix surrounded by the margin.
 */
package pdf417;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.Writer;

import common.BitMatrix;

import encoder.PDF417;
import encoder.Compaction;

/**
 * This object renders a PDF417 code as a BitMatrix 2D array of greyscale
 * values.
 *
 * @implementation - creates an instance of Encoder in order to get the
 * correct representation.
 *
 */
public final class PDF417Writer implements Writer {

    /**
     * Takes encoder, accounts for width/height, and retrieves bit matrix
     */
    private static BitMatrix encodeLowLevel(PDF417 encoder, String contents, int errorCorrectionLevel,
                                            int width, int height, int margin) {

        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);

        byte[][] matrixScaled = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean rotated = false;
        // Rotation happens when a taller-than-wide request meets a wider-than-tall matrix, or the
        // reverse.
        if ((height > width) != (matrixScaled[0].length < matrixScaled.length)) {
            matrixScaled = rotateMatrix(matrixScaled);
            rotated = true;
        }

        // Example: width 400 over 100 columns gives 4 and height 200 over 80 rows gives 2, so
        // scale is 2 and the symbol is rebuilt at 2 by 8. A scale of 0 or 1 keeps the 1:4 matrix,
        // which may exceed the requested size.
        int scaleX = width / matrixScaled[0].length;
        int scaleY = height / matrixScaled.length;

        int scale;
        if (scaleX < scaleY) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }

        if (scale > 1) {
            matrixScaled = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
            // The rebuilt matrix comes back unrotated, so the earlier rotation is repeated.
            if (rotated) {
                matrixScaled = rotateMatrix(matrixScaled);
            }
        }

        return toBitMatrix(matrixScaled, margin);
    }

    /**
     * Accounts for BitMatrix 2D array of greyscale values
     */
    private static BitMatrix toBitMatrix(byte[][] input, int margin) {
        int width = input[0].length + 2 * margin;
        int height = input.length + 2 * margin;

        BitMatrix output = new BitMatrix(width, height);
        output.clear();
        // yOutput counts down from the last row inside the margin, so the first input row lands at
        // the bottom: with margin 30 and 10 input rows, row 0 goes to y 39 and row 9 to y 30.
        for (int y = 0, yOutput = output.getHeight() - margin - 1; y < input.length; y++, yOutput--) {
            byte[] inputY = input[y];
            for (int x = 0; x < input[0].length; x++) {
                // Zero is white in the bytematrix
                if (inputY[x] == 1) {
                    output.set(x + margin, yOutput);
                }
            }
        }
        return output;
    }

    /**
     * Flips the matrix 2D array around
     */
    private static byte[][] rotateMatrix(byte[][] matrix) {
        int inCols = matrix[0].length;
        int inRows = matrix.length;

        byte[][] outMatrix = (byte[][]) Array.newInstance(byte.class, inCols, inRows);
        for (int i = 0; i < inRows; i++) {
            for (int j = 0; j < inCols; j++) {
                // Element (i, j) moves to (j, inRows - 1 - i), a clockwise quarter turn; a 2 by 3
                // matrix becomes 3 by 2, and its top-left value ends at the top-right.
                outMatrix[j][inRows - i - 1] = matrix[i][j];
            }
        }

        return outMatrix;
    }

    /**
     * Encodes a String into a PDF 417 BitMatrix
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map hints) {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        PDF417 encoder = new PDF417();
        int errorCorrectionLevel = 2;
        int margin = 30;

        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                Object value = hints.get(EncodeHintType.PDF417_COMPACT);
                // Values are read through toString, so Boolean objects and strings both work;
                // anything other than "true", ignoring case, turns compact mode off.
                encoder.setCompact(Boolean.valueOf(value.toString()));
            }

            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                Object value = hints.get(EncodeHintType.PDF417_COMPACTION);
                encoder.setCompaction(Compaction.valueOf(value.toString()));
            }

            // Because throw null raises a NullPointerException, any call carrying this hint fails
            // before encoding.
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                // dimension hints are rejected
                throw null;
            }

            if (hints.containsKey(EncodeHintType.MARGIN)) {
                Object value = hints.get(EncodeHintType.MARGIN);
                // A non-numeric margin or level makes parseInt throw NumberFormatException.
                margin = Integer.parseInt(value.toString());
            }

            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                Object value = hints.get(EncodeHintType.ERROR_CORRECTION);
                errorCorrectionLevel = Integer.parseInt(value.toString());
            }

            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                Object value = hints.get(EncodeHintType.CHARACTER_SET);
                encoder.setEncoding(Charset.forName(value.toString()));
            }
        }

        return encodeLowLevel(encoder, contents, errorCorrectionLevel, width, height, margin);
    }

}
