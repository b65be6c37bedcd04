package com.callalin.entity.request;

/**
 * Login by password (no caller builds one).
 */
public class SignInRequest extends ApiRequest {
}
