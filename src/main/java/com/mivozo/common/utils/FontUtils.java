/*
 * Caches two typefaces loaded from app assets and applies one of them to every TextView in a view
 * tree. initFont must run before applyFont, because until then both cached fields are null.
 */
package com.mivozo.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {
	public static enum FontType {
		CN, EG
	};

	private static Typeface cn, eg;

	public static void initFont(Context mContext) {
		cn = Typeface.createFromAsset(mContext.getAssets(), "fonts/cn.ttf");
		eg = Typeface.createFromAsset(mContext.getAssets(), "fonts/eg.ttc");
	}

	public static void applyFont(View root, FontType type) {
		try {
			if (root instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) root;
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					applyFont(viewGroup.getChildAt(i), type);
				}
			} else if (root instanceof TextView) {
				// Any type other than CN, including null, gets the EG face.
				if (type == FontType.CN) {
					((TextView) root).setTypeface(cn);
				} else {
					((TextView) root).setTypeface(eg);
				}
			}
		} catch (Exception e) {
			// ignore
		}
	}
}
