/*
 * Picks a ZXing encoder for the requested barcode format and delegates the encoding to it,
 * creating a fresh writer on each call. The four-argument encode passes null hints to the
 * five-argument one, so both share the same dispatch. A format with no case here throws
 * IllegalArgumentException before any encoding starts.
 */
package zxing;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;

public final class MultiFormatWriter implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        // Null hints leave each writer to use its own defaults.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format,
                            int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {

        Writer writer;
        // Switching on a null format throws NullPointerException before any writer is chosen.
        switch (format) {
            case EAN_8:
                writer = new EAN8Writer();
                break;
            case UPC_E:
                writer = new UPCEWriter();
                break;
            case EAN_13:
                writer = new EAN13Writer();
                break;
            case UPC_A:
                writer = new UPCAWriter();
                break;
            case QR_CODE:
                writer = new com.google.zxing.qrcode.QRCodeWriter();
                break;
            case CODE_39:
                writer = new com.google.zxing.oned.Code39Writer();
                break;
            case CODE_93:
                writer = new com.google.zxing.oned.Code93Writer();
                break;
            case CODE_128:
                writer = new com.google.zxing.oned.Code128Writer();
                break;
            case ITF:
                writer = new ITFWriter();
                break;
            case PDF_417:
                writer = new com.google.zxing.pdf417.PDF417Writer();
                break;
            case CODABAR:
                writer = new com.google.zxing.oned.CodaBarWriter();
                break;
            case DATA_MATRIX:
                writer = new com.google.zxing.datamatrix.DataMatrixWriter();
                break;
            case AZTEC:
                writer = new com.google.zxing.aztec.AztecWriter();
                break;
            default:
                throw new IllegalArgumentException("No encoder available for format " + format);
        }
        // The format is passed on unchanged so the chosen writer can check it matches. Content and
        // size errors surface from that writer.
        return writer.encode(contents, format, width, height, hints);
    }
}
