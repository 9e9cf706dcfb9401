/*
 * Holder whose public name field callers read and may reassign directly.
 */
package photo.slideshow.musicc.SlideShowMaker.Model;

/** A slide transition, known by its display name. */
public class Transition {
    public String mName;

    public Transition(String name) {
        this.mName = name;
    }
}
