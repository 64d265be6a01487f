/*
 * Sizing values used for drawing: bytes per float, values per position, normal, texture coordinate
 * and tile entry, plus the plane height and vertices per tile.
 */
package com.welvivel.zidan.avsdk.gift;

/**
 *  绘图时要用到的常量集合
 */
public class Const {
    public static final int BYTES_PER_FLOAT = 4; // 占用字节

    public static final int POSITION_DATA_SIZE = 3; // 3个坐标描述一个点
    public static final int NORMALS_DATA_SIZE = 3;
    public static final int TEXTURE_COORDS_DATA_SIZE = 2;
    public static final int TILE_DATA_SIZE = 3;

    public static final float PLANE_HEIGHT = 5.0f;     // 绘制平面的高度
    public static final int POINTS_PER_TILE = 6;       // 一个平面的顶点数
}
