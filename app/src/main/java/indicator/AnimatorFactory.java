/*
 * Creates transition objects lazily and caches one of each kind, constructing each with the
 * listener passed to the factory so every transition reports its values to the same receiver. Each
 * getter builds its transition on first call and returns that same instance afterwards, so a
 * caller reconfigures a shared object rather than receiving a fresh one. The nested listener
 * interface is the callback type those transitions and their callers share.
 */
package indicator;

import animation.ColorTransition;
import animation.DropTransition;
import animation.FillTransition;
import animation.ScaleDownTransition;
import animation.ScaleTransition;
import animation.SlideTransition;
import animation.SwapTransition;
import animation.ThinWormTransition;
import animation.WormTransition;
import value.AnimationValue;

public class AnimatorFactory {
    /**
     * Each field is null until its getter first runs, then holds that kind's only instance for
     * this factory.
     */
    private ColorTransition colorAnimator;
    private ScaleTransition scaleAnimator;
    private WormTransition wormAnimator;
    private SlideTransition slideAnimator;
    private FillTransition fillAnimator;
    private ThinWormTransition thinWormAnimator;
    private DropTransition dropAnimator;
    private SwapTransition swapAnimator;
    private ScaleDownTransition scaleDownAnimator;

    /**
     * Set once by the constructor and handed to every transition created, including those created
     * long after construction.
     */
    private AnimatorFactory.ValueUpdateListener listener;



    public AnimatorFactory(ValueUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Same lazy pattern as every getter below: the null check lets each kind's constructor run at
     * most once.
     */
    public ColorTransition getColorAnimator() {
        if (colorAnimator == null) {
            colorAnimator = new ColorTransition(listener);
        }
        return colorAnimator;
    }

    public DropTransition getDropAnimator() {
        if (dropAnimator == null) {
            dropAnimator = new DropTransition(listener);
        }
        return dropAnimator;
    }

    public FillTransition getFillAnimator() {
        if (fillAnimator == null) {
            fillAnimator = new FillTransition(listener);
        }
        return fillAnimator;
    }

    public ScaleTransition getScaleAnimator() {
        if (scaleAnimator == null) {
            scaleAnimator = new ScaleTransition(listener);
        }
        return scaleAnimator;
    }

    public ScaleDownTransition getScaleDownAnimator() {
        if (scaleDownAnimator == null) {
            scaleDownAnimator = new ScaleDownTransition(listener);
        }
        return scaleDownAnimator;
    }

    public SlideTransition getSlideAnimator() {
        if (slideAnimator == null) {
            slideAnimator = new SlideTransition(listener);
        }
        return slideAnimator;
    }

    public SwapTransition getSwapAnimator() {
        if (swapAnimator == null) {
            swapAnimator = new SwapTransition(listener);
        }
        return swapAnimator;
    }

    public ThinWormTransition getThinWormAnimator() {
        if (thinWormAnimator == null) {
            thinWormAnimator = new ThinWormTransition(listener);
        }
        return thinWormAnimator;
    }

    public WormTransition getWormAnimator() {
        if (wormAnimator == null) {
            wormAnimator = new WormTransition(listener);
        }
        return wormAnimator;
    }

    /**
     * Receives the values produced by the animators; may be called with null
     * when no animation is played.
     */
    public interface ValueUpdateListener {
        void onValueChanged(AnimationValue value);
    }
}
