package app.clicks;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Implemented by InputInfoHolder and by UriContentHolder, which has no payload.
 */
public interface ContentHandle {
    @NeverNull
    ClipDescription getDescription();

    @MaybeNull
    Object getPayload();

    @NeverNull
    Uri getContentUri();

    void requestPermission();

    void releasePermission();

    @MaybeNull
    Uri getLinkUri();
}
