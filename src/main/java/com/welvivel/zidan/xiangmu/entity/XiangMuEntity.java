package com.welvivel.zidan.xiangmu.entity;

import java.io.Serializable;

/**
 * A project of the apply/my_lists and apply/other_lists pages; no field of it is read on the client.
 */
public class XiangMuEntity implements Serializable {
}
