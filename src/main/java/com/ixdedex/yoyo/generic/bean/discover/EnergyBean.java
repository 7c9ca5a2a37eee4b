/*
 * Wraps one bean.EnergyBean under result; it shares that type's simple name, so the field type is
 * written fully qualified.
 */
package com.ixdedex.yoyo.generic.bean.discover;

/**
 * 签到 energy reply; result is the user's energy.
 */
public class EnergyBean {
	private com.ixdedex.yoyo.generic.bean.EnergyBean result;

	public com.ixdedex.yoyo.generic.bean.EnergyBean getResult() {
		return result;
	}

	public void setResult(com.ixdedex.yoyo.generic.bean.EnergyBean result) {
		this.result = result;
	}

}
