package com.cyvebex.appyi.okhttputils;

import okhttp3.Call;

/**
 * Callbacks of OkhttpUtil, called on the main thread.
 */
public class CallBackUtil {

    public abstract static class CallBackString {

        public abstract void onFailure(Call call, Exception e);

        public abstract void onResponse(String response);
    }
}
