/*
 * Billing event carrying the SKU and a reason text for a purchase that could not proceed. Both
 * fields are checked non-null in the constructor.
 */
package app.billing;

import checks.KotlinChecks;

public final class PurchaseFailed extends BillingEvent {
    public final String sku;
    public final String reason;

    public PurchaseFailed(String str, String str2) {
        KotlinChecks.checkParameter("sku", str);
        KotlinChecks.checkParameter("reason", str2);
        this.sku = str;
        this.reason = str2;
    }

    @Override
    public final String toString() {
        return "PurchaseFailed(sku=" + this.sku + ", reason=" + this.reason + ")";
    }

    @Override
    public final int hashCode() {
        // Combines the two field hashes as sku.hashCode() * 31 + reason.hashCode(), so two
        // failures with the same SKU and different reasons usually hash differently, matching
        // equals.
        return this.reason.hashCode() + (this.sku.hashCode() * 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PurchaseFailed)) {
            return false;
        }
        PurchaseFailed other = (PurchaseFailed) obj;
        return KotlinChecks.areEqual(this.sku, other.sku) && KotlinChecks.areEqual(this.reason, other.reason);
    }
}
