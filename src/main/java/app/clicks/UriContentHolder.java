package app.clicks;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Holds the same values as InputInfoHolder but with no platform object behind them.
 */
public final class UriContentHolder implements ContentHandle {

    @NeverNull
    public final ClipDescription description;
    @NeverNull
    public final Uri contentUri;
    @MaybeNull
    public final Uri linkUri;

    public UriContentHolder(@NeverNull Uri contentUri,
                            @NeverNull ClipDescription description,
                            @MaybeNull Uri linkUri) {

        this.description = description;
        this.contentUri = contentUri;
        this.linkUri = linkUri;
    }

    @Override
    @NeverNull
    public ClipDescription getDescription() {
        return description;
    }

    @Override
    @MaybeNull
    public Object getPayload() {
        // There is no underlying object to hand out, so the payload is always null.
        return null;
    }

    @Override
    @NeverNull
    public Uri getContentUri() {
        return contentUri;
    }

    @MaybeNull
    @Override
    public Uri getLinkUri() {
        return linkUri;
    }

    /**
     * Neither permission call takes or releases any grant here.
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
