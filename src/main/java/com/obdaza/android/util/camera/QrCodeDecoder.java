package com.obdaza.android.util.camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obdaza.android.util.LogUtil;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A QR code decoding tool that uses ZXing as a resolver
 */
public final class QrCodeDecoder
{
    /**
     * Decode the QR code image
     * 
     * @param source
     *            source data
     * @return the decoded result, or null if no QR code could be read
     */
    public static Result decodeQrCode(LuminanceSource source)
    {
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        Hashtable<DecodeHintType, Vector<BarcodeFormat>> hints = new Hashtable<DecodeHintType, Vector<BarcodeFormat>>(2);
        Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>();
        formats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        Result res;
        try
        {
            res = reader.decode(binaryBitmap);
        }
        catch (Exception e)
        {
            res = null;
            LogUtil.logWarning("getQRResult onPreviewFrame: can not parse code.");
        }
        finally
        {
            reader.reset();
        }
        return res;
    }
}
