/*
 * Callback contract for an ad's load, close and error events.
 */
package ads;

public interface AdEventListener {
    void onLoaded();

    void onClosed();

    void onError(String msg);
}
