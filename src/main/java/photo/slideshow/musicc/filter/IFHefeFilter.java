/*
 * Stretches contrast by 1.2 around 0.5 (0.9 becomes 0.98), then pushes saturation away from
 * luminance and trims blue.
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Warm and punchy: more contrast and saturation, blue held back.
 */
public class IFHefeFilter extends ColorGradeFilter {

    public IFHefeFilter(Context context) {
        super("    c = (c - 0.5) * 1.2 + 0.5;\n"
                + "    c = mix(vec3(lum), c, 1.2) * vec3(1.08, 1.0, 0.85);\n");
    }
}
