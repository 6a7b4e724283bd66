// Stand-in for RongCloud's contact-card plug-in: the app supplies the contacts a card can show.
package cn.rongcloud.contactcard;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public interface IContactCardInfoProvider {

    void getContactAllInfoProvider(IContactCardInfoCallback contactInfoCallback);

    void getContactAppointedInfoProvider(String userId, String name, String portraitUri, IContactCardInfoCallback contactInfoCallback);

    interface IContactCardInfoCallback {
        void getContactCardInfoCallback(List<? extends UserInfo> list);
    }
}
