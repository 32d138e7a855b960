// Stand-in for the Play services Task: it is complete from the start, holding either a result or
// an exception, and a listener added with a(c) is called at once.
package com.google.android.gms.f;

public class h<T> {
    private final T result;
    private final Exception exception;

    private h(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> h<T> forResult(T result) {
        return new h<>(result, null);
    }

    public static <T> h<T> forException(Exception exception) {
        return new h<>(null, exception);
    }

    /** addOnCompleteListener: calls the listener now and returns this task. */
    public h<T> a(c<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /** isSuccessful */
    public boolean b() {
        return exception == null;
    }

    /** getResult */
    public T d() {
        return result;
    }

    /** getException: null on success. */
    public Exception e() {
        return exception;
    }

    /** getResult(Class): the result, or the exception thrown when it is of the given class. */
    public <X extends Throwable> T a(Class<X> cls) throws X {
        if (exception != null) {
            if (cls.isInstance(exception)) {
                throw cls.cast(exception);
            }
            throw new RuntimeException(exception);
        }
        return result;
    }
}
