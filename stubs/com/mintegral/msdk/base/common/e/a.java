// Stand-in for the Mintegral ad SDK's task: a() does the work, b() cancels it.
package com.mintegral.msdk.base.common.e;

public interface a {
	void a();

	void b();
}
