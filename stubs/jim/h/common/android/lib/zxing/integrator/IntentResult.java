// Stand-in for the ZXing library project jim.h.common.android.lib.zxing (integrator.IntentResult),
// which no registry serves: the outcome of a scan.
package jim.h.common.android.lib.zxing.integrator;

/**
 * What a scan read; made by {@link IntentIntegrator#parseActivityResult(int, int, android.content.Intent)}.
 */
public final class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    /**
     * The text of the scanned code, or null if the scan was cancelled.
     */
    public String getContents() {
        return contents;
    }
}
