/*
 * Stand-in for the UC game SDK's payment request: what pay receives.
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private boolean allowContinuousPay;
	private int serverId;
	private String customInfo;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	@Override
	public String toString() {
		return "serverId=" + serverId + ",customInfo=" + customInfo + ",allowContinuousPay=" + allowContinuousPay;
	}
}
