// Stand-in for Android-Binding's Observable, which no registry serves: a value that tells its
// listeners when it changes.
package gueei.binding;

import java.util.ArrayList;
import java.util.List;

public class Observable<T> {
    private final List<Runnable> listeners = new ArrayList<Runnable>();
    private T value;

    public Observable(Class<T> type) {
    }

    public T get() {
        return value;
    }

    public void set(T newValue) {
        value = newValue;
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    public void subscribe(Runnable listener) {
        listeners.add(listener);
    }
}
