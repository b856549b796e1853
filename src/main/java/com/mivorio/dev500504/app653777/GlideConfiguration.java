/*
 * Glide module that asks Glide to decode images as ARGB_8888 and registers no extra components.
 */
package com.mivorio.dev500504.app653777;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
					implements com.bumptech.glide.module.GlideModule
	{
	public GlideConfiguration()
		{
		}

	@Override
	public final void applyOptions(Context context, GlideBuilder builder)
		{
		// Decode images as ARGB_8888
	    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
		}

	/**
	 * Nothing is registered here, so Glide keeps its default loaders.
	 */
	@Override
	public final void registerComponents(Context context, Glide glide)
		{
		}
	}
