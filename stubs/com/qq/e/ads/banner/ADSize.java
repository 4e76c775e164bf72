// Stand-in for the outside ad SDK (banner size); it does no real ad work.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
