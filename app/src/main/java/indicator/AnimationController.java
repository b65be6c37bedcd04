/*
 * Turns the transition kind chosen in the layout settings into a configured animation, then either
 * plays it from the start or jumps it to a given progress. reset and setProgress both record
 * whether a progress value applies and then call dispatchAnimation, which branches to one play
 * method per transition kind. Each play method reads fresh values from the settings, configures a
 * transition obtained from the AnimatorFactory, and stores it as the current animator so stop can
 * cancel it. Values produced by the animators, or null for the instant case, go to the listener
 * given to the constructor.
 */
package indicator;

import animation.Animation;
import animation.Transition;
import layout.LayoutConfig;
import layout.Orientation;
import coordinates.CoordinateCalculator;

public class AnimationController {

    /**
     * Last animation configured by a play method; null until one runs, and left unchanged by the
     * instant case, so stop then cancels the previous one.
     */
    private Animation currentAnimator;
    private float progress;
    /**
     * Set by setProgress and cleared by reset; every animated play method checks it to choose
     * between progress(progress) and start().
     */
    private boolean hasProgress;

    private AnimatorFactory factory;
    private AnimatorFactory.ValueUpdateListener listener;
    private LayoutConfig settings;

    public AnimationController(LayoutConfig settings, AnimatorFactory.ValueUpdateListener listener) {
        // The factory gets the same listener, so animator values and the instant-case null reach
        // one receiver.
        this.factory = new AnimatorFactory(listener);
        this.listener = listener;
        this.settings = settings;
    }

    private void dispatchAnimation() {
        Transition transition = settings.getTransition();
        // A null transition makes this switch throw NullPointerException; an enum constant without
        // a case plays nothing and keeps currentAnimator as it was.
        switch (transition) {
            case NONE:
                playInstantAnimation();
                break;
            case COLOR:
                playColorAnimation();
                break;
            case DROP:
                playDropAnimation();
                break;
            case FILL:
                playFillAnimation();
                break;
            case SCALE:
                playScaleAnimation();
                break;
            case SLIDE:
                playSlideAnimation();
                break;
            case SWAP:
                playSwapAnimation();
                break;
            case WORM:
                playWormAnimation();
                break;
            case THIN_WORM:
                playThinWormAnimation();
                break;
            case SCALE_DOWN:
                playScaleDownAnimation();
                break;
        }
    }

    private void playColorAnimation() {
        int selectedPosition = settings.getMinWidth();
        int selectingPosition = settings.getMaxWidth();
        long duration = settings.getTimeout();

        // The getMaxWidth value is passed first and the getMinWidth value second, the reverse of
        // the order they are read above.
        Animation animation = factory.getColorAnimator().size(selectingPosition, selectedPosition).duration(duration);
        if (hasProgress) {
            animation.progress(progress);
        } else {
            animation.start();
        }
        this.currentAnimator = animation;
    }

    private void playDropAnimation() {
        // When getVisible is true the move runs from getOffset to getRadius, otherwise from
        // getCount to getOffset; the same choice recurs in the slide, swap and both worm methods.
        int selectingPosition = settings.getVisible() ? settings.getOffset() : settings.getCount();
        int selectedPosition = settings.getVisible() ? settings.getRadius() : settings.getOffset();

        // Both positions are turned into coordinates by CoordinateCalculator using the current
        // settings.
        int selectingCoordinate = CoordinateCalculator.calculateCoordinate(settings, selectingPosition);
        int selectedCoordinate = CoordinateCalculator.calculateCoordinate(settings, selectedPosition);

        // The base height depends on the orientation
        int marginStart = settings.getMarginStart();
        int padding = settings.getPadding();
        int heightForAnimation = settings.getOrientation() == Orientation.HORIZONTAL ? marginStart : padding;

        int width = settings.getSpanCount();
        long duration = settings.getTimeout();

        // With a horizontal orientation, marginStart 10 and spanCount 4, upSize is 10 + 12 = 22
        // and downSize is 10 + 4 = 14.
        int upSize = heightForAnimation + (width * 3);
        int downSize = heightForAnimation + width;

        Animation animation = factory.getDropAnimator().dropDuration(duration).position(
                selectingCoordinate, selectedCoordinate,
                upSize, downSize, width
        );
        if (hasProgress) {
            animation.progress(progress);
        } else {
            animation.start();
        }
        currentAnimator = animation;
    }

    private void playFillAnimation() {

        // Colors come from getMinWidth and getMaxWidth and the radius from getMinHeight; the
        // unselected value is passed before the selected one.
        int selectedColor = settings.getMinWidth();
        int unSelectedColor = settings.getMaxWidth();
        int width = settings.getSpanCount();
        int radius = settings.getMinHeight();
        long duration = settings.getTimeout();

        Animation animation = factory.getFillAnimator().fill(
                unSelectedColor, selectedColor,
                width, radius
        ).duration(duration);

        if (hasProgress) {
            animation.progress(progress);
        } else {
            animation.start();
        }

        this.currentAnimator = animation;
    }

    /**
     * No animator is built; the listener receives null at once, and neither progress nor
     * currentAnimator is touched.
     */
    private void playInstantAnimation() {
        listener.onValueChanged(null);
    }

