/*
 * Shared entity type names, held as implicitly public static final strings.
 */
package io.tim.fastdata.business.object.model;

public interface EntityType {
    String BILLING_PROFILO_CREDITIZIO_TYPE = "Billing/ProfiloCreditizio";
    String BILLING_FATTURE_NON_SALDATE = "Billing/FattureNon Saldate";
}
