/*
 * Broadcasts login results to registered listeners through one shared instance; listeners join and
 * leave by register and unregister, and notifyListener calls each in order.
 */
package com.ralviria.common.login;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each login result to every registered listener.
 */
public class LoginListenerManager {

    /**
     * Created lazily by getInstance.
     */
    private static LoginListenerManager instance;

    private final List<LoginNoticeInterface> listeners = new ArrayList<>();

    private LoginListenerManager() {
    }

    public static LoginListenerManager getInstance() {
        if (instance == null) {
            synchronized (LoginListenerManager.class) {
                if (instance == null) {
                    instance = new LoginListenerManager();
                }
            }
        }
        return instance;
    }

    public void registerListener(LoginNoticeInterface listener) {
        // contains uses equals, so a listener registered twice is stored, and notified, only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(LoginNoticeInterface listener) {
        // Removing a listener that was never registered does nothing.
        listeners.remove(listener);
    }

    /**
     * Iterates over a copy, so a listener may unregister itself while being notified.
     */
    public void notifyListener(LoginAction<?> loginAction) {
        for (LoginNoticeInterface listener : new ArrayList<>(listeners)) {
            listener.loginNotify(loginAction);
        }
    }
}
