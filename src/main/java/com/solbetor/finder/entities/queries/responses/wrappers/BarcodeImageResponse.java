package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BarcodeImagePayload;

/**
 * Response wrapper carrying a barcode image payload.
 */
public class BarcodeImageResponse extends BaseResponse<BarcodeImagePayload> {
}
