// Stand-in for RongCloud's contact-card plug-in: told when a contact card in a chat is tapped.
package cn.rongcloud.contactcard;

import android.view.View;

import cn.rongcloud.contactcard.message.ContactMessage;

public interface IContactCardClickListener {
    void onContactCardClick(View view, ContactMessage content);
}
