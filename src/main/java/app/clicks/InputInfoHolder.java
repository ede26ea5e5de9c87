package app.clicks;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * InputContentInfo exists only from API 25, so this class must not be loaded on older devices.
 */
@MinApi(25)
public final class InputInfoHolder implements ContentHandle {

    @NeverNull
    public final InputContentInfo inputContentInfo;

    public InputInfoHolder(@NeverNull Object inputContentInfo) {
        // Any argument that is not an InputContentInfo fails here with ClassCastException.
        this.inputContentInfo = (InputContentInfo) inputContentInfo;
    }

    public InputInfoHolder(@NeverNull Uri contentUri, @NeverNull ClipDescription description, @MaybeNull Uri linkUri) {
        inputContentInfo = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    @NeverNull
    public ClipDescription getDescription() {
        return inputContentInfo.getDescription();
    }

    @Override
    @MaybeNull
    public Object getPayload() {
        // The payload is the wrapped platform object itself, never null here.
        return inputContentInfo;
    }

    @Override
    @NeverNull
    public Uri getContentUri() {
        return inputContentInfo.getContentUri();
    }

    @MaybeNull
    @Override
    public Uri getLinkUri() {
        return inputContentInfo.getLinkUri();
    }

    @Override
    public void requestPermission() {
        // Permission handling is delegated to the platform object.
        inputContentInfo.requestPermission();
    }

    @Override
    public void releasePermission() {
        inputContentInfo.releasePermission();
    }
}
