package com.solbetor.finder.entities.styledviewdata;

/**
 * The "Share" setting (data type 212): texts for sharing the app, the same three that InitPayload
 * carries.
 */
public class ExternalShareObject {

    private String shareAppEmailSubject;
    private String shareAppEmailBody;
    /**
     * An SMS has no subject, so only a body is given.
     */
    private String shareAppSmsBody;

    public String getShareAppEmailSubject() {
        return shareAppEmailSubject;
    }

    public String getShareAppEmailBody() {
        return shareAppEmailBody;
    }

    public String getShareAppSmsBody() {
        return shareAppSmsBody;
    }
}
