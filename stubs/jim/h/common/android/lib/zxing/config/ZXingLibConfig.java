// Stand-in for the ZXing library project jim.h.common.android.lib.zxing (config.ZXingLibConfig),
// which no registry serves: the scanner settings passed to the capture screen.
package jim.h.common.android.lib.zxing.config;

import java.io.Serializable;

/**
 * Settings of one scan, handed to the capture screen in its intent.
 */
public class ZXingLibConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The intent extra that carries the settings. */
    public static final String INTENT_KEY = "zxingLibConfig";

    /** Whether the camera's light is on while scanning. */
    public boolean useFrontLight;
}
