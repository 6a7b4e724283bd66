// Stand-in for RongCloud's contact-card message: the card's user id. No IM service delivers one:
// a run makes one to play a card the user taps in a chat.
package cn.rongcloud.contactcard.message;

public class ContactMessage {

    private final String id;

    public ContactMessage(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
