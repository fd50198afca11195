// Stand-in for the Fabric SDK (crash-reporting service, not served by any registry): base class of the kits passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
