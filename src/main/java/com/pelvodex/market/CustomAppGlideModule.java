/*
 * An empty annotated AppGlideModule that lets Glide generate its app-level API.
 */
package com.pelvodex.market;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class CustomAppGlideModule extends AppGlideModule {
}
