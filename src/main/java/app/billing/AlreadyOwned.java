/*
 * Billing event carrying the SKU that the service reported as already owned. The constructor
 * rejects a null SKU, and equality and hashing use only the SKU.
 */
package app.billing;

import checks.KotlinChecks;

public final class AlreadyOwned extends BillingEvent {
    public final String sku;

    public AlreadyOwned(String str) {
        KotlinChecks.checkParameter("sku", str);
        this.sku = str;
    }

    @Override
    public final String toString() {
        return "AlreadyOwned(sku=" + this.sku + ")";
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
        if (!(obj instanceof AlreadyOwned)) {
            return false;
        }
        return KotlinChecks.areEqual(this.sku, ((AlreadyOwned) obj).sku);
    }
}
