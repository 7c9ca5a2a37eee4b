package cn.alrovan.bean;

/**
 * Stand-in for the AlroVan (PP) payment SDK product (host app) description (vendor SDK, not on any
 * registry).
 */
public class ProductInfo {
	private final String marketId;
	private final String version;
	private final String clientId;

	public ProductInfo(String marketId, String version, String clientId) {
		this.marketId = marketId;
		this.version = version;
		this.clientId = clientId;
	}

	public String getMarketId() {
		return marketId;
	}

	public String getVersion() {
		return version;
	}

	public String getClientId() {
		return clientId;
	}
}
