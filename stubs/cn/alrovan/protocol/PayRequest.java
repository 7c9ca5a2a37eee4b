package cn.alrovan.protocol;

/**
 * Stand-in for the AlroVan (PP) payment SDK device report (vendor SDK, not on any registry).
 */
public class PayRequest extends Cmd {

	public PayRequest() {
		super("device");
	}

	public void setMerId(String v) { params.put("merid", v); }
	public void setIp(String v) { params.put("ip", v); }
	public void setChannelId(String v) { params.put("channel_id", v); }
	public void setMarketId(String v) { params.put("market_id", v); }
	public void setUdidType(String v) { params.put("udid_type", v); }
	public void setUdid(String v) { params.put("udid", v); }
	public void setNetwork(String v) { params.put("network", v); }
	public void setUa(String v) { params.put("ua", v); }
	public void setOs(String v) { params.put("os", v); }
	public void setVersion(String v) { params.put("version", v); }
	public void setClientId(String v) { params.put("client_id", v); }
	public void setDeviceType(String v) { params.put("device_type", v); }
	public void setResolution(String v) { params.put("resolution", v); }
	public void setPhoneNum(String v) { params.put("phone_num", v); }
	public void setIsLogin(String v) { params.put("is_login", v); }
	public void setOpenType(String v) { params.put("open_type", v); }
	public void setPpUserId(String v) { params.put("ppuserid", v); }
	public void setImsi(String v) { params.put("imsi", v); }
	public void setPhoneModel(String v) { params.put("phone_model", v); }
	public void setImei(String v) { params.put("imei", v); }
	public void setDeviceSerialNo(String v) { params.put("device_serial_no", v); }
	public void setMac(String v) { params.put("mac", v); }
	public void setCpuSerialNo(String v) { params.put("cpu_serial_no", v); }
}
