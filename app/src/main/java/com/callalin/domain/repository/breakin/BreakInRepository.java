package com.callalin.domain.repository.breakin;

import android.content.Context;

import app.flow.RecordFlow;

import kotlin.coroutines.Continuation;

/**
 * The alert state is exposed as an observable RecordFlow. Attempts are read, written and cleared
 * through Continuation-based calls.
 */
public interface BreakInRepository {

    // Get breakin alert state
    RecordFlow isBreakInAlertEnabled();

    // Update breakin alert state
    Object setBreakInAlertEnabled(boolean enabled, Continuation continuation);

    // Save breakin attempt
    Object recordAttempt(
        Context context,
        boolean isFacedown,
        boolean isSuccess,
        Continuation continuation
    );

    // Get all breakin attempts
    Object getAllAttempts(Continuation continuation);

    // Clear all attempts
    Object clearAllAttempts(Continuation continuation);

}
