/*
 * Stand-in for the old WeChat SDK's BaseReq: the base of requests handed to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
