/*
 * Single-method callback; PermissionRequest uses it with Boolean.
 */
package unnamed;

/**
 * Receives the outcome of an asynchronous request.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
