/*
 * One backend list item with every field a product, banner or menu entry can carry, all read
 * through getters. Only the four constructor fields are set within the class; id and the rest stay
 * 0 or null unless filled from outside it.
 */
package com.cyvebex.appyi.userInfo;

/**
 * One item of a backend list: a product, a banner (path, url) or a menu entry (title, id, uploads).
 */
public class User {
    private int id;
    /**
     * Field names match the keys of the backend's JSON, spelling included.
     */
    private String loaname, loanrate, scope, upload, uploads, path, url, title, loanlimit, loantime, apply, information, limits, amount;

    /**
     * Sets only the product fields shown in a list row.
     */
    public User(String loaname, String loanrate, String scope, String upload) {
        this.loaname = loaname;
        this.loanrate = loanrate;
        this.scope = scope;
        this.upload = upload;
    }

    public int getId() {
        return id;
    }

    public String getLoaname() {
        return loaname;
    }

    public String getLoanrate() {
        return loanrate;
    }

    public String getScope() {
        return scope;
    }

    public String getUpload() {
        return upload;
    }

    public String getUploads() {
        return uploads;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getLoanlimit() {
        return loanlimit;
    }

    public String getLoantime() {
        return loantime;
    }

    public String getApply() {
        return apply;
    }

    public String getInformation() {
        return information;
    }

    public String getLimits() {
        return limits;
    }

    public String getAmount() {
        return amount;
    }
}
