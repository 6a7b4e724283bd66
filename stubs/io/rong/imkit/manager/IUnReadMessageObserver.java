// Stand-in for RongCloud IMKit 2.x IUnReadMessageObserver: told the unread count of the
// conversation types it was added for (see RongIM.addUnReadMessageCountChangedObserver).
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
