/*
 * Implements ContentHandle with plain fields and no platform object, so it carries no API-level
 * requirement. The content URI, description and link URI are stored exactly as they are given.
 */
package app.clicks;

import android.content.ClipDescription;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class UriContentHolder implements ContentHandle {

    @NonNull
    public final ClipDescription description;
    @NonNull
    public final Uri contentUri;
    @Nullable
    public final Uri linkUri;

    /**
     * Nullness is only annotated here, not checked, so a null contentUri or description would be
     * stored as is.
     */
    public UriContentHolder(@NonNull Uri contentUri,
                            @NonNull ClipDescription description,
                            @Nullable Uri linkUri) {

        this.description = description;
        this.contentUri = contentUri;
        this.linkUri = linkUri;
    }

    @Override
    @NonNull
    public ClipDescription getDescription() {
        return description;
    }

    /**
     * No platform object backs this holder, so the payload is always null and callers must read
     * the URI getters instead.
     */
    @Override
    @Nullable
    public Object getPayload() {
        return null;
    }

    @Override
    @NonNull
    public Uri getContentUri() {
        return contentUri;
    }

    @Nullable
    @Override
    public Uri getLinkUri() {
        return linkUri;
    }

    /**
     * Both permission calls do nothing, so access to contentUri depends on whatever grants the
     * caller already holds.
     */
    @Override
    public void requestPermission() {
        // Not supported.
    }

    @Override
    public void releasePermission() {
        // Not supported.
    }
}
