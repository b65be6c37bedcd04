package app.account;

/**
 * The third-party accounts a user can sign in with.
 */
public enum LoginPlatform {
    GOOGLE
}
