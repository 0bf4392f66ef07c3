package com.mivorio.dev623844.app721507;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void a(GlideBuilder builder) {
        // Glide decodes images as ARGB_8888 in place of its default format, which keeps full
        // colour depth at twice the memory per pixel of RGB_565.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
 }
