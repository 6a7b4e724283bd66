// Stand-in for RongCloud IMKit 2.x RongExtensionManager: keeps the registered extension modules,
// where a run finds the contact-card module to play the user in a chat (no chat screen is drawn).
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {

    private static final RongExtensionManager instance = new RongExtensionManager();
    private final List<IExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return instance;
    }

    public void registerExtensionModule(IExtensionModule module) {
        modules.add(module);
    }
}
