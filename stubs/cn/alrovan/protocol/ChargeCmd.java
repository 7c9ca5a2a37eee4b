package cn.alrovan.protocol;

/**
 * Stand-in for the AlroVan (PP) payment SDK charge command (vendor SDK, not on any registry): the
 * gateway answers with a charge page URL and the data to post to it.
 */
public class ChargeCmd extends Cmd {

	public ChargeCmd(String code) {
		super(code);
	}

	public String getUrl() {
		return resp.get("url");
	}

	public String getData() {
		return resp.get("data");
	}
}
