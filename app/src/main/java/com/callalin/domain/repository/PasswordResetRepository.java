package com.callalin.domain.repository;

import app.flow.RecordFlow;

import kotlin.coroutines.Continuation;

public interface PasswordResetRepository {
    // Get available password reset options
    RecordFlow getPasswordResetOptions();

    Object sendVerificationCode(String contact, Continuation continuation);

    /**
     * Takes the contact again alongside the code, so each check names the contact it applies to.
     */
    Object checkVerificationCode(String contact, String code, Continuation continuation);

    Object getMaskedUserAccount(Continuation continuation);
}
