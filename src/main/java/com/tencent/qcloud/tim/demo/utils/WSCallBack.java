/*
 * Base for HTTP reply callbacks; replyType recovers the T that a subclass fixed, so the caller can
 * choose how to read the body.
 */
package com.tencent.qcloud.tim.demo.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Reply callback of ItHeiMaHttp. The type argument T says how the body is read: String gives the raw
 * body, any other type is parsed from JSON by Gson. Both methods run on the main thread.
 */
public abstract class WSCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Call call, Exception e);

    /** The T of the caller's subclass. */
    Type replyType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != WSCallBack.class) {
            c = c.getSuperclass();
        }
        Type type = c.getGenericSuperclass();
        // A subclass of a subclass still resolves, since the loop stops at the direct child of
        // WSCallBack; a raw subclass yields String.
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
    }
}
