// Stand-in for RongCloud IMKit 2.x IExtensionModule: a plug-in registered with
// RongExtensionManager (the contact-card module). No chat input panel exists to call it.
package io.rong.imkit;

public interface IExtensionModule {
}
