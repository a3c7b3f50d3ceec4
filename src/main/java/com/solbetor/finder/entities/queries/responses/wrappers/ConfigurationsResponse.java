package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;

/**
 * Response wrapper carrying the app configurations.
 */
public class ConfigurationsResponse extends BaseResponse<MobileAppConfigurations> {
}
