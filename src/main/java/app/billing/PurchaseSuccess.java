/*
 * Billing event for a delivered purchase, carrying the SKU, the raw purchase JSON text and its
 * signature. Recovery sends an empty signature when the service returned none at that item's
 * position.
 */
package app.billing;

import checks.KotlinChecks;

public final class PurchaseSuccess extends BillingEvent {
    public final String sku;
    public final String purchaseData;
    public final String signature;

    public PurchaseSuccess(String str, String str2, String str3) {
        this.sku = str;
        this.purchaseData = str2;
        this.signature = str3;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PurchaseSuccess(sku=");
        sb.append(this.sku);
        sb.append(", purchaseData=");
        sb.append(this.purchaseData);
        sb.append(", signature=");
        return sb.append(this.signature).append(")").toString();
    }

    @Override
    public final int hashCode() {
        // Folds the three field hashes as (sku * 31 + purchaseData) * 31 + signature, using the
        // same fields that equals compares.
        return this.signature.hashCode() + ((this.purchaseData.hashCode() + (this.sku.hashCode() * 31)) * 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PurchaseSuccess)) {
            return false;
        }
        PurchaseSuccess other = (PurchaseSuccess) obj;
        return KotlinChecks.areEqual(this.sku, other.sku) && KotlinChecks.areEqual(this.purchaseData, other.purchaseData) && KotlinChecks.areEqual(this.signature, other.signature);
    }
}
