/*
 * Holds the form's typed values in fields that the screen sets one at a time, after init has
 * stored the child, the optional existing role and the access type. isValidInput checks those
 * fields against the rules of the access type. getBuiltUserRoleDataRequest turns them into a
 * CreateUserRoleRequest, which createUserRole sends through the repository. For an adult, the
 * roles must first be loaded through getAvailableUserRoleResource and passed to setAvailableRoles,
 * because the chosen spinner position indexes that list. The check must pass before the request is
 * built, since the adult branch reads availableRoles at selectedRole.
 */
package dk.velberel.bnet.viewmodels.usermanagement;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.bnet.models.usermanagement.Gender;
import dk.velberel.bnet.models.usermanagement.RoleAccessManagementType;
import dk.velberel.bnet.models.usermanagement.RoleUserLoginCredentialsModel;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.TranslatedUserRoleTypeModel;
import dk.velberel.bnet.models.usermanagement.UserRoleType;
import dk.velberel.bnet.repositories.useraccess.IUserRoleAccessRepository;
import dk.velberel.bnet.repositories.useraccess.UserRoleAccessRepository;
import dk.velberel.bnet.utils.GeneralUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The form that gives a child its own login (CHILD_ACCESS) or creates an adult with a role towards
 * the child (USER_ROLE_ACCESS): the values typed so far, their check, and the requests.
 */
public class UserRoleFormViewModel extends AndroidViewModel {

    private static final String END_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * The repository singleton is taken when the view model is constructed, so no separate init
     * call is needed before a request.
     */
    private final IUserRoleAccessRepository repository = UserRoleAccessRepository.getInstance();

    private Child child;
    private RoleUserModel roleModel;
    private RoleAccessManagementType accessType;
    private List<TranslatedUserRoleTypeModel> availableRoles = new ArrayList<>();

    /**
     * Empty strings as defaults let isEmpty treat untouched fields as missing; values copied from
     * a role may still be null, which isEmpty also accepts.
     */
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String phone = "";
    private String username = "";
    private String password = "";
    private Date birthDay;
    private Gender gender = Gender.Unknown;
    /**
     * -1 means no role is chosen yet; isValidInput rejects it for an adult.
     */
    private int selectedRole = -1;

    public UserRoleFormViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Starts the form for this child; for a child's own login, with the values of its existing
     * role.
     */
    public void init(Child child, RoleUserModel roleModel, RoleAccessManagementType accessType) {
        this.child = child;
        this.roleModel = roleModel;
        this.accessType = accessType;
        // roleModel is null when a new adult is created, and then every field keeps its default.
        // Only email, phone and the credentials are copied; a child's name, birthday and gender
        // are read from roleModel when the request is built.
        if (roleModel != null) {
            email = roleModel.getEmail();
            phone = roleModel.getPhoneNumber();
            if (roleModel.getLoginCredentials() != null) {
                username = roleModel.getLoginCredentials().getUsername();
                password = roleModel.getLoginCredentials().getPassword();
            }
        }
    }

    public RoleAccessManagementType getRoleAccessManagementType() {
        return accessType;
    }

    public RoleUserModel getRoleModelData() {
        return roleModel;
    }

    public LiveData<RequestResponseResource<List<TranslatedUserRoleTypeModel>>> getAvailableUserRoleResource() {
        return repository.getAvailableUserRoles();
    }

    public void setAvailableRoles(List<TranslatedUserRoleTypeModel> roles) {
        // A null list becomes an empty one, so the display-name loop and the size check in
        // isValidInput still work.
        availableRoles = roles == null ? new ArrayList<>() : roles;
    }

    /**
     * The roles' display names, in the order of the roles (a spinner position is a role index).
     */
    public List<String> getAvailableRolesDisplayNamesLocal() {
        // Example: roles [Parent, Grandparent] give names at positions 0 and 1, and
        // setSelectedRole(1) later picks Grandparent.
        List<String> names = new ArrayList<>();
        for (TranslatedUserRoleTypeModel role : availableRoles)
            names.add(role.getDisplayName());
        return names;
    }

