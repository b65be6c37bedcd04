package com.callalin.entity.request;

/**
 * Sign-up by password (no caller builds one).
 */
public class UserSignUpRequest extends ApiRequest {
}
