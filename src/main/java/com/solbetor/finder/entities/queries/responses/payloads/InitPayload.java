package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroups;
import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;
import com.solbetor.finder.entities.unsorted.Beacons;
import com.solbetor.finder.entities.unsorted.Brand;
import com.solbetor.finder.entities.unsorted.FeedbackDepartment;
import com.solbetor.finder.entities.unsorted.Mode;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload in the initialization response.
 */
public class InitPayload extends BasePayload {

    /**
     * Top-level settings delivered by the initialization call. Object and list fields stay null
     * when the response omits them. Primitive fields fall back to false or 0.
     */
    private String action;
    private String actionMessage;
    private boolean actionAppStoreLinkEnabled;
    private String deviceId;
    private String gasPricesDisclaimer;
    private List<FeatureFilter> fuelTypeFilters;
    private List<FeatureFilter> amenitySearchFilters;
    private MessageCount messageCount;
    private Beacons beacons;
    private MobileAppConfigurations mobileAppConfigurations;
    private Slides slides;

    /**
     * The JSON keys say SocialNetwork while the Java names say SocialMedia. Only the annotation
     * strings must match the response, so the Java names can change freely.
     */
    @SerializedName("GrantSocialNetworkUrl")
    private String grantSocialMediaUrl;

    /**
     * Kept under the same SocialNetwork key naming as the grant URL above.
     */
    @SerializedName("GrantSocialNetworkSuccessPageName")
    private String grantSocialMediaSuccessPageName;

    /**
     * Kept under the same SocialNetwork key naming as the grant URL above.
     */
    @SerializedName("GrantSocialNetworkErrorPageName")
    private String grantSocialMediaErrorPageName;

    private List<FeedbackDepartment> feedbackDepartments;
    private String loyaltyRegistrationWebViewUrl;
    /**
     * Named as a substring, unlike the full registration URL above.
     */
    private String loyaltyRegistrationSuccessUrlSubstring;
    private String loyaltyRegistrationCancelUrlSubstring;

    private List<Mode> modes;
    private List<WebViewDescription> webViews;
    private String shareAppEmailSubject;
    private String shareAppEmailBody;
    private String shareAppSmsBody;
    private List<SocialMedia> socialMedia;
    private String imageCacheKeyPrefix;
    private String requestToken;
    private List<Brand> brands;
    /**
     * A primitive int, so an omitted value reads as 0 rather than as absent.
     */
    private int defaultBrandId;
    /**
     * Filter settings held alongside the flat lists fuelTypeFilters and amenitySearchFilters. Each
     * getter returns only its own field.
     */
    private FilterGroups filterGroups;
    /**
     * The language code that was applied on the server for localization.
     */
    private String AppliedLanguageCode;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionMessage() {
        return actionMessage;
    }

    public void setActionMessage(String actionMessage) {
        this.actionMessage = actionMessage;
    }

    public boolean isActionAppStoreLinkEnabled() {
        return actionAppStoreLinkEnabled;
    }

