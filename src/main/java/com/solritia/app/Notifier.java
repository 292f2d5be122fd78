package com.solritia.app;

import com.solritia.app.callback.DismissListener;
import com.solritia.app.callback.RefreshListener;
import com.solritia.app.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Open screens that want to hear when data changed or a push arrived. Every call runs on the main
 * thread.
 */
public class Notifier {
    private final List<Object> listeners = new ArrayList<>();

    public void addListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    /** Tells every screen to reload. A copy is walked, so a listener may remove itself. */
    public void notifyListeners() {
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof DismissListener) {
                ((DismissListener) listener).onDismiss();
            }
            if (listener instanceof RefreshListener) {
                ((RefreshListener) listener).onReload();
            }
        }
    }

    /** Hands a received push alert to the registered fragments. */
    public void handleMessage(String alert) {
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof BaseFragment) {
                ((BaseFragment) listener).onPushReceived(alert);
            }
        }
    }
}
