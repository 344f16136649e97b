// Stand-in for the WeChat SDK (not on any registry): only what the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