    public void setActionAppStoreLinkEnabled(boolean actionAppStoreLinkEnabled) {
        this.actionAppStoreLinkEnabled = actionAppStoreLinkEnabled;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGasPricesDisclaimer() {
        return gasPricesDisclaimer;
    }

    public void setGasPricesDisclaimer(String gasPricesDisclaimer) {
        this.gasPricesDisclaimer = gasPricesDisclaimer;
    }

    public List<FeatureFilter> getFuelTypeFilters() {
        return fuelTypeFilters;
    }

    public void setFuelTypeFilters(List<FeatureFilter> fuelTypeFilters) {
        this.fuelTypeFilters = fuelTypeFilters;
    }

    public List<FeatureFilter> getAmenitySearchFilters() {
        return amenitySearchFilters;
    }

    public void setAmenitySearchFilters(List<FeatureFilter> amenitySearchFilters) {
        this.amenitySearchFilters = amenitySearchFilters;
    }

    /**
     * Gets filter groups.
     *
     * @return the filter groups
     */
    public FilterGroups getFilterGroups() {
        return filterGroups;
    }

    public void setFilterGroups(FilterGroups filterGroups) {
        this.filterGroups = filterGroups;
    }

    /**
     * Gets grant social media url.
     *
     * @return the grant social media url
     */
    public String getGrantSocialMediaUrl() {
        return grantSocialMediaUrl;
    }

    /**
     * Sets grant social media url.
     *
     * @param grantSocialMediaUrl the grant social media url
     */
    public void setGrantSocialMediaUrl(String grantSocialMediaUrl) {
        this.grantSocialMediaUrl = grantSocialMediaUrl;
    }

    /**
     * Gets grant social media success page name.
     *
     * @return the grant social media success page name
     */
    public String getGrantSocialMediaSuccessPageName() {
        return grantSocialMediaSuccessPageName;
    }

    /**
     * Sets grant social media success page name.
     *
     * @param grantSocialMediaSuccessPageName the grant social media success page name
     */
    public void setGrantSocialMediaSuccessPageName(String grantSocialMediaSuccessPageName) {
        this.grantSocialMediaSuccessPageName = grantSocialMediaSuccessPageName;
    }

    /**
     * Gets grant social media error page name.
     *
     * @return the grant social media error page name
     */
    public String getGrantSocialMediaErrorPageName() {
        return grantSocialMediaErrorPageName;
    }

    /**
     * Sets grant social media error page name.
     *
     * @param grantSocialMediaErrorPageName the grant social media error page name
     */
    public void setGrantSocialMediaErrorPageName(String grantSocialMediaErrorPageName) {
        this.grantSocialMediaErrorPageName = grantSocialMediaErrorPageName;
    }

    /**
     * Gets feedback departments.
     *
     * @return the feedback departments
     */
    public List<FeedbackDepartment> getFeedbackDepartments() {
        return feedbackDepartments;
    }

    /**
     * Sets feedback departments.
     *
     * @param feedbackDepartments the feedback departments
     */
    public void setFeedbackDepartments(List<FeedbackDepartment> feedbackDepartments) {
        this.feedbackDepartments = feedbackDepartments;
    }

    /**
     * Gets loyalty registration web view url.
     *
     * @return the loyalty registration web view url
     */
    public String getLoyaltyRegistrationWebViewUrl() {
        return loyaltyRegistrationWebViewUrl;
    }

    /**
     * Sets loyalty registration web view url.
     *
     * @param value the value
     */
    public void setLoyaltyRegistrationWebViewUrl(String value) {
        loyaltyRegistrationWebViewUrl = value;
    }

    /**
     * Gets loyalty registration success url substring.
     *
     * @return the loyalty registration success url substring
     */
    public String getLoyaltyRegistrationSuccessUrlSubstring() {
        return loyaltyRegistrationSuccessUrlSubstring;
    }

    /**
     * Sets loyalty registration success url substring.
     *
     * @param loyaltyRegistrationSuccessUrlSubstring the loyalty registration success url substring
     */
    public void setLoyaltyRegistrationSuccessUrlSubstring(String loyaltyRegistrationSuccessUrlSubstring) {
        this.loyaltyRegistrationSuccessUrlSubstring = loyaltyRegistrationSuccessUrlSubstring;
    }

    /**
     * Gets loyalty registration cancel url substring.
     *
     * @return the loyalty registration cancel url substring
     */
    public String getLoyaltyRegistrationCancelUrlSubstring() {
        return loyaltyRegistrationCancelUrlSubstring;
    }

    /**
     * Sets loyalty registration cancel url substring.
     *
     * @param loyaltyRegistrationCancelUrlSubstring the loyalty registration cancel url substring
     */
    public void setLoyaltyRegistrationCancelUrlSubstring(String loyaltyRegistrationCancelUrlSubstring) {
        this.loyaltyRegistrationCancelUrlSubstring = loyaltyRegistrationCancelUrlSubstring;
    }

    /**
     * Gets modes.
     *
     * @return the modes
     */
    public List<Mode> getModes() {
        return modes;
    }

    /**
     * Sets modes.
     *
     * @param modes the modes
     */
    public void setModes(List<Mode> modes) {
        this.modes = modes;
    }

    /**
     * Gets web views.
     *
     * @return the web views
     */
    public List<WebViewDescription> getWebViews() {
        return webViews;
    }

    /**
     * Sets web views.
     *
     * @param webViews the web views
     */
    public void setWebViews(List<WebViewDescription> webViews) {
        this.webViews = webViews;
    }

    /**
     * Gets share app email subject.
     *
     * @return the share app email subject
     */
    public String getShareAppEmailSubject() {
        return shareAppEmailSubject;
    }

    /**
     * Sets share app email subject.
     *
     * @param shareAppEmailSubject the share app email subject
     */
    public void setShareAppEmailSubject(String shareAppEmailSubject) {
        this.shareAppEmailSubject = shareAppEmailSubject;
    }

    /**
     * Gets share app email body.
     *
     * @return the share app email body
     */
    public String getShareAppEmailBody() {
        return shareAppEmailBody;
    }

    /**
     * Sets share app email body.
     *
     * @param shareAppEmailBody the share app email body
     */
    public void setShareAppEmailBody(String shareAppEmailBody) {
        this.shareAppEmailBody = shareAppEmailBody;
    }

    /**
     * Gets share app sms body.
     *
     * @return the share app sms body
     */
    public String getShareAppSmsBody() {
        return shareAppSmsBody;
    }

    /**
     * Sets share app sms body.
     *
     * @param shareAppSmsBody the share app sms body
     */
    public void setShareAppSmsBody(String shareAppSmsBody) {
        this.shareAppSmsBody = shareAppSmsBody;
    }

    /**
     * Gets social media.
     *
     * @return the social media
     */
    public List<SocialMedia> getSocialMedia() {
        return socialMedia;
    }

    /**
     * Sets social media.
     *
     * @param socialMedia the social media
     */
    public void setSocialMedia(List<SocialMedia> socialMedia) {
        this.socialMedia = socialMedia;
    }

    /**
     * Sets image cache key prefix.
     *
     * @param value the value
     */
    public void setImageCacheKeyPrefix(String value) {
        imageCacheKeyPrefix = value;
    }

    /**
     * Gets image cache key prefix.
     *
     * @return the image cache key prefix
     */
    public String getImageCacheKeyPrefix() {
        return imageCacheKeyPrefix;
    }

    /**
     * Gets request token.
     *
     * @return the request token
     */
    public String getRequestToken() {
        return requestToken;
    }

    /**
     * Sets request token.
     *
     * @param value the value
     */
    public void setRequestToken(String value) {
        requestToken = value;
    }

    /**
     * Gets brands.
     *
     * @return the brands
     */
    public List<Brand> getBrands() {
        return brands;
    }

    /**
     * Gets default brand id.
     *
     * @return the default brand id
     */
    public int getDefaultBrandId() {
        return defaultBrandId;
    }

    /**
     * Sets default brand id.
     *
     * @param value the value
     */
    public void setDefaultBrandId(int value) {
        defaultBrandId = value;
    }

    /**
     * Gets message count.
     *
     * @return the message count
     */
    public MessageCount getMessageCount() {
        return messageCount;
    }

    /**
     * Sets message count.
     *
     * @param messageCount the message count
     */
    public void setMessageCount(MessageCount messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * Sets brands.
     *
     * @param brands the brands
     */
    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    /**
     * Gets beacons.
     *
     * @return the beacons
     */
    public Beacons getBeacons() {
        return beacons;
    }

    /**
     * Sets beacons.
     *
     * @param beacons the beacons
     */
    public void setBeacons(Beacons beacons) {
        this.beacons = beacons;
    }

    /**
     * Gets applied language code.
     *
     * @return the applied language code
     */
    public String getAppliedLanguageCode() {
        // The field name starts with a capital letter, unlike every other field here. Any JSON
        // mapping that derives keys from field names sees it as AppliedLanguageCode, so renaming
        // the field can change which key it reads.
        return AppliedLanguageCode;
    }

    /**
     * Sets applied language code.
     *
     * @param appliedLanguageCode the applied language code
     */
    public void setAppliedLanguageCode(String appliedLanguageCode) {
        // Assigns to the capitalised field; the parameter has the lower-case name.
        AppliedLanguageCode = appliedLanguageCode;
    }

    /**
     * Gets mobile app configurations.
     *
     * @return the mobile app configurations
     */
    public MobileAppConfigurations getMobileAppConfigurations() {
        return mobileAppConfigurations;
    }

    /**
     * Sets mobile app configurations.
     *
     * @param mobileAppConfigurations the mobile app configurations
     */
    public void setMobileAppConfigurations(MobileAppConfigurations mobileAppConfigurations) {
        this.mobileAppConfigurations = mobileAppConfigurations;
    }

    /**
     * Gets slides.
     *
     * @return the slides
     */
    public Slides getSlides() {
        return slides;
    }

    /**
     * Sets slides.
     *
     * @param slides the slides
     */
    public void setSlides(Slides slides) {
        this.slides = slides;
    }
}
