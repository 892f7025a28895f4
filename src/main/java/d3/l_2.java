/*
 * An abstract base with two accessors: a Drawable and a k_2 value.
 */
package d3;

import android.graphics.drawable.Drawable;

public abstract class l_2 {
    public abstract Drawable a();

    public abstract k_2 b();
}
