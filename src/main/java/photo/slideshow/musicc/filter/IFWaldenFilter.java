/*
 * Cuts blue gain to 0.78 but adds a 0.12 blue offset, so dark pixels turn bluish and bright ones
 * yellowish.
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Yellow highlights over cool, bluish shadows, slightly brighter.
 */
public class IFWaldenFilter extends ColorGradeFilter {

    public IFWaldenFilter(Context context) {
        super("    c = c * vec3(1.0, 0.98, 0.78) + vec3(0.04, 0.05, 0.12);\n");
    }
}
