/*
 * A single-method callback that receives a MenuPopup as its result.
 */
package app.clicks;

public interface ResultCallback {
    void onResult(MenuPopup result);
}
