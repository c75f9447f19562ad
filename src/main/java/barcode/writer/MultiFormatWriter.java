/*
 * Picks a format-specific writer for each encode call and passes all the arguments to it
 * unchanged, returning that writer's matrix. Each call creates a new writer, so this class keeps
 * no state between calls.
 */
package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import aztec.AztecWriter;
import datamatrix.DataMatrixWriter;
import linear.CodabarWriter;
import linear.Code128Writer;
import linear.Code39Writer;
import linear.Code93Writer;
import linear.Ean13Writer;
import linear.Ean8Writer;
import linear.ItfWriter;
import linear.UpcAWriter;
import linear.UpcEWriter;
import pdf417.Pdf417Writer;
import qrcode.QrCodeWriter;

import java.util.Map;

/**
 * Factory that picks the writer for each supported barcode format.
 */
public final class MultiFormatWriter implements Writer {

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) throws WriterException {

    Writer writer;
    // A null format throws NullPointerException here, since a switch on an enum reads its ordinal.
    switch (format) {
      case EAN_8:
        writer = new Ean8Writer();
        break;
      case EAN_13:
        writer = new Ean13Writer();
        break;
      case UPC_A:
        writer = new UpcAWriter();
        break;
      case UPC_E:
        writer = new UpcEWriter();
        break;
      case QR_CODE:
        writer = new QrCodeWriter();
        break;
      case CODE_39:
        writer = new Code39Writer();
        break;
      case CODE_93:
        writer = new Code93Writer();
        break;
      case CODE_128:
        writer = new Code128Writer();
        break;
      case ITF:
        writer = new ItfWriter();
        break;
      case PDF_417:
        writer = new Pdf417Writer();
        break;
      case CODABAR:
        writer = new CodabarWriter();
        break;
      case DATA_MATRIX:
        writer = new DataMatrixWriter();
        break;
      case AZTEC:
        writer = new AztecWriter();
        break;
      // Any BarcodeFormat without a case above ends up here.
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    // A WriterException from the chosen writer is passed on to the caller unchanged.
    return writer.encode(contents, format, width, height, hints);
  }

}
