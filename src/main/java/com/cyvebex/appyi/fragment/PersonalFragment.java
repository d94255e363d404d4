/*
 * Inflates the signed-in personal tab and wires its about entry to open AboutUsDetailActivity.
 */
package com.cyvebex.appyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvebex.appyi.AboutUsDetailActivity;
import com.cyvebex.appyi.R;

/**
 * The personal centre of a signed-in user, with the entry to the about page.
 */
public class PersonalFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        // The click handler calls getActivity() on each click, so it relies on the fragment still
        // being attached.
        view.findViewById(R.id.personal_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutUsDetailActivity.class));
            }
        });
        return view;
    }
}
