/*
 * Raises red, pulls blue to 0.7 and adds a warm offset, so mid-grey 0.5 becomes (0.635, 0.505,
 * 0.35).
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Strong orange warmth, blue pulled down hard.
 */
public class IFLordKelvinFilter extends ColorGradeFilter {

    public IFLordKelvinFilter(Context context) {
        super("    c = c * vec3(1.15, 0.95, 0.7) + vec3(0.06, 0.03, 0.0);\n");
    }
}
