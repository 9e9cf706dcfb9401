/*
 * Pairs a Path with the Paint it was drawn with, so the stroke can be redrawn later in the same
 * style.
 */
package crop.customViews;

import android.graphics.Paint;
import android.graphics.Path;

/** One drawn stroke: its path and the paint it was drawn with. */
public class PathModel {
    public Path path;
    public Paint p;

    public PathModel(Path path, Paint p) {
        this.path = path;
        this.p = p;
    }
}
