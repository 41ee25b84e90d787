package app.device;

/** A value computed on first use from the arguments of that use, then kept. */
public abstract class Invoker<T> {
    public volatile T value;

    public abstract T compute(Object... args);

    public T invoke(Object... args) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = compute(args);
                }
            }
        }
        return value;
    }

    public T get(Object... args) {
        return invoke(args);
    }
}
