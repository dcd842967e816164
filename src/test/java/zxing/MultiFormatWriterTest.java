/*
 * Checks that zxing.MultiFormatWriter passes each format to its ZXing writer and returns a
 * BitMatrix equal to the one that writer makes directly. It also checks that formats with no
 * writer and content a writer rejects surface as exceptions.
 */
package zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

public class MultiFormatWriterTest {
    /**
     * This is zxing.MultiFormatWriter from the test's own package, not the com.google.zxing class.
     */
    private final MultiFormatWriter writer = new MultiFormatWriter();

    @Test
    public void eachFormatGetsItsOwnWritersMatrix() throws Exception {
        // BitMatrix equality compares dimensions and bits, so equal matrices mean the same
        // encoding was produced.
        assertEquals(new QRCodeWriter().encode("photo", BarcodeFormat.QR_CODE, 120, 120),
                writer.encode("photo", BarcodeFormat.QR_CODE, 120, 120));
        assertEquals(new EAN13Writer().encode("5901234123457", BarcodeFormat.EAN_13, 200, 60),
                writer.encode("5901234123457", BarcodeFormat.EAN_13, 200, 60));
        assertEquals(new Code128Writer().encode("Best-Photo", BarcodeFormat.CODE_128, 200, 50),
                writer.encode("Best-Photo", BarcodeFormat.CODE_128, 200, 50));
    }

    @Test
    public void formatWithoutCaseAndRejectedContentThrow() {
        // MAXICODE has no writer case, so the request ends in IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.MAXICODE, 10, 10));
        // EAN-13 rejects letters with IllegalArgumentException; a too-big QR code fails with WriterException.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("abc", BarcodeFormat.EAN_13, 100, 50));
        // Lowercase letters go into QR byte mode, and 8000 bytes exceed the largest QR version's
        // 2953-byte capacity.
        char[] big = new char[8000];
        java.util.Arrays.fill(big, 'a');
        assertThrows(WriterException.class, () -> writer.encode(new String(big), BarcodeFormat.QR_CODE, 100, 100));
    }
}
