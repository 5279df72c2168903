/*
 * Callback that takes a message split into a head string and a content string.
 */
package app.billing.bridge;

public interface MessageCallback {
    void onMessage(String head, String content);
}
