package cn.alrovan.bean;

import java.io.Serializable;

/**
 * Stand-in for the AlroVan (PP) payment SDK menu entry (vendor SDK, not on any registry).
 */
public class MenuItem implements Serializable {
	private final String menuId;
	private final String name;
	private final String payType;

	public MenuItem(String menuId, String name, String payType) {
		this.menuId = menuId;
		this.name = name;
		this.payType = payType;
	}

	public String getMenuId() {
		return menuId;
	}

	public String getName() {
		return name;
	}

	public String getPayType() {
		return payType;
	}
}
