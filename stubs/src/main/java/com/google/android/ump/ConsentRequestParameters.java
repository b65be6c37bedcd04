/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
 * which Maven Central does not serve. Only the members the app calls. It never reaches the consent
 * server: an info update fails with INTERNET_ERROR, ads cannot be requested and no form is shown.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    private final boolean underAgeOfConsent;

    private ConsentRequestParameters(Builder builder) {
        this.underAgeOfConsent = builder.underAgeOfConsent;
    }

    public boolean isTagForUnderAgeOfConsent() { return underAgeOfConsent; }

    public static final class Builder {
        private boolean underAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean value) {
            underAgeOfConsent = value;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
