/*
 * Declares no methods; UpgradeTools only stores it, and clears it before showing the tip.
 */
package com.cyvenor.tv.upgrade.core;

public interface UpgradeCallback {
}
