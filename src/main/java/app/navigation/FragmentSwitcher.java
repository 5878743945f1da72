package app.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows one fragment class in a container of the activity, with the given arguments.
 */

public class FragmentSwitcher {

    /**
     * Class of the fragment shown last by any switcher; null after reset.
     */
    public static Class<?> currentClass = null;

    public final FragmentActivity activity;
    public final Class<?> fragmentClass;
    public final int containerId;
    public final FragmentManager fragmentManager;
    /**
     * Arguments for the new fragment; may stay null.
     */
    public Bundle args;

    public FragmentSwitcher(FragmentActivity activity, Class<?> fragmentClass, int containerId, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentClass = fragmentClass;
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Replaces the container's fragment with a new instance of the class; with addToBackStack,
     * back returns to the one it replaced.
     */
    public void show(boolean addToBackStack) {
        // Created through the manager's factory, so a custom FragmentFactory applies.
        Fragment fragment = fragmentManager.getFragmentFactory()
                .instantiate(activity.getClassLoader(), fragmentClass.getName());
        fragment.setArguments(args);

        // The class's toString, e.g. "class a.b.C", serves as both the tag and the back stack
        // name.
        String tag = fragmentClass.toString();
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Allows a commit after the state was saved; such a change can be lost on restore.
        transaction.commitAllowingStateLoss();
        // Set when the commit is queued, before the transaction has actually run.
        currentClass = fragmentClass;
    }

    /**
     * Pops every back stack entry, back to the fragment shown without one.
     */
    public void clearBackStack() {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Forgets the shown class and the arguments.
     */
    public void reset() {
        currentClass = null;
        args = null;
    }
}
