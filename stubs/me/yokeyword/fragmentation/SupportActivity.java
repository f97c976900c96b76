/*
 * Stand-in for the "Fragmentation" library's SupportActivity (me.yokeyword.fragmentation), written
 * from this SDK's callers only, on the support library's FragmentManager: the top fragment, popping
 * back (one entry or down to a fragment class), back-key handling and a view of the fragment stack.
 */
package me.yokeyword.fragmentation;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends FragmentActivity {

    private FragmentAnimator mFragmentAnimator;

    /** The SupportFragments of the support FragmentManager, bottom first (the order they were added). */
    private List<SupportFragment> getStack() {
        List<SupportFragment> stack = new ArrayList<>();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SupportFragment && fragment.isAdded()) {
                stack.add((SupportFragment) fragment);
            }
        }
        return stack;
    }

    /**
     * The topmost visible SupportFragment: the last one added that is still added and not hidden,
     * or null when there is none. A transaction still pending (commit not yet run) is not counted.
     */
    public SupportFragment getTopFragment() {
        List<SupportFragment> stack = getStack();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isHidden()) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** Pops the top back-stack entry. */
    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Pops back-stack entries until the topmost fragment of class {@code target} is on top; with
     * {@code includeTarget} that fragment is popped as well. Nothing happens when no such fragment
     * is in the stack.
     */
    public void popTo(Class<?> target, boolean includeTarget) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.executePendingTransactions();
        boolean found = false;
        for (SupportFragment fragment : getStack()) {
            if (target.isInstance(fragment)) {
                found = true;
            }
        }
        if (!found) {
            return;
        }
        SupportFragment top = getTopFragment();
        while (top != null && !target.isInstance(top) && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            top = getTopFragment();
        }
        if (includeTarget && top != null && target.isInstance(top)
                && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** Back key: pops while more than one entry is on the back stack, else finishes the activity. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }

    /** The animator used by SupportFragment.start; subclasses return their own. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = onCreateFragmentAnimator();
            if (mFragmentAnimator == null) {
                mFragmentAnimator = new FragmentAnimator();
            }
        }
        return mFragmentAnimator;
    }

    /** Shows a dialog listing the fragment stack, top first. */
    public void showFragmentStackHierarchyView() {
        List<SupportFragment> stack = getStack();
        String[] items = new String[stack.size()];
        for (int i = 0; i < items.length; i++) {
            SupportFragment fragment = stack.get(stack.size() - 1 - i);
            items[i] = fragment.getClass().getSimpleName() + (fragment.isHidden() ? " (hidden)" : "");
        }
        new AlertDialog.Builder(this)
                .setTitle("Fragment stack (" + getSupportFragmentManager().getBackStackEntryCount() + " entries)")
                .setItems(items, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Logs the fragment stack under {@code tag}, one line per fragment, top first. */
    public void logFragmentStackHierarchy(String tag) {
        List<SupportFragment> stack = getStack();
        Log.i(tag, "back stack entries: " + getSupportFragmentManager().getBackStackEntryCount());
        for (int i = stack.size() - 1; i >= 0; i--) {
            SupportFragment fragment = stack.get(i);
            Log.i(tag, i + ": " + fragment.getClass().getName() + (fragment.isHidden() ? " (hidden)" : ""));
        }
    }
}
