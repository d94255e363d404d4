package com.cyvebex.appyi.userInfo;

import java.util.List;

/**
 * A list reply of the backend: {"status": 200, "data": [...]}.
 */
public class HttpClassBean {
    private int status;
    private List<User> data;

    public int getStatus() {
        return status;
    }

    public List<User> getData() {
        return data;
    }
}
