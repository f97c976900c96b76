/*
 * Stand-in for the "Fragmentation" library's DefaultNoAnimator (me.yokeyword.fragmentation), written
 * from this SDK's callers only: fragments are switched without any animation.
 */
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {

    public DefaultNoAnimator() {
        super(0, 0, 0, 0);
    }
}
