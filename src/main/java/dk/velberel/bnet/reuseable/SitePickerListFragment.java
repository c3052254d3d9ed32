/*
 * Reuses the site list screen as a picker. newInstance sets the callback, the top bar title, and a
 * list it passes to setSitesToBePicked. A tapped site goes straight to the callback. It has only
 * the default constructor, so it starts with whatever list the parent holds.
 */
package dk.velberel.bnet.reuseable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.velberel.nemborn_shared.models.Institution;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SitePickerListFragment extends SiteListFragment
{
    private String title;
    private OnSitePicked onPicked;

    private void init(OnSitePicked onPicked, String title, List<Institution> sitesToNotBeShown)
    {
        this.onPicked = onPicked;
        this.title = title;
        super.setSitesToBePicked(sitesToNotBeShown);
    }

    public static SitePickerListFragment newInstance(
            OnSitePicked onPicked,
            String title,
            List<Institution> sitesToNotBeShown)
    {
        SitePickerListFragment sitePickerListFragment = new SitePickerListFragment();
        // init must run before onViewCreated, which reads title for the top bar.
        sitePickerListFragment.init(onPicked,title,sitesToNotBeShown);
        return sitePickerListFragment;
    }

    /**
     * Left empty, so nothing runs here on resume.
     */
    @Override
    public void normalResume()
    {

    }

    @org.jetbrains.annotations.NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras()
    {
        // Returns the empty extras in place of the fragment's default creation extras.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public Institution getSiteIfOnlyOne() {
        return super.getSiteIfOnlyOne();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSiteItemClick(Institution selectedInstitution)
    {
        // onPicked is null unless the fragment was created through newInstance; the tap is then ignored.
        if (onPicked != null) {
            onPicked.onSitePicked(selectedInstitution);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title after the parent's view setup and requests no side buttons.
        setupTopbar(title, false, false);
    }

    @Override
    public void setupTopbar(@NotNull String title, boolean enableLeft, boolean enableRight)
    {
        // Only the title is used, and the two button flags are ignored.
        mTopBar.setTitle(title);
    }

    public interface OnSitePicked
    {
        void onSitePicked(Institution site);
    }
}
