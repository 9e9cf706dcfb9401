/*
 * Scales channels down and lifts them with an offset strongest in blue, so black becomes (0.1,
 * 0.06, 0.12).
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Peach-pink and washed out, with slightly blue shadows.
 */
public class IFNashvilleFilter extends ColorGradeFilter {

    public IFNashvilleFilter(Context context) {
        super("    c = c * vec3(0.95, 0.85, 0.75) + vec3(0.1, 0.06, 0.12);\n");
    }
}
