/*
 * An abstraction over a piece of shared content: a content URI with its MIME description, an
 * optional link URI, an optional platform payload, and permission request and release hooks.
 */
package app.clicks;

import android.content.ClipDescription;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ContentHandle {
    @NonNull
    ClipDescription getDescription();

    @Nullable
    Object getPayload();

    @NonNull
    Uri getContentUri();

    void requestPermission();

    void releasePermission();

    @Nullable
    Uri getLinkUri();
}
