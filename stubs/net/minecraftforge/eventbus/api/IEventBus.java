// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus, not Forge's code: a listener gets
// only the events of the type that it takes.
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add((Consumer<Event>) listener);
    }

    // A listener's type is erased; a cast refused on entry to it, before its own code runs, shows
    // that it takes another type.
    public void post(Event event) {
        for (Consumer<Event> listener : List.copyOf(listeners)) {
            try {
                listener.accept(event);
            } catch (ClassCastException error) {
                StackTraceElement[] trace = error.getStackTrace();
                if (trace.length == 0 || !IEventBus.class.getName().equals(trace[0].getClassName())) {
                    throw error;
                }
            }
        }
    }
}
