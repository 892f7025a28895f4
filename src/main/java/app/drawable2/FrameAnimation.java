/*
 * Plays an AnimationDrawable by animating its "currentIndex" property with an ObjectAnimator,
 * timed by a FrameInterpolator filled with each frame's duration. The constructor builds the
 * animator once; start, stop and reverse delegate to it, and isAutoReverse reports the flag given
 * at construction.
 */
package app.drawable2;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

/**
 * Plays the frames of an {@link AnimationDrawable} through an animator on its current index.
 */
public final class FrameAnimation extends app.transition.CoroutineUtils {

  public final ObjectAnimator animator;

  public final boolean reversible;

  public FrameAnimation(AnimationDrawable animationDrawable, boolean reversed, boolean reversible) {
    super();
    this.reversible = reversible;

    // When reversed the index runs from the last frame down to 0; with 4 frames it goes 3 to 0,
    // otherwise 0 to 3.
    int last = animationDrawable.getNumberOfFrames() - 1;
    int start = reversed ? last : 0;
    int stop = reversed ? 0 : last;

    int[] durations;
    FrameInterpolator interpolator = new FrameInterpolator();
    int numberOfFrames = animationDrawable.getNumberOfFrames();
    interpolator.frameCount = numberOfFrames;
    if (interpolator.frameDurations == null || interpolator.frameDurations.length < numberOfFrames) {
      interpolator.frameDurations = new int[numberOfFrames];
    }
    durations = interpolator.frameDurations;

    int duration = 0;
    for (int i = 0; i < numberOfFrames; i++) {
      // Durations are stored in play order, so when reversed durations[0] holds the last frame's
      // duration.
      int d = animationDrawable.getDuration(reversed ? numberOfFrames - i - 1 : i);
      durations[i] = d;
      duration += d;
    }
    // The total of all frame durations becomes the animator's duration; frames of 100, 50 and 150
    // ms give 300 ms.
    interpolator.totalDuration = duration;

    ObjectAnimator animator = ObjectAnimator.ofInt(animationDrawable, "currentIndex", start, stop);
    // Starting this animator cancels any other running ObjectAnimator on the same target and
    // property.
    animator.setAutoCancel(true);
    animator.setDuration(interpolator.totalDuration);
    animator.setInterpolator(interpolator);

    this.animator = animator;
  }

  @Override
  public final void reverse() {
    this.animator.reverse();
  }

  @Override
  public final void start() {
    this.animator.start();
  }

  @Override
  public final void stop() {
    this.animator.cancel();
  }

  @Override
  public final boolean isAutoReverse() {
    return this.reversible;
  }
}
