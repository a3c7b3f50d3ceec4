package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.utils.Base64;

/**
 * Used to store the byte array used to generate a bitmap for the card barcode. Byte
 * array is reconstructed from a Base64 string.
 */
public class BarcodeImagePayload extends BasePayload {
    /**
     * Raw Base64 text as received. The decoded bytes are cached in imageBytes and never rebuilt,
     * so changing this after the first getImageBytes call has no effect on what that call returns.
     */
    private String base64EncodedImageBytes;
    private byte [] imageBytes;

    public String getBase64EncodedImageBytes() {
        return base64EncodedImageBytes;
    }

    public void setBase64EncodedImageBytes(String base64EncodedImageBytes) {
        this.base64EncodedImageBytes = base64EncodedImageBytes;
    }

    /**
     * Decodes on first call only. A null result from decoding leaves the cache empty, so the next
     * call decodes again.
     */
    public byte[] getImageBytes() {
        if (imageBytes == null) {
            imageBytes = Base64.decode(base64EncodedImageBytes);
        }
        return imageBytes;
    }
}
