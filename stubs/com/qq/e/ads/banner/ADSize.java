// Stand-in for the GDT (Tencent) ad SDK com.qq.e: called members only; answers through standin.Answer.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
