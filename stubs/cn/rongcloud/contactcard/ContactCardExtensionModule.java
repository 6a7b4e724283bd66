// Stand-in for RongCloud's contact-card plug-in module: keeps the app's contact provider and card
// click listener. No chat input panel exists to offer the card, so a run plays the user in the chat
// through them: it asks the provider for the contacts and taps a card through the listener.
package cn.rongcloud.contactcard;

import io.rong.imkit.IExtensionModule;

public class ContactCardExtensionModule implements IExtensionModule {

    private final IContactCardInfoProvider infoProvider;
    private final IContactCardClickListener clickListener;

    public ContactCardExtensionModule(IContactCardInfoProvider infoProvider, IContactCardClickListener clickListener) {
        this.infoProvider = infoProvider;
        this.clickListener = clickListener;
    }
}
