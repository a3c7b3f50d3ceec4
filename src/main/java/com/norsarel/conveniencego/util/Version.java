package com.norsarel.conveniencego.util;

/**
 * A four part SDK version, major.minor.patch.build, e.g. "2.2.5.2".
 */
public class Version {

    private final int major;
    private final int minor;
    private final int patch;
    private final int build;

    private Version(int major, int minor, int patch, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
    }

    /**
     * Throws IllegalArgumentException (NumberFormatException for a part that is not a number)
     * unless the text has exactly four dot-separated parts.
     */
    public static Version parse(String version) {
        // split takes a regex, so the dot is escaped; "." alone would match every character and
        // leave no parts.
        String[] parts = version.split("\\.");
        // "2.2.5" and "2.2.5.2.1" are both rejected.
        if (parts.length != 4) {
            throw new IllegalArgumentException("Not a version: " + version);
        }
        // parseInt accepts a sign, so a part like "-1" passes.
        return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }

    /**
     * The version without its build number, e.g. "2.2.5".
     */
    public String getFormattedVersion() {
        return major + "." + minor + "." + patch;
    }

    /**
     * The build number, e.g. "2".
     */
    public String getBuild() {
        return String.valueOf(build);
    }
}
