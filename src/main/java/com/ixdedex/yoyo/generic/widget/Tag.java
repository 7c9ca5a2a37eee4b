package com.ixdedex.yoyo.generic.widget;

/**
 * 搜索页标签项。旧搜索页只把它用作列表元素类型，不读写任何成员。
 */
public class Tag {
}
