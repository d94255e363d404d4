package com.cyvebex.appyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvebex.appyi.LoginActivity;
import com.cyvebex.appyi.R;
import com.cyvebex.appyi.SharePreference;
import com.cyvebex.appyi.listener.LoginSuccessListener;

/**
 * The personal tab for a signed-out user: its button opens LoginActivity, and once the user is
 * signed in the listener is told.
 */
public class LoginFragment extends BaseFragment {

    private LoginSuccessListener loginSuccessListener;

    public void setOnLoginSuccessListener(LoginSuccessListener loginSuccessListener) {
        this.loginSuccessListener = loginSuccessListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        view.findViewById(R.id.fragment_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from LoginActivity: a shown login tab gives way once the user is signed in.
        if (!isHidden() && !new SharePreference(getActivity()).getState() && loginSuccessListener != null) {
            loginSuccessListener.successed();
        }
    }
}
