package com.callalin.domain.repository;

import app.flow.RecordFlow;

import app.facedown.FacedownApp;

import kotlin.coroutines.Continuation;

/**
 * Setters take a Continuation, so their result may arrive through it rather than through the
 * returned Object.
 */
public interface FaceDownLockRepository {
    RecordFlow getFaceDownLockEnabled();
    Object setFaceDownLockEnabled(boolean enabled, Continuation continuation);
    RecordFlow getSelectedApp();
    Object setSelectedApp(FacedownApp app, Continuation continuation);
}
