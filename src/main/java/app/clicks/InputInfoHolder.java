/*
 * Adapts the platform InputContentInfo, available from API 25, to ContentHandle. Every accessor
 * and both permission calls are forwarded to the wrapped object, which is also returned as the
 * payload.
 */
package app.clicks;

import android.content.ClipDescription;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.inputmethod.InputContentInfo;

@RequiresApi(25)
public final class InputInfoHolder implements ContentHandle {

    @NonNull
    public final InputContentInfo inputContentInfo;

    /**
     * Takes an untyped Object so callers need not reference InputContentInfo directly; passing an
     * object of any other type throws ClassCastException here.
     */
    public InputInfoHolder(@NonNull Object inputContentInfo) {
        this.inputContentInfo = (InputContentInfo) inputContentInfo;
    }

    public InputInfoHolder(@NonNull Uri contentUri, @NonNull ClipDescription description, @Nullable Uri linkUri) {
        inputContentInfo = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    @NonNull
    public ClipDescription getDescription() {
        return inputContentInfo.getDescription();
    }

    @Override
    @Nullable
    public Object getPayload() {
        return inputContentInfo;
    }

    @Override
    @NonNull
    public Uri getContentUri() {
        return inputContentInfo.getContentUri();
    }

    @Nullable
    @Override
    public Uri getLinkUri() {
        return inputContentInfo.getLinkUri();
    }

    /**
     * Permission handling is delegated entirely to the wrapped platform object; each request
     * should be matched by a later releasePermission call.
     */
    @Override
    public void requestPermission() {
        inputContentInfo.requestPermission();
    }

    @Override
    public void releasePermission() {
        inputContentInfo.releasePermission();
    }
}
