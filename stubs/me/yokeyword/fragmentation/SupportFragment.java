/*
 * Stand-in for the "Fragmentation" library's SupportFragment (me.yokeyword.fragmentation), written
 * from this SDK's callers only, on the support library's FragmentManager: start() puts a fragment
 * on top of this one in the same container with a back-stack entry, pop() goes back one entry.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends android.support.v4.app.Fragment {

    /**
     * Adds {@code fragment} on top of this one, in this fragment's container, through the
     * activity's FragmentManager. This fragment is hidden; popping the entry shows it again.
     */
    public void start(SupportFragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (activity instanceof SupportActivity) {
            FragmentAnimator animator = ((SupportActivity) activity).getFragmentAnimator();
            transaction.setCustomAnimations(animator.getEnter(), animator.getExit(),
                    animator.getPopEnter(), animator.getPopExit());
        }
        transaction.add(getId(), fragment, fragment.getClass().getName());
        transaction.hide(this);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    /** Pops the top back-stack entry of the activity's FragmentManager. */
    public void pop() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