    /**
     * Reads the same settings as playScaleDownAnimation and differs only in using the factory's
     * scale transition.
     */
    private void playScaleAnimation() {
        int selectedColor = settings.getMinWidth();
        int unselectedColor = settings.getMaxWidth();
        int width = settings.getSpanCount();
        float scaleFactor = settings.getScale();
        long duration = settings.getTimeout();

        Animation animator = factory.getScaleAnimator().scale(
                unselectedColor, selectedColor,
                width, scaleFactor
        ).duration(duration);

        if (hasProgress) {
            animator.progress(progress);
        } else {
            animator.start();
        }

        currentAnimator = animator;
    }

    private void playScaleDownAnimation() {
        int selectedColor = settings.getMinWidth();
        int unselectedColor = settings.getMaxWidth();
        int width = settings.getSpanCount();
        float scaleFactor = settings.getScale();
        long duration = settings.getTimeout();

        Animation animator = factory.getScaleDownAnimator().scale(
                unselectedColor, selectedColor,
                width, scaleFactor
        ).duration(duration);

        if (hasProgress) {
            animator.progress(progress);
        } else {
            animator.start();
        }

        currentAnimator = animator;
    }

    /**
     * Unlike the color case, the slide transition receives computed coordinates rather than raw
     * settings values.
     */
    private void playSlideAnimation() {
        int selectingPosition = settings.getVisible() ? settings.getOffset() : settings.getCount();
        int selectedPosition = settings.getVisible() ? settings.getRadius() : settings.getOffset();

        int selectingCoordinate = CoordinateCalculator.calculateCoordinate(settings, selectingPosition);
        int selectedCoordinate = CoordinateCalculator.calculateCoordinate(settings, selectedPosition);

        long duration = settings.getTimeout();

        Animation animator = factory.getSlideAnimator().size(selectingCoordinate, selectedCoordinate).duration(duration);
        if (hasProgress) {
            animator.progress(progress);
        } else {
            animator.start();
        }

        currentAnimator = animator;
    }

    /**
     * Same inputs as the slide case, fed to the swap transition instead.
     */
    private void playSwapAnimation() {
        int selectingPosition = settings.getVisible() ? settings.getOffset() : settings.getCount();
        int selectedPosition = settings.getVisible() ? settings.getRadius() : settings.getOffset();

        int selectingCoordinate = CoordinateCalculator.calculateCoordinate(settings, selectingPosition);
        int selectedCoordinate = CoordinateCalculator.calculateCoordinate(settings, selectedPosition);

        long duration = settings.getTimeout();

        Animation animation = factory.getSwapAnimator().size(selectingCoordinate, selectedCoordinate).duration(duration);
        if (hasProgress) {
            animation.progress(progress);
        } else {
            animation.start();
        }
        this.currentAnimator = animation;
    }

    private void playThinWormAnimation() {
        int position = settings.getVisible() ? settings.getOffset() : settings.getCount();
        int nextPosition = settings.getVisible() ? settings.getRadius() : settings.getOffset();

        int coordinate = CoordinateCalculator.calculateCoordinate(settings, position);
        int nextCoordinate = CoordinateCalculator.calculateCoordinate(settings, nextPosition);

        // Direction follows positions, not coordinates: moving from 2 to 5 gives true, while 5 to
        // 2 or an equal pair gives false.
        boolean rightSide = nextPosition > position;
        int width = settings.getSpanCount();
        long duration = settings.getTimeout();

        // The worm transitions take their duration through wormDuration rather than duration.
        Animation animator = factory.getThinWormAnimator().worm(coordinate, nextCoordinate, width, rightSide).wormDuration(duration);
        if (hasProgress) {
            animator.progress(progress);
        } else {
            animator.start();
        }

        currentAnimator = animator;
    }

    /**
     * Same inputs and direction rule as the thin worm case, configured on the factory's worm
     * transition.
     */
    private void playWormAnimation() {
        int position = settings.getVisible() ? settings.getOffset() : settings.getCount();
        int nextPosition = settings.getVisible() ? settings.getRadius() : settings.getOffset();

        int coordinate = CoordinateCalculator.calculateCoordinate(settings, position);
        int nextCoordinate = CoordinateCalculator.calculateCoordinate(settings, nextPosition);

        boolean rightSide = nextPosition > position;
        int width = settings.getSpanCount();
        long duration = settings.getTimeout();

        Animation animator = factory.getWormAnimator().worm(coordinate, nextCoordinate, width, rightSide).wormDuration(duration);
        if (hasProgress) {
            animator.progress(progress);
        } else {
            animator.start();
        }

        currentAnimator = animator;
    }

    /**
     * Clears any pending progress before dispatching, so the chosen animation is started from the
     * beginning rather than positioned.
     */
    public void reset() {
        hasProgress = false;
        progress = 0;
        dispatchAnimation();
    }

    /**
     * Cancels only the most recently stored animator; before any animated transition has played
     * there is nothing to cancel.
     */
    public void stop() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
    }

    /**
     * The flag stays set until reset, so the animation is positioned at this value instead of
     * being started; settings are reread on each call.
     */
    public void setProgress(float progress) {
        this.hasProgress = true;
        this.progress = progress;
        dispatchAnimation();
    }

}
