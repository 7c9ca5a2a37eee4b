package cn.alrovan.protocol;

/**
 * Stand-in for the AlroVan (PP) payment SDK menu command (vendor SDK, not on any registry).
 */
public class MenuCmd extends Cmd {
	private String type;

	public MenuCmd(String code, String action) {
		super(code);
		params.put("action", action);
	}

	public void setMenuId(String menuId) {
		params.put("menu_id", menuId);
	}

	public void setType(String type) {
		this.type = type;
		params.put("type", type);
	}

	public String getType() {
		return type;
	}
}
