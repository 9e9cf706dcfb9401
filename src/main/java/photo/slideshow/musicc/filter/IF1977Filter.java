/*
 * Scales each channel down and adds a fixed offset, so black becomes (0.15, 0.08, 0.1).
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Faded pink: lifted blacks, softer contrast and a rosy tint.
 */
public class IF1977Filter extends ColorGradeFilter {

    public IF1977Filter(Context context) {
        super("    c = c * vec3(0.85, 0.75, 0.8) + vec3(0.15, 0.08, 0.1);\n");
    }
}
