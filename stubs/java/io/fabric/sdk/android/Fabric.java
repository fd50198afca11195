// Stand-in for the Fabric SDK (crash-reporting service, not served by any registry): with() does nothing and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
