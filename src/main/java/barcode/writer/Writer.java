package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * Encodes contents as a barcode.
 *
 */
public interface Writer {

  /**
   * Encode contents to a matrix of the specified width and height in pixels
   *
   * @param contents The contents to encode
   * @param format The barcode format to encode the contents as
   * @param width The preferred width in pixels
   * @param height The preferred height in pixels
   * @param hints Additional encoding parameters
   * @return matrix of the encoded contents
   * @throws WriterException if contents cannot be encoded legally in a format
   */
  BitMatrix encode(String contents,
                   BarcodeFormat format,
                   int width,
                   int height,
                   Map<EncodeHintType,?> hints) throws WriterException;

}
