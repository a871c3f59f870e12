/*
 * Carries a billing response code and message; the code has no getter and is visible only inside
 * the package.
 */
package unnamed;

/**
 * The result of an in-app billing operation: a response code and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
}
