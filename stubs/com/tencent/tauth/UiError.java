// Stand-in for the Tencent open SDK's QQ sign-in (com.tencent.tauth): a login error.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
