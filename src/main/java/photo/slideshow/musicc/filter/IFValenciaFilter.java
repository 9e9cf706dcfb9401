/*
 * Mixes 15% of the way toward luminance to cut saturation, then warms with channel gains and a
 * small lift.
 */
package photo.slideshow.musicc.filter;

import android.content.Context;

/**
 * Warm and faded, with slightly less colour.
 */
public class IFValenciaFilter extends ColorGradeFilter {

    public IFValenciaFilter(Context context) {
        super("    c = mix(vec3(lum), c, 0.85) * vec3(1.05, 0.98, 0.88) + vec3(0.06, 0.04, 0.02);\n");
    }
}
