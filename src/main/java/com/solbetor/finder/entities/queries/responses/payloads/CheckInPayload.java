package com.solbetor.finder.entities.queries.responses.payloads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of a check-in response.
 */
public class CheckInPayload extends BasePayload {

    /**
     * This field is populated with a list of social medias where the license needs to be regranted.
     */
    @SerializedName("ErrorSocialNetworks")
    private List<Integer> errorSocialMedias;

    /**
     * Gets error social medias.
     *
     * @return the error social medias
     */
    public List<Integer> getErrorSocialMedias() {
        // Gson leaves this null when the response has no ErrorSocialNetworks key, so callers must
        // handle null as well as an empty list.
        return errorSocialMedias;
    }

    /**
     * Sets error social medias.
     *
     * @param errorSocialMedias the error social medias
     */
    public void setErrorSocialMedias(List<Integer> errorSocialMedias) {
        // Replaces the list reference; the list is not copied.
        this.errorSocialMedias = errorSocialMedias;
    }
}
