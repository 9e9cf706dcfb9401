/*
 * Applies a 0.9 power curve, scales by 0.9 and adds a warm offset, so black becomes (0.1, 0.07,
 * 0.03).
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Soft warm glow: brighter, gentler contrast.
 */
public class IFRiseFilter extends ColorGradeFilter {

    public IFRiseFilter(Context context) {
        super("    c = pow(c, vec3(0.9)) * 0.9 + vec3(0.1, 0.07, 0.03);\n");
    }
}
