/*
 * Keeps an LsFragment's child FragmentManager back stack in step with App's custom per-tab
 * backstack, so that each tab keeps its own history. On leaving a tab, fillMyBackstack saves the
 * fragments now in the system back stack into App's list for that tab. clearSystemBackStack then
 * empties the system stack, and addToSystemBackStack replays the stored fragments for the new tab.
 * While a replay runs, isWaitingForResumeLastFragment stays true and the dialog manager callbacks
 * refuse to re-enable touch and keyboard input. It is cleared when the last replayed fragment
 * resumes or pauses. Fragment animations and App's creating-backstack flag are switched off and on
 * around these steps.
 */
package eu.ralravik.RalraVik_cz.utils;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.EventDetailFragment;
import eu.ralravik.RalraVik_cz.EventListActivity;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.ListWrapperFragment;
import eu.ralravik.RalraVik_cz.LsFragment;
import eu.ralravik.RalraVik_cz.R;

import java.util.ArrayList;

public class TabStack {

    private LsFragment fragment;
    /**
     * Child manager of the hosting fragment; every back-stack read and transaction here goes
     * through it.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Set during each replayed transaction and cleared only by the last fragment's finish
     * callback, so input stays blocked until that fragment is resumed or paused.
     */
    protected boolean isWaitingForResumeLastFragment = false;
    /**
     * Returning false vetoes a change; only requests to enable input are rejected, and only while
     * a replay is pending, so disabling input is always allowed.
     */
    protected EventListActivity.DialogManager.Callbacks dialogManagerCallbacks = new EventListActivity.DialogManager.Callbacks() {
        @Override
        public boolean onBeforeTouchInputChanged(EventListActivity.DialogManager.Types visibleDialogType, boolean enabled) {
            if (enabled && isWaitingForResumeLastFragment) {
                Kocka.log("TouchInput enable rejected because last fragment is not resumed", Kocka.Type.WARNING);
                return false;
            }
            return true;
        }

        @Override
        public boolean onBeforeKeyboardInputChanged(EventListActivity.DialogManager.Types visibleDialogType, boolean enabled) {
            if (enabled && isWaitingForResumeLastFragment) {
                Kocka.log("KeyboardInput enable rejected because last fragment is not resumed", Kocka.Type.WARNING);
                return false;
            }
            return true;
        }
    };


    public TabStack(LsFragment fragment) {
        this.fragment = fragment;
        fragmentManager = this.fragment.getChildFragmentManager();
    }

    public EventListActivity.DialogManager.Callbacks getDialogManagerCallbacks() {
        return dialogManagerCallbacks;
    }

