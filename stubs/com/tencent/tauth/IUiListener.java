// Stand-in for the Tencent open SDK's QQ sign-in (com.tencent.tauth): the listener of a login.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
