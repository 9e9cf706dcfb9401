/*
 * Raises contrast by 1.25, shifts highlights toward yellow-green and shadows toward blue, then
 * darkens by up to 40% between distances 0.4 and 0.8 from the centre.
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Cross-processed: hard contrast, yellow-green highlights, blue shadows and dark corners.
 */
public class IFXprollFilter extends ColorGradeFilter {

    public IFXprollFilter(Context context) {
        super("    c = (c - 0.5) * 1.25 + 0.5;\n"
                + "    c = c * vec3(1.0, 1.05, 0.8) + vec3(0.0, 0.0, 0.1);\n"
                + "    c *= 1.0 - 0.4 * smoothstep(0.4, 0.8, dist);\n");
    }
}
