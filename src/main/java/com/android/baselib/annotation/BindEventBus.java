package com.android.baselib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 订阅的类需要注解 为了结构的清晰  请类型为
 * {@link com.android.baselib.base.activity.BaseActivity}
 */
@Target(ElementType.TYPE)
@java.lang.annotation.Retention(RetentionPolicy.RUNTIME)
public @interface BindEventBus {
}
