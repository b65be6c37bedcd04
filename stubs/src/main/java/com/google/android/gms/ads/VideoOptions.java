/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven
 * Central does not serve at a version with this API. Only the members the app calls; no ad is ever
 * served: every load reports "no fill", so the app's own failure paths run.
 */
package com.google.android.gms.ads;

public final class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(Builder builder) {
        this.startMuted = builder.startMuted;
    }

    public boolean getStartMuted() { return startMuted; }

    public static final class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
