package com.jay.sdk.hm.net.bean;

import com.google.gson.Gson;

/**
 * Common part of every account-server reply. error is 0 (or below) on success, a server error
 * code otherwise.
 */
public class BaseResult {
    public int error;

    /**
     * The object as JSON, with the fields of its actual class, so it can be parsed back into
     * another result type.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
