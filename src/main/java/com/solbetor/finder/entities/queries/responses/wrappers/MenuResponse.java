package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;

/**
 * Response wrapper carrying a store food menu.
 */
public class MenuResponse extends BaseResponse<MenuPayload> {
}
