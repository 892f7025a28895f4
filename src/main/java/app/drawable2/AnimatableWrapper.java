/*
 * Wraps an Animatable and forwards start and stop to it, with the kind value fixed at construction
 * deciding whether calls go to it directly or through an AnimatedVector cast.
 */
package app.drawable2;

import android.graphics.drawable.Animatable;

import app.drawable.AnimatedVector;

public final class AnimatableWrapper extends app.transition.CoroutineUtils {

  public final Animatable animatable;

  /** 0 drives the Animatable directly; any other value treats it as an {@link AnimatedVector}. */
  public final int kind;

  public AnimatableWrapper(Animatable animatable, int kind) {
    super();
    this.kind = kind;
    this.animatable = animatable;
  }

  @Override
  public final void start() {
    switch (this.kind) {
      case 0:
        animatable.start();
        break;
      default:
        // Any nonzero kind casts here, so a wrapped object that is not an AnimatedVector throws
        // ClassCastException on start or stop.
        AnimatedVector avd = (AnimatedVector) animatable;
        avd.start();
        break;
    }
  }

  @Override
  public final void stop() {
    switch (this.kind) {
      case 0:
        animatable.stop();
        break;
      default:
        AnimatedVector avd = (AnimatedVector) animatable;
        avd.stop();
        break;
    }
  }
}
