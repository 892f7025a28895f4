/*
 * Startup step: dependencies names classes to create first, and create returns this step's result.
 */
package app.startup;

import android.content.Context;

import java.util.List;

public interface Initializer<T> {
    List dependencies();

    Object create(Context context);
}
