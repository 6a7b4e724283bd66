// Stand-in for RongCloud IMKit 2.x ConversationListFragment. Like the kit it shows the app's
// rc_fr_conversationlist layout (an app may override it); it lists no conversations.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ConversationListFragment extends Fragment {

    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    protected void initFragment(Uri uri) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(uri);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getResources().getIdentifier("rc_fr_conversationlist", "layout", getContext().getPackageName());
        return inflater.inflate(layout, container, false);
    }
}
