// Stand-in for the vivo union SDK's pay callback: the billing service's answer to one payment.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
	void onVivoPayResult(String transNo, boolean isSuccess, String resultCode);
}
