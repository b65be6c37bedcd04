package com.callalin.entity.request;

/**
 * Asks for the premium plans on offer.
 */
public class PremiumTypeRequest extends ApiRequest {
}
