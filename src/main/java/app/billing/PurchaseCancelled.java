/*
 * Billing event naming the SKU of a cancelled purchase flow; equality and hashing use only the
 * SKU.
 */
package app.billing;

import checks.KotlinChecks;

public final class PurchaseCancelled extends BillingEvent {
    public final String sku;

    public PurchaseCancelled(String str) {
        this.sku = str;
    }

    @Override
    public final String toString() {
        return "PurchaseCancelled(sku=" + this.sku + ")";
    }

    @Override
    public final int hashCode() {
        return this.sku.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PurchaseCancelled)) {
            return false;
        }
        return KotlinChecks.areEqual(this.sku, ((PurchaseCancelled) obj).sku);
    }
}
