/*
 * Cuts contrast to 0.8 around 0.5, then warms and lifts by 0.03, so black becomes (0.132, 0.128,
 * 0.122).
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Faded and soft: low contrast, a little warm.
 */
public class IFSierraFilter extends ColorGradeFilter {

    public IFSierraFilter(Context context) {
        super("    c = (c - 0.5) * 0.8 + 0.5;\n"
                + "    c = c * vec3(1.02, 0.98, 0.92) + 0.03;\n");
    }
}
