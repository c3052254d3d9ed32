/*
 * Abstract base that ChildAccessFragment extends; it adds no members to BaseFragment.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import dk.velberel.bnet.fragments.BaseFragment;

public abstract class BaseAccessManagementFragment extends BaseFragment {
}
