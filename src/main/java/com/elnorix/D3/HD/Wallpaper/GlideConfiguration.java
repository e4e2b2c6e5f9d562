package com.elnorix.D3.HD.Wallpaper;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
	@Override
	public final void a(f_2 builder) {
		// Decodes images at full 32-bit colour rather than the default lower-quality format.
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
