/*
 * Lowers red and raises blue with a bluish offset; white's blue overshoots to 1.18 and is clamped.
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Cool and bright: a blue cast with lifted shadows.
 */
public class IFHudsonFilter extends ColorGradeFilter {

    public IFHudsonFilter(Context context) {
        super("    c = c * vec3(0.9, 1.0, 1.12) + vec3(0.0, 0.02, 0.06);\n");
    }
}
