/*
 * Stripe Price identifiers that checkout requests reference, with separate constants for each
 * subscription plan and for a device slot.
 */
package com.almenix.tv.data.network

/**
 * Stripe Price IDs used for checkout.
 */
object StripePrices {
    // Subscription plans
    const val YEARLY       = "price_PLACEHOLDER_YEARLY"
    const val LIFETIME     = "price_PLACEHOLDER_LIFETIME"

    // Device slots
    const val DEVICE_SLOT  = "price_PLACEHOLDER_DEVICE_SLOT"
}