    /**
     * Empties the child back stack with animations disabled and App's creating-backstack flag set,
     * and restores both when done. It pops once per entry counted at the start, then removes any
     * fragments still reachable by entry name and pops whatever remains.
     */
    public void clearSystemBackStack() {

        disableFragmentAnimations(true);

        int size = fragmentManager.getBackStackEntryCount();

        App.getInstance().setIsCreatingSystemBackstack(true);

        for (int i = 0; i < size; i++) {
            try {
                // Each pop is caught on its own, so one failing pop does not stop the remaining
                // ones.
                fragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LsFragment f;
        String tag;
        int fragmentsCount = 0;

        FragmentTransaction tr = fragmentManager.beginTransaction();
        // Runs over entries still present after the pops above; a tag that finds no fragment is
        // skipped and not counted.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            tag = fragmentManager.getBackStackEntryAt(i).getName();
            f = (LsFragment) fragmentManager.findFragmentByTag(tag);
            if (f != null) {
                fragmentsCount++;
                tr.remove(f);
                tr.hide(f);
            }
        }
        tr.commit();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every remaining entry.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.executePendingTransactions();
        Kocka.log("ClearSystemBackStack removed " + fragmentsCount + " fragments");

        App.getInstance().setIsCreatingSystemBackstack(false);
        disableFragmentAnimations(false);


    }

    public boolean isWaitingForResumeLastFragment() {
        return isWaitingForResumeLastFragment;
    }

    /**
     * Replays the fragments App stored for the selected tab into the system back stack, one
     * replace per fragment, each named by its custom tag. Only the last fragment in the list gets
     * lifecycle callbacks, which end the wait, unlock the tabs and turn input and animations back
     * on. Tabs are locked here and unlocked only in that callback, so a list with no taggable last
     * fragment leaves them locked.
     */
    public void addToSystemBackStack(int selectedTab, final LsFragment.StateCallbacks lastFragmentStateCallbacks) {
        ArrayList<LsFragment> mFragments;
        LsFragment fragment;

        mFragments = App.getInstance().getListWrapperBackstack().getFragmentsForTab(
                TabTypes.getTypeByPosition(selectedTab)
        );
        boolean lastFragmentReached = false;

        if (mFragments != null) {

            String fragmentsString = "";
            EventListActivity.getInstance().getListWrapperFragment().lockTabs(true);

            App.getInstance().setIsCreatingSystemBackstack(true);

            // Last backstack Index
            int backstackSize = fragmentManager.getBackStackEntryCount();

            for (int i = 0; i < mFragments.size(); i++) {

                fragment = mFragments.get(i);

                fragmentsString += ", " + fragment;

                // The custom tag is both the replace tag and the back-stack entry name, so
                // fragments without one are skipped and logged.
                if (fragment != null && fragment.getCustomTag() != null) {
                    fragmentTransaction = fragmentManager.beginTransaction();

                    // toto je pro replace fragmentu
                    fragmentTransaction.replace(R.id.list_wrapper_tabcontent, fragment, fragment.getCustomTag());

                    if (i + 1 == mFragments.size()) {

                        if (lastFragmentReached) {
                            Kocka.log("LastFragmentCallback adding callbacks on lastFragment mismatch.");
                        }

                        lastFragmentReached = true;

                        // Added only to the last fragment so the wait ends once the newest
                        // fragment of the tab is on screen.
                        fragment.addStateCallbacks(new LsFragment.StateCallbacks() {
                            @Override
                            public void onAttach(LsFragment fragment) {
                                super.onAttach(fragment);
                                Kocka.log("LastFragmentCallback onAttach called " + fragment);
                                // Attachment of the last fragment is enough to clear App's
                                // creating-backstack flag, before it resumes.
                                App.getInstance().setIsCreatingSystemBackstack(false);
                            }

                            @Override
                            public void onResume(LsFragment fragment) {
                                super.onResume(fragment);
                                Kocka.log("LastFragmentCallback onResume called " + fragment);
                                finish(fragment);
                            }

                            @Override
                            public void onPause(LsFragment fragment) {
                                super.onPause(fragment);
                                Kocka.log("LastFragmentCallback onPause called " + fragment);
                                finish(fragment);
                            }

                            // Unregisters itself first, so whichever of onResume or onPause comes
                            // first runs this cleanup once.
                            private void finish(LsFragment fragment){
                                fragment.removeCallbacks(this);
                                isWaitingForResumeLastFragment = false;
                                ListWrapperFragment listWrapperFragment = EventListActivity.getInstance().getListWrapperFragment();
                                listWrapperFragment.getmStackHelper().notifyTabChanged();
                                EventListActivity.getInstance().getListWrapperFragment().lockTabs(false, listWrapperFragment.isTabsLockedByCreatingSystemBackstack());
                                App.sDisableFragmentAnimations = false;
                                App.getInstance().getDialogManager().setUserInputEnabled(true);
                            }
                        });

                        /** shared callbacks */
                        if (lastFragmentStateCallbacks != null) {
                            // The caller's callbacks are attached alongside the internal ones, but
                            // only to the last fragment.
                            fragment.addStateCallbacks(lastFragmentStateCallbacks);
                        }

                        Kocka.log("LastFragmentCallback state callbacks added " + fragment);
                    }


                    fragmentTransaction.addToBackStack(fragment.getCustomTag());
                    backstackSize++;
                    App.sDisableFragmentAnimations = true;
                    // Set before each commit so input enabling is already vetoed while the
                    // transaction runs.
                    isWaitingForResumeLastFragment = true;

                    Kocka.log("LastFragmentCallback waiting started. Last(" + lastFragmentReached + ") " + fragment);

                    fragmentTransaction.commit();
                    // Executing each transaction right away applies the replaces in list order and
                    // gives each fragment its own back-stack entry before the next one is built.
                    fragmentManager.executePendingTransactions();
                } else {
                    Kocka.log("TabStack replace fragment with null tag " + App.getInstance().getActiveTab(), Kocka.Type.ERROR);
                }
            }

            Kocka.log("LastFragmentCallback fragments size: " + mFragments.size() + " on  tab: " + App.getInstance().getActiveTab() + " (" + fragmentsString + ")");

        } else {
            Kocka.log("TabStack addToSystemBackStack failed fragments are null on tab" + App.getInstance().getActiveTab(), Kocka.Type.ERROR);
        }
    }


    /**
     * Maps each back-stack entry name to its fragment, bottom entry first. Null names and the
     * detail and list-wrapper tags are skipped, and a fragment reached by several entries is
     * listed only once.
     */
    public ArrayList<LsFragment> getCurrentFragments() {
        ArrayList<LsFragment> result = new ArrayList<>();
        String tag;
        LsFragment f;
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            tag = fragmentManager.getBackStackEntryAt(i).getName();
            if (tag != null && !tag.equals(EventDetailFragment.TAG) && !tag.equals(ListWrapperFragment.TAG)) {
                f = getFragmentToMyBackstack(tag);
                if (f != null && !result.contains(f))
                    result.add(f);
            }
        }
        return result;
    }