    public void setSelectedRole(int index) {
        selectedRole = index;
    }

    /**
     * The gender as the spinner shows it, in the app's language.
     */
    public void setSelectedGender(String shownGender) {
        // The shown text is compared with the localized strings of the current language, so any
        // other text, null included, gives Unknown.
        if (getApplication().getString(R.string.more_menu_user_administration_create_user_gender_male).equals(shownGender))
            gender = Gender.Male;
        else if (getApplication().getString(R.string.more_menu_user_administration_create_user_gender_female).equals(shownGender))
            gender = Gender.Female;
        else
            gender = Gender.Unknown;
    }

    public void setBirthDay(Date date) {
        birthDay = date;
    }

    public void setFirstName(String value) {
        firstName = value;
    }

    public void setLastName(String value) {
        lastName = value;
    }

    public void setEmail(String value) {
        email = value;
    }

    public void setPhone(String value) {
        phone = value;
    }

    public void setUsername(String value) {
        username = value;
    }

    public void setPassword(String value) {
        password = value;
    }

    /**
     * A child's login needs a username and a password; an adult needs first and last name, a valid
     * email and a role. A given email must be valid in both.
     */
    public boolean isValidInput() {
        // A blank email counts as empty and passes this check; the adult branch still rejects it
        // through !isEmpty(email). A non-blank email is trimmed before the format check.
        boolean emailOk = isEmpty(email) || GeneralUtils.isLegalEmail(email.trim());
        if (accessType == RoleAccessManagementType.CHILD_ACCESS)
            return !isEmpty(username) && !isEmpty(password) && emailOk;
        // Example: with three roles loaded, selectedRole 0 to 2 passes, while -1 (nothing chosen)
        // or 3 fails.
        return !isEmpty(firstName) && !isEmpty(lastName) && !isEmpty(email) && emailOk
                && selectedRole >= 0 && selectedRole < availableRoles.size();
    }

    /**
     * The request that creates the role, made by the logged-in user (creatorId).
     */
    public CreateUserRoleRequest getBuiltUserRoleDataRequest(int creatorId) {
        // For a child's own login, roleModel must be non-null (set by init). The username is
        // trimmed, but the password is sent exactly as typed.
        if (accessType == RoleAccessManagementType.CHILD_ACCESS) {
            return new CreateUserRoleRequest(creatorId, child.id, roleModel.getFirstName(), roleModel.getLastName(),
                    trimmed(email), trimmed(phone), roleModel.getBirthday(), roleModel.getGender(),
                    UserRoleType.Child.name(), new RoleUserLoginCredentialsModel(username.trim(), password));
        }
        // Blank email or phone is sent as null through trimmed; the role type comes from the role
        // at the spinner position.
        return new CreateUserRoleRequest(creatorId, child.id, firstName.trim(), lastName.trim(),
                trimmed(email), trimmed(phone), birthDay, gender,
                availableRoles.get(selectedRole).getUserRoleyType(), null);
    }

    public LiveData<RequestResponseResource<String>> createUserRole(CreateUserRoleRequest request) {
        return repository.createUserRoleWithRelationToChildUser(request);
    }

    /**
     * Ends the child's login today.
     */
    public LiveData<RequestResponseResource<String>> endUserRole() {
        // The date uses the device's time zone. Locale.ENGLISH keeps the digits ASCII whatever the
        // device language is.
        String today = new SimpleDateFormat(END_DATE_FORMAT, Locale.ENGLISH).format(new Date());
        return repository.endUserRole((int) roleModel.getObjectId(), child.id, today);
    }

    private static boolean isEmpty(String value) {
        // Null and whitespace-only strings both count as empty.
        return value == null || value.trim().isEmpty();
    }

    private static String trimmed(String value) {
        // Returns null for blank values, so the request carries no empty or padded strings.
        return isEmpty(value) ? null : value.trim();
    }
}
