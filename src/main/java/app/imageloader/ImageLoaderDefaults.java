/*
 * Holds one shared RequestOptions instance and a check on an image request's precision and sizing.
 * isSameViewTarget picks its answer from the ordinal of the request's Precision. Only the third
 * ordinal makes it inspect the request's size resolver and target.
 */
package app.imageloader;

import android.widget.ImageView;

import app.events.Dispatcher;
import app.startup.StartupException;
import coil.request.ImageLoaderHolder;
import imagerequest.RequestOptions;
import imagerequest.RequestPolicy;
import imagesize.DisplaySizeResolver;
import imagesize.Precision;
import imagesize.SizeResolver;
import imagesize.ViewSizeResolver;
import imagetarget.ViewTarget;
import imagetarget.ViewTargetWithView;
import kotlinx.coroutines.f1_2;

/** Default request options and request helpers. */
public abstract class ImageLoaderDefaults {

    /**
     * The first dispatcher is the main dispatcher's immediate variant, and the next three are the
     * IO dispatcher.
     */
    public static final RequestOptions defaults = new RequestOptions(
            f1_2.getMain().getImmediate(),
            f1_2.getIO(),
            f1_2.getIO(),
            f1_2.getIO(),
            Dispatcher.Factory.DEFAULT,
            Precision.AUTOMATIC,
            ChannelGroupsDrawerUpdater.bitmapConfig,
            true,
            false,
            null,
            null,
            null,
            RequestPolicy.ENABLED,
            RequestPolicy.ENABLED,
            RequestPolicy.ENABLED
    );

    public static final boolean isSameViewTarget(ImageLoaderHolder request) {
        Precision precision = request.precision;
        ViewTarget viewTarget = request.target;
        SizeResolver size = request.sizeResolver;

        switch (precision.ordinal()) {
            case 0:
                return false;

            case 1:
                return true;

            case 2: {
                // A display-sized request without an explicitly defined size resolver qualifies.
                if (request.defined.sizeResolver == null && size instanceof DisplaySizeResolver) return true;

                // Otherwise only an ImageView target sized by its own view qualifies.
                if (!(viewTarget instanceof ViewTargetWithView) || !(size instanceof ViewSizeResolver)) {
                    return false;
                }
                // The target's view must be an ImageView and must be the same instance, by
                // identity, as the resolver's view. A resolver that measures a different view
                // therefore yields false.
                ViewTargetWithView target = (ViewTargetWithView) viewTarget;
                return target.getView() instanceof ImageView
                        && target.getView() == ((ViewSizeResolver) size).getView();
            }

            default:
                // Any ordinal above 2 throws StartupException instead of falling back to a default
                // answer.
                throw new StartupException();
        }
    }
}
