// Stands in for the IM SDK's V2TIMSDKConfig: the options handed to init; the stand-in reads none.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
