package onboarding;

import app.resources.StringRes;

/**
 * PURPOSE: Centralized string resource provider for Onboarding Carousel screen.
 * Provides all the string resource IDs for the 3-slide carousel and its buttons.
 */
public final class OnboardingCarouselStrings {

    /**
     * Single shared instance holding IDs for three slides, each with a title and subtitle getter;
     * a further slide needs both.
     */
    public static final OnboardingCarouselStrings INSTANCE = new OnboardingCarouselStrings();

    private OnboardingCarouselStrings() {
    }

    /** Slide 1 title */
    private static final int SLIDE1_TITLE = StringRes.onboarding_carousel_slide1_title;

    public final int getSlide1Title() {
        return SLIDE1_TITLE;
    }

    /** Slide 1 subtitle */
    private static final int SLIDE1_SUBTITLE = StringRes.onboarding_carousel_slide1_subtitle;

    public final int getSlide1Subtitle() {
        return SLIDE1_SUBTITLE;
    }

    /** Slide 2 title */
    private static final int SLIDE2_TITLE = StringRes.onboarding_carousel_slide2_title;

    public final int getSlide2Title() {
        return SLIDE2_TITLE;
    }

    /** Slide 2 subtitle */
    private static final int SLIDE2_SUBTITLE = StringRes.onboarding_carousel_slide2_subtitle;

    public final int getSlide2Subtitle() {
        return SLIDE2_SUBTITLE;
    }

    /** Slide 3 title */
    private static final int SLIDE3_TITLE = StringRes.onboarding_carousel_slide3_title;

    public final int getSlide3Title() {
        return SLIDE3_TITLE;
    }

    /** Slide 3 subtitle */
    private static final int SLIDE3_SUBTITLE = StringRes.onboarding_carousel_slide3_subtitle;

    public final int getSlide3Subtitle() {
        return SLIDE3_SUBTITLE;
    }

    /** Continue button text */
    private static final int CONTINUE_BUTTON = StringRes.continue_button;

    /**
     * Uses the general continue_button string rather than a carousel key, so edits to that string
     * change every screen using it.
     */
    public final int getContinueButton() {
        return CONTINUE_BUTTON;
    }

    /** Start button text */
    private static final int START_BUTTON = StringRes.onboarding_carousel_start_button;

    public final int getStartButton() {
        return START_BUTTON;
    }
}
