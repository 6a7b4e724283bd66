// Stand-in for RongCloud's repackaged EventBus: hands on to greenrobot EventBus 2.4.0
// (subscribers' onEvent/onEventMainThread methods).
package io.rong.eventbus;

public class EventBus {

    private static final EventBus instance = new EventBus();
    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public static EventBus getDefault() {
        return instance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
