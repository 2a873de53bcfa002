/*
 * Tab fragment that inflates a container layout and, on its first lazy initialisation, loads
 * UserFragmentContent as its root child fragment.
 */
package com.ralvera.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvera.reader.User.UserFragmentContent;

import me.yokeyword.fragmentation.SupportFragment;

public class UserFragment extends SupportFragment {
    View mainView;

    public static UserFragment newInstance() {
        Bundle args = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_user, container, false);
        return mainView;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // On restore, the child fragment is brought back with the saved state, so it is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fragment_container, UserFragmentContent.newInstance());
        }
    }
}
