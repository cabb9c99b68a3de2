package app.db;

/**
 * Runtime exception carrying the failed callback and its cause.
 */
public final class CallbackException extends RuntimeException {
    public final Throwable cause;
    public final int callbackType;

    public CallbackException(int callbackType, Throwable cause) {
        super(cause);
        this.callbackType = callbackType;
        this.cause = cause;
    }

    /**
     * Returns the field set in the constructor, so callers always get the cause that was passed
     * in.
     */
    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
