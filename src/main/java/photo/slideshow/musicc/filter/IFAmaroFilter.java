/*
 * Brightens mid-tones with a 0.8 power curve, then tints cool; a 0.5 channel becomes about 0.57
 * before the tint.
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Bright and airy: mid-tones lifted, a touch cool.
 */
public class IFAmaroFilter extends ColorGradeFilter {

    public IFAmaroFilter(Context context) {
        super("    c = pow(c, vec3(0.8));\n"
                + "    c = c * vec3(0.95, 1.0, 1.05) + 0.02;\n");
    }
}
