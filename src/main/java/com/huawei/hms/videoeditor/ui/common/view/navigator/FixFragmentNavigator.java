/*
 * Navigates between fragment destinations without replacing them. Each navigate hides the current
 * primary fragment and adds the new one in one transaction. That transaction goes on the
 * FragmentManager back stack under a name built from the depth and the destination id, except for
 * the first destination. mBackStack mirrors those destination ids in order. popBackStack rebuilds
 * the top name from it to undo exactly that transaction, which shows the hidden fragment again.
 * onSaveState and onRestoreState carry the id list across recreation, so the names still match
 * afterwards.
 */
package com.huawei.hms.videoeditor.ui.common.view.navigator;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import java.util.ArrayDeque;

/**
 * Fragment navigator that hides the current destination instead of replacing it, so a fragment keeps its
 * view and state while another is shown above it; Back removes the top one and shows the one below.
 */
@Navigator.Name("fragment")
public class FixFragmentNavigator extends FragmentNavigator {
    /**
     * Bundle key under which the destination ids are saved.
     */
    private static final String KEY_BACK_STACK_IDS = "fixFragmentNavigator:backStackIds";

    private final Context mContext;

    private final FragmentManager mFragmentManager;

    private final int mContainerId;

    /**
     * Destination ids in navigation order, with the root first. Its size is used as the depth in
     * back-stack names.
     */
    private final ArrayDeque<Integer> mBackStack = new ArrayDeque<>();

    public FixFragmentNavigator(@NonNull Context context, @NonNull FragmentManager manager, int containerId) {
        super(context, manager, containerId);
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull Destination destination, @Nullable Bundle args,
        @Nullable NavOptions navOptions, @Nullable Navigator.Extras navigatorExtras) {
        // Committing after the state is saved would throw. Returning null tells the navigation
        // controller that nothing was navigated.
        if (mFragmentManager.isStateSaved()) {
            return null;
        }
        String className = destination.getClassName();
        // A class name starting with a dot is relative to the app package.
        if (className.charAt(0) == '.') {
            className = mContext.getPackageName() + className;
        }
        Fragment fragment = mFragmentManager.getFragmentFactory().instantiate(mContext.getClassLoader(), className);
        fragment.setArguments(args);

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (navOptions != null) {
            // NavOptions gives -1 for an unset animation, so each value is raised to 0, which
            // means no animation.
            ft.setCustomAnimations(Math.max(navOptions.getEnterAnim(), 0), Math.max(navOptions.getExitAnim(), 0),
                Math.max(navOptions.getPopEnterAnim(), 0), Math.max(navOptions.getPopExitAnim(), 0));
        }
        Fragment current = mFragmentManager.getPrimaryNavigationFragment();
        if (current != null) {
            // Hiding instead of removing keeps the fragment's view and state alive under the new
            // one.
            ft.hide(current);
        }
        // Tags the fragment with its destination id.
        ft.add(mContainerId, fragment, String.valueOf(destination.getId()));
        ft.setPrimaryNavigationFragment(fragment);
        // The first destination is not put on the FragmentManager back stack, so popping can never
        // remove the root fragment's transaction. With 2 ids already stored, navigating to id 7
        // names the entry "3-7".
        if (!mBackStack.isEmpty()) {
            ft.addToBackStack(backStackName(mBackStack.size() + 1, destination.getId()));
        }
        ft.setReorderingAllowed(true);
        ft.commit();
        // The id is added only after the commit, so the size used in the name above is the depth
        // before this destination plus one.
        mBackStack.add(destination.getId());
        return destination;
    }

    @Override
    public boolean popBackStack() {
        if (mBackStack.isEmpty() || mFragmentManager.isStateSaved()) {
            return false;
        }
        if (mBackStack.size() > 1) {
            // Rebuilds the name the top entry was added with, here the current size and the last
            // id. The inclusive pop reverses that transaction's add and hide.
            mFragmentManager.popBackStack(backStackName(mBackStack.size(), mBackStack.peekLast()),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // At the root, only the id is dropped and no fragment transaction runs.
        mBackStack.removeLast();
        return true;
    }

    @Nullable
    @Override
    public Bundle onSaveState() {
        // Saves only the ids; the fragments themselves are restored by the FragmentManager.
        Bundle state = new Bundle();
        int[] ids = new int[mBackStack.size()];
        int i = 0;
        for (Integer id : mBackStack) {
            ids[i++] = id;
        }
        state.putIntArray(KEY_BACK_STACK_IDS, ids);
        return state;
    }

    @Override
    public void onRestoreState(@Nullable Bundle savedState) {
        if (savedState == null) {
            return;
        }
        int[] ids = savedState.getIntArray(KEY_BACK_STACK_IDS);
        if (ids != null) {
            // Replaces the list instead of appending to it, so restoring twice does not duplicate
            // ids.
            mBackStack.clear();
            for (int id : ids) {
                mBackStack.add(id);
            }
        }
    }

    private static String backStackName(int backStackIndex, int destId) {
        return backStackIndex + "-" + destId;
    }
}
