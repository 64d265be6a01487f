package com.android.baselib.mvp;

/**
 * MVP 数据层标记接口，每个 Contract 的 Model 都继承它
 */
public interface BaseModel {
}
