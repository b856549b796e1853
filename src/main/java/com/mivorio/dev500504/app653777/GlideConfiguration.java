package com.mivorio.dev500504.app653777;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
					implements com.bumptech.glide.d.a 
	{
	public GlideConfiguration()
		{
		}

	@Override
	public final void a(GlideBuilder builder)
		{
		// Decode images as ARGB_8888
	    builder.g = DecodeFormat.PREFER_ARGB_8888;
		}
	}
