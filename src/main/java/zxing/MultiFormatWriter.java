package zxing;

import java.util.Map;

import zxingcommon.BitMatrix;
import zxingoned.EAN13Writer;
import zxingoned.EAN8Writer;
import zxingoned.ITFWriter;
import zxingoned.UPCAWriter;
import zxingoned.UPCEWriter;

/**
 * Picks a format-specific writer for each call and hands it the request. A new writer is created
 * every time, so no state carries over between calls.
 */
public final class MultiFormatWriter implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format,
                            int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {

        Writer writer;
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
                writer = new zxingqrcode.QRCodeWriter();
                break;
            case CODE_39:
                writer = new zxingoned.Code39Writer();
                break;
            case CODE_93:
                writer = new zxingoned.Code93Writer();
                break;
            case CODE_128:
                writer = new zxingoned.Code128Writer();
                break;
            case ITF:
                writer = new ITFWriter();
                break;
            case PDF_417:
                writer = new zxingpdf417.PDF417Writer();
                break;
            case CODABAR:
                writer = new zxingoned.CodaBarWriter();
                break;
            case DATA_MATRIX:
                writer = new zxingdatamatrix.DataMatrixWriter();
                break;
            case AZTEC:
                writer = new zxingaztec.AztecWriter();
                break;
            // Formats without a case here fail with IllegalArgumentException, not WriterException,
            // so callers that catch only WriterException will not catch it.
            default:
                throw new IllegalArgumentException("No encoder available for format " + format);
        }
        // The chosen writer receives the same format, size and hints unchanged.
        return writer.encode(contents, format, width, height, hints);
    }
}
