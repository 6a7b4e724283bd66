/*
 * Carries a conversation plus its id, portrait and title across an Intent through Parcelable.
 * writeToParcel and the Parcel constructor must handle the four fields in the same order; CREATOR
 * is what Android uses to rebuild the object.
 */
package com.tech.connect.im.utils;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

/**
 * The conversation whose chat history is searched, with the title and portrait to show for it.
 * Passed to SealSearchChattingDetailActivity as an Intent extra.
 */
public class SealSearchConversationResult implements Parcelable {

    private Conversation conversation;
    private String id;
    private String portraitUri;
    private String title;

    public SealSearchConversationResult() {
    }

    /**
     * Reads conversation, id, portraitUri and title in the order writeToParcel writes them;
     * changing one order without the other puts values into the wrong fields.
     */
    protected SealSearchConversationResult(Parcel in) {
        // Conversation's own class loader is passed so the nested parcelable's class can be found
        // when unparcelling.
        conversation = in.readParcelable(Conversation.class.getClassLoader());
        id = in.readString();
        portraitUri = in.readString();
        title = in.readString();
    }

    public static final Creator<SealSearchConversationResult> CREATOR = new Creator<SealSearchConversationResult>() {
        @Override
        public SealSearchConversationResult createFromParcel(Parcel in) {
            return new SealSearchConversationResult(in);
        }

        @Override
        public SealSearchConversationResult[] newArray(int size) {
            return new SealSearchConversationResult[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because nothing here holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(conversation, flags);
        dest.writeString(id);
        dest.writeString(portraitUri);
        dest.writeString(title);
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
