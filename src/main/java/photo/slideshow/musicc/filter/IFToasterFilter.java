/*
 * Warms with per-channel gains and a red offset, then darkens outward from distance 0.35, up to
 * half at 0.8, which the corners do not reach.
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Burnt warmth: orange-red cast with darkened corners.
 */
public class IFToasterFilter extends ColorGradeFilter {

    public IFToasterFilter(Context context) {
        super("    c = c * vec3(1.1, 0.9, 0.75) + vec3(0.08, 0.02, 0.0);\n"
                + "    c *= 1.0 - 0.5 * smoothstep(0.35, 0.8, dist);\n");
    }
}
