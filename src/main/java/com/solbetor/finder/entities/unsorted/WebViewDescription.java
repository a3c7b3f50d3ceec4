package com.solbetor.finder.entities.unsorted;

import java.io.Serializable;

/**
 * A web page the app links to, and how to open it. displayLocation says where its button goes
 * (1 the More screen, 5 the home grid, 6 the drawer); httpMethod 1 posts the standard request.
 */
public class WebViewDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String subtitle;
    private String url;
    private IconImageUrls iconImageUrls;
    /**
     * Compared with 1, 5 and 6 to choose whether the button goes on the More screen, the home grid
     * or the drawer.
     */
    private int displayLocation;
    /**
     * 1 posts the standard request to url.
     */
    private int httpMethod;
    /**
     * When set, the page opens outside the app.
     */
    private boolean openUrlExternally;
    private boolean navigationShouldStack;
    private boolean showTitleBar;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The only setter, so url can be replaced after the description is read.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public IconImageUrls getIconImageUrls() {
        return iconImageUrls;
    }

    public int getDisplayLocation() {
        return displayLocation;
    }

    public int getHttpMethod() {
        return httpMethod;
    }

    public boolean isOpenUrlExternally() {
        return openUrlExternally;
    }

    public boolean isNavigationShouldStack() {
        return navigationShouldStack;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    /**
     * The icon of the page's button, for the normal and the pressed state.
     */
    public static class IconImageUrls implements Serializable {

        private static final long serialVersionUID = 1L;

        private String normal;
        /**
         * The icon shown while the button is pressed; normal is shown otherwise.
         */
        private String pressed;

        public String getNormal() {
            return normal;
        }

        public String getPressed() {
            return pressed;
        }
    }
}
