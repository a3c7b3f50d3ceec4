package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.SocialMediaSignOutPayload;

/**
 * Response wrapper carrying the social media sign-out payload.
 */
public class SocialMediaSignOutResponse extends BaseResponse<SocialMediaSignOutPayload> {
}
