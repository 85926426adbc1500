// Stand-in for Vitamio's LibsChecker (io.vov.vitamio.LibsChecker): the MediaPlayer stand-in needs no native libraries.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
