/* Stand-in for the QQ (Tencent) login SDK's listener of a login answer. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
