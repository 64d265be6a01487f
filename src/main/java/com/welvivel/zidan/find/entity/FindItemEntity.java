package com.welvivel.zidan.find.entity;

import java.io.Serializable;

/**
 * An entry of the find page's list ({@code FindItemAllEntity}); no field of it is read on the client.
 */
public class FindItemEntity implements Serializable {
}
