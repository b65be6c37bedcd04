package com.callalin.entity.request;

/**
 * Sets the cover of a cloud album (no caller sets any field).
 */
public class SetDirectoryCoverRequest extends ApiRequest {
}
