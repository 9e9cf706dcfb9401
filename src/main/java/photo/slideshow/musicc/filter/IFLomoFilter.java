/*
 * Raises contrast and saturation by 1.3, then darkens outward from distance 0.3, reaching 60% off
 * at 0.75, which the corners (about 0.71) nearly reach.
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Toy-camera look: strong contrast and saturation with dark corners.
 */
public class IFLomoFilter extends ColorGradeFilter {

    public IFLomoFilter(Context context) {
        super("    c = (c - 0.5) * 1.3 + 0.5;\n"
                + "    c = mix(vec3(lum), c, 1.3);\n"
                + "    c *= 1.0 - 0.6 * smoothstep(0.3, 0.75, dist);\n");
    }
}
