package com.cydelix.ztb.ui.model;

import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;

import java.io.Serializable;

/**
 * 界面展示所有Model的基类
 */
public class BaseModel implements Serializable, DisplayableItem {
}
