/*
 * Loads the icon font: each call first makes sure the font file has been copied to the files
 * directory, then creates the typeface once and caches it in a static field.
 */
package com.obrilor.sdk.internal.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

public final class IconFontLoader {
	public static Typeface iconTypeface;

	public static Typeface getIconTypeface(Context ctx){
		Utils2.copyIconFont(ctx);
		if(null == iconTypeface) iconTypeface = Typeface.createFromFile(new File(ctx.getFilesDir(), "iconfont.ttf"));
		return iconTypeface;
	}
}
