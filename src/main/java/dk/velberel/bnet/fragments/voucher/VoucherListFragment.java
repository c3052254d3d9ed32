/*
 * Lists the vouchers for one selected child and opens the generic form screen to view an existing
 * voucher or create a new one. onViewCreated registers the toolbar's add button, creates the list
 * observer, and then initViewModels, which initialises the view model with the selected user
 * object and observes the voucher items. The selected user object comes from newInstance or
 * setChild and supplies the child and institution ids for every request. The add button leads to
 * requestVoucherTypes. One returned type opens its form directly, and several show a chooser
 * dialog; both paths end in navigationToForm.
 */
package dk.velberel.bnet.fragments.voucher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.velberel.nemborn_shared.api.NBUrlHandler;
import com.velberel.nemborn_shared.components.form.BaseGenericFormListFragment;
import com.velberel.nemborn_shared.components.form.GenericFormFragment;
import com.velberel.nemborn_shared.components.form.elements.CustomEmptyListModel;
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericIconValueModel;
import com.velberel.nemborn_shared.components.form.models.FormListItemModel;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.MediaSource;
import com.velberel.nemborn_shared.models.UserObjectModel;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;
import com.velberel.nemborn_shared.utils.translation.TranslationManager;
import com.velberel.nemborn_shared.views.CustomIconValueView;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.viewmodels.voucher.VoucherViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class VoucherListFragment extends BaseGenericFormListFragment implements ChildConsumer {
	private VoucherViewModel mViewModel;
	private Observer<RequestResponseResource<List<FormListItemModel>>> mVoucherListItemObserver;
	private Observer<RequestResponseResource<List<FormListItemModel>>> mVoucherTypesObserver;
	private Observer<CustomEmptyListModel> mEmptyModelObserver;
	/**
	 * Must be set before onViewCreated runs, since initViewModels and every request read its ids.
	 */
	private UserObjectModel selectedUserObjectModel;

	public VoucherListFragment(@NonNull Context context) {
		super(context);
	}

	private void init(UserObjectModel userObjectModel) {
		this.selectedUserObjectModel = userObjectModel;
	}

	private void initObservers() {
		this.mVoucherListItemObserver = new Observer<RequestResponseResource<List<FormListItemModel>>>() {
			@Override
			public void onChanged(@Nullable RequestResponseResource<List<FormListItemModel>> resource) {
				// Progress is dismissed on every update and presented again only for LOADING, so
				// the indicator shows only while a load is pending.
				NBVariables.Companion.getOnGlobalAction().OnDismissProgress();
				if (resource != null) {
					switch (resource.getStatus()) {
						case SUCCESS: {
							// Non-empty data fills the adapter and hides the empty view. Null or
							// empty data shows the empty state instead.
							if (resource.getData() != null && !resource.getData().isEmpty()) {
								initAdapter(resource.getData());
								emptyListView.setModel(new CustomEmptyListModel<String>(false));
							} else {
								emptyListView.setModel(new CustomEmptyListModel<String>(true));
							}
							break;
						}
						case ERROR: {
							Toast.makeText(getContext(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
							break;
						}
						case LOADING: {
							NBVariables.Companion.getOnGlobalAction().OnPresentProgress();
							break;
						}
					}
				}
			}
		};
	}

	public static VoucherListFragment newInstance(UserObjectModel userObjectModel, Context context) {
		VoucherListFragment fragmentInstance = new VoucherListFragment(context);
		fragmentInstance.init(userObjectModel);
		return fragmentInstance;
	}

	/**
	 * Creates a fresh observer and observes the voucher types for the selected user object, bound
	 * to the view lifecycle.
	 */
	private void requestVoucherTypes() {
		this.mVoucherTypesObserver = new Observer<RequestResponseResource<List<FormListItemModel>>>() {

			@Override
			public void onChanged(@Nullable RequestResponseResource<List<FormListItemModel>> resource) {
				NBVariables.Companion.getOnGlobalAction().OnDismissProgress();
				if (resource != null) {
					switch (resource.getStatus()) {
						case SUCCESS: {
							if (resource.getData() == null) {
								break;
							}
							// Exactly one type opens its form directly. More than one shows the
							// chooser. Zero types do nothing.
							if (resource.getData().size() == 1) {
								navigationToForm(resource.getData().get(0).getId(), null);
							} else if (resource.getData().size() > 1) {
								showChooseVoucherTypeDialog(resource.getData());
							}
							break;
						}
						case ERROR: {
							Toast.makeText(getContext(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
							break;
						}
						case LOADING: {
							NBVariables.Companion.getOnGlobalAction().OnPresentProgress();
							break;
						}
					}
				}
			}
		};

		this.mViewModel.getVoucherTypes(String.valueOf(this.selectedUserObjectModel.getUserObjectId())).observe(getViewLifecycleOwner(), mVoucherTypesObserver);
	}

	@Override
	public void initViewModels() {
		// The view model is scoped to this fragment. It is initialised with the selected user
		// object before its items are observed.
		this.mViewModel = ViewModelProviders.of(this).get(VoucherViewModel.class);
		this.mViewModel.init(selectedUserObjectModel);
		this.mViewModel.getVoucherItems().observe(getViewLifecycleOwner(), mVoucherListItemObserver);
	}

	/**
	 * A null formId starts a new form of the given type. Otherwise the existing form with that id
	 * is opened. For example, tapping a list item passes (null, itemId), and choosing a type
	 * passes (typeId, null). Both cases send the child and institution object ids.
	 */
	public void navigationToForm(String formType, String formId) {
		NBUrlHandler.RequestPath formPath;
		Map<NBUrlHandler.FormatTypes, String> parameters = new HashMap<>();
		parameters.put(NBUrlHandler.FormatTypes.ChildObjectId, String.valueOf(this.selectedUserObjectModel.getUserObjectId()));
		parameters.put(NBUrlHandler.FormatTypes.InstitutionObjectId, String.valueOf(this.selectedUserObjectModel.getInstitutionObjectId()));

		if (formId == null) {
			formPath = NBUrlHandler.RequestPath.GET_VOUCHER_FORM_WITH_TYPE;
			parameters.put(NBUrlHandler.FormatTypes.VoucherType, formType);
		} else {
			formPath = NBUrlHandler.RequestPath.GET_VOUCHER_FORM_WITH_ID;
			parameters.put(NBUrlHandler.FormatTypes.FormId, formId);
		}

		// Model is an inner class, so it is created through a throwaway GenericFormFragment
		// instance.
		GenericFormFragment.Model model = new GenericFormFragment().new Model(formPath, NBUrlHandler.RequestPath.SEND_VOUCHER_FORM_ITEM_MULTI_PART, null, parameters, MediaSource.Voucher.name(), null, true, null);
		GenericFormFragment formFragment = GenericFormFragment.newInstance(model);
		NBVariables.Companion.getOnGlobalAction().OnNavigateTo(formFragment);
	}

	@Override
	public void onClick(View v) {
		/**
		 * A CustomIconValueView opens the form of the existing item it shows.
		 * A null view comes from the toolbar's add button.
		 */
		if (v instanceof CustomIconValueView) {
			CustomGenericIconValueModel model = ((CustomIconValueView) v).getContainerModel();
			// Only rows backed by a FormListItemModel open a form; other rows are ignored.
			if (model.getAssociatedDataModel() instanceof FormListItemModel) {
				navigationToForm(null, ((FormListItemModel) model.getAssociatedDataModel()).getId());
			}
		} else if (v == null) {
			/**
			 * We pre suppose that we start a new item. The VoucherViewModel returns types.
			 * The code support several types to be supported in same time. So the following code handle
			 * this issue
			 */
			requestVoucherTypes();
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initObservers must run before initViewModels, which hands mVoucherListItemObserver to
		// observe.
		setupToolbar();
		initObservers();
		initViewModels();
	}

	@Override
	public void setChild(@NotNull Child child) {
		// Only the field changes here. A view model that is already initialised keeps the user
		// object it was given.
		this.selectedUserObjectModel = new UserObjectModel(child.id,
				child.displayName,
				child.profileImageUrl,
				child.InstitutionId);
	}

	@Override
	public void setupToolbar() {
		super.mToolbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
			@Override
			public void onMenuRightClick() {
				// The add button reuses onClick with a null view, which starts the new-voucher
				// path.
				VoucherListFragment.this.onClick(null);
			}
		}, MenuTopbar.MenuButtonType.ADD);
	}

	public void showChooseVoucherTypeDialog(List<FormListItemModel> models) {
		String title = getString(R.string.generic_form_voucher_choose_type_title);
		// Keys are the translated display names. Two types with the same translated name collapse
		// into one entry, and the later one wins.
		HashMap<String, FormListItemModel> modelHashMap = new HashMap<>();
		for (FormListItemModel m : models) {
			modelHashMap.put(TranslationManager.Companion.getStringResourceByName(m.getDisplayName(), getContext()), m);
		}

		// The dialog lists the names in HashMap key order, not in the order the types arrived.
		String[] rentalArray = modelHashMap.keySet().toArray(new String[modelHashMap.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setItems(rentalArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the same array shown in the dialog, so the lookup maps the tapped
				// name back to its model.
				String selected = rentalArray[which];
				FormListItemModel selectedModel = modelHashMap.get(selected);
				navigationToForm(selectedModel.getId(), null);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
