package com.callalin.domain.usecases;

import app.facedown.FacedownApp;

import kotlin.coroutines.Continuation;

/**
 * invoke() takes a Continuation, through which the result of the write may arrive.
 */
public interface SetSelectedFaceDownAppUseCase {
    Object invoke(FacedownApp app, Continuation continuation);
}