    /**
     * Fills my backstack according to current tab
     *
     * @param tabBeforeChange
     * @param clearStack      indicates, if you want to clean the backstack first
     */
    public void fillMyBackstack(int tabBeforeChange, boolean clearStack) {
        App.CustomBackstack backstack = App.getInstance().getListWrapperBackstack();
        // The tab comes from tabBeforeChange, so the saved fragments belong to the tab being left,
        // while the log line reports the active tab.
        TabTypes tab = TabTypes.getTypeByPosition(tabBeforeChange);
        if (clearStack)
            backstack.clearStack(tab);
        int fragmentsCount = 0;
        String fragmentsString = "";

        for (LsFragment f : getCurrentFragments()) {
            fragmentsCount++;
            backstack.addFragment(tab, f);
            fragmentsString += ", " + f;
        }
        Kocka.log("Filling custom backstack on tab: '" + App.getInstance().getActiveTab() + "' for tab: '" + tab + "' with " + fragmentsCount + " fragments: (" + fragmentsString + ")");
    }

    /**
     * Converts tag of a fragment to fragment, loaded from fragmentManager, not my backstack!!!
     *
     * @param tag
     * @return Fragment from activity
     */
    public LsFragment getFragmentToMyBackstack(String tag) {
        LsFragment mFragment;
        // Writes the entry name back as the fragment's custom tag, so addToSystemBackStack can
        // later replay it under the same name.
        mFragment = (LsFragment) fragmentManager.findFragmentByTag(tag);
        if (mFragment != null)
            mFragment.setCustomTag(tag);
        return mFragment;
    }

    public int getCountSystemFragments() {
        return fragmentManager.getBackStackEntryCount();
    }

    public ArrayList<LsFragment> getFragmentsForTab(int selectedTab) {
        return App.getInstance().getListWrapperBackstack().getFragmentsForTab(TabTypes.getTypeByPosition(selectedTab));
    }

    /**
     * A new stack is needed when the reset-to-first-tab flag is set or the stored list for the
     * selected tab is empty.
     */
    public boolean needsCreate(int selectedPos) {
        boolean reset = isReset();
        boolean stackEmpty = getFragmentsForTab(selectedPos).isEmpty();

        return (reset
                || stackEmpty);
    }

    public void notifyTabChanged() {
        App.getInstance().notifyTabChanged();
    }

    public void setActiveTab(int selectedTab) {
        App.getInstance().setActiveTab(TabTypes.getTypeByPosition(selectedTab));
    }

    public void setDayChange(boolean dayChange) {
        App.getInstance().setDayChange(dayChange);
    }

    public void setReset(boolean reset) {
        App.getInstance().setResetToFirstTab(reset);
    }

    public boolean isDayChange() {
        return App.getInstance().isDayChange();
    }

    public boolean isReset() {
        return App.getInstance().isResetToFirstTab();
    }

    /**
     * Writes the static App flag that the replay and its finish callback also set, so the last
     * writer wins.
     */
    public void disableFragmentAnimations(boolean disable) {
        App.sDisableFragmentAnimations = disable;
    }
}
