/*
 * Sets every channel to luminance stretched by 1.1 around 0.5, so 0.2 becomes 0.17.
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Black and white with a little extra contrast.
 */
public class IFInkwellFilter extends ColorGradeFilter {

    public IFInkwellFilter(Context context) {
        super("    c = vec3((lum - 0.5) * 1.1 + 0.5);\n");
    }
}
