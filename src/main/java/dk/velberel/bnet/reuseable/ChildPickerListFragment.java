/*
 * Reuses the child list screen as a picker. newInstance builds it with the children to list, a
 * title for the top bar, a callback, and a list it passes to setChildrenToBePicked. Tapping a row
 * looks that child up in the profile by id and hands it to the callback. Nothing runs on resume.
 */
package dk.velberel.bnet.reuseable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.UserObjectModel;

import dk.velberel.bnet.fragments.ChildListFragment;
import dk.velberel.bnet.models.profile.Profile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChildPickerListFragment extends ChildListFragment
{
    private String title;
    private OnChildPicked onPicked;

    /**
     * Starts with an empty list. A fragment made this way, including one the system recreates, has
     * a null title and a null callback, because only init sets them.
     */
    public ChildPickerListFragment()
    {
        super(new ArrayList<>());
    }

    public ChildPickerListFragment(@NonNull ArrayList<Child> children)
    {
        super(children);
    }

    private void init(OnChildPicked onPicked, String title, List<Child> childToNotBeShown)
    {
        this.onPicked = onPicked;
        this.title = title;
        super.setChildrenToBePicked(childToNotBeShown);
    }

    public static ChildPickerListFragment newInstance(OnChildPicked onPicked, String title, List<Child> childToNotBeShown, ArrayList<Child> children)
    {
        ChildPickerListFragment childPickerListFragment = new ChildPickerListFragment(children);
        // init must run before the view is created, because onViewCreated reads title.
        childPickerListFragment.init(onPicked, title, childToNotBeShown);
        return childPickerListFragment;
    }

    /**
     * Left empty, so nothing runs here on resume.
     */
    @Override
    public void normalResume()
    {

    }

    @Override
    public Child getChildIfOnlyOne()
    {
        return super.getChildIfOnlyOne();
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras()
    {
        // Returns the empty extras in place of the fragment's default creation extras.
        return CreationExtras.Empty.INSTANCE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onUserItemClick(UserObjectModel child)
    {
        // Fetches the child from the profile by its id, so the callback gets the profile's Child
        // object and not the row model. onPicked must have been set through newInstance before any
        // tap.
        Child newChild = Profile.getInstance().getChildById(child.getUserObjectId());
        onPicked.onChildPicked(newChild);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's view setup so that this picker's title replaces the top bar
        // title.
        setupTopbar(title, false, false);
    }

    @Override
    public void setupTopbar(@NotNull String title, boolean enableLeft, boolean enableRight)
    {
        // Only the title is applied, and both button flags are ignored.
        mTopBar.setTitle(title);
    }

    public interface OnChildPicked
    {
        void onChildPicked(Child child);
    }
}
