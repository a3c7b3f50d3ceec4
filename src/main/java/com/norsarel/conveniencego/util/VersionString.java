/*
 * Builds a path-style version tag from the app id, build type, app version and SDK version held by
 * CongoContext. It also hands out increasing sequence numbers from one counter shared by all
 * callers.
 */
package com.norsarel.conveniencego.util;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.application.CongoSDKConfig;

public class VersionString {
    public static int sequenceNumber = 0;
    public static String getVersionString() {
    	CongoContext context = CongoContext.getInstance();
    	String appId = context.getAppId();
    	String buildType = CongoSDKConfig.BUILD.toString();
    	String appVersion = context.getAppVersion();
    	String sdkVersion = context.getSdkVersion();
        // Example: appId "A", build "B", app version "1.0" and SDK version "2.0" give
        // "/A_B-1.0/SDK-2.0/".
        String versionString = "/" + appId + "_" + buildType + "-" + appVersion + "/SDK-" + sdkVersion + "/";
        return versionString;
    }

    public static String getSequenceNumber() {
        // Post-increment: the first call returns "0", the next "1". Past Integer.MAX_VALUE the
        // counter wraps to negative values.
        return String.valueOf(sequenceNumber++);
    }
}
