/*
 * Binds the applicant detail layout to an applicant view model and an employee flag, and copies
 * edits made in the picker and text views back into that model. Setters, observable change
 * callbacks and invalidateAll only OR bits into mDirtyFlags and request a rebind. executeBindings
 * later snapshots those bits and refreshes just the view groups whose inputs changed. The five
 * inverse listeners are attached only on a full invalidation, which the constructor triggers. Each
 * listener reads its view and writes into the model's values map or into one of its observable
 * fields.
 */
package net.teldelix.hireme.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;

import java.util.Calendar;

import net.teldelix.hireme.R;

/**
 * Holds one final reference per view of the layout and two bound variables, isEmployee and model,
 * and keeps the views in step with them.
 */
public class FragmentApplicantDetailBinding extends ViewDataBinding {
  /**
   * The layout includes no other binding layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Views that carry an id but no binding expression get the slots after the bound views, 0 to 17.
   * That is why mapBindings below is asked for 21 slots.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.avatar, 18);
    sViewsWithIds.put(R.id.success_icon, 19);
    sViewsWithIds.put(R.id.edit_text_container, 20);
  }
  // views
  public final net.teldelix.hireme.util.ui.CircleBirthdayPicker age;
  public final android.widget.TextView appliedOn;
  public final android.widget.FrameLayout avatar;
  public final android.widget.LinearLayout editTextContainer;
  public final android.widget.TextView employeeGroups;
  public final net.teldelix.hireme.util.ui.ExperienceDialogPicker experience;
  public final net.teldelix.hireme.util.ui.CircleGenderPicker gender;
  /**
   * These private views are reached only to set their visibility in executeBindings, so they are
   * not exposed like the named views.
   */
  private final android.widget.LinearLayout mboundView0;
  private final android.widget.RelativeLayout mboundView1;
  private final android.widget.TextView mboundView10;
  private final android.widget.TextView mboundView12;
  private final android.widget.FrameLayout mboundView13;
  private final android.widget.FrameLayout mboundView16;
  private final android.widget.TextView mboundView7;
  public final net.teldelix.hireme.util.ui.EditableTextView name;
  public final net.teldelix.hireme.util.ui.EditableTextView qualifications;
  public final android.widget.TextView qualificationsLabel;
  public final android.widget.RatingBar ratingBar;
  public final net.teldelix.hireme.util.ui.CircleTextView ratings;
  public final android.widget.ImageView successIcon;
  public final android.widget.TextView viaCompany;
  // variables
  private boolean mIsEmployee;
  /**
   * Read both when rebinding and by the inverse listeners. When it is null, every inverse listener
   * drops the view's value.
   */
  private net.teldelix.hireme.util.ui.ApplicantDetailViewModel mModel;
  // listeners
  private InverseBindingListener nametextAttrChanged = new InverseBindingListener() {
    // Copies the name view's text into the model's values map under "fullName", using the same key
    // that executeBindings reads back into the view.
    @Override
    public void onChange() {
      // Inverse of model.values.get('fullName')
      //         is model.values.set('fullName', (CharSequence) name.getText())
      java.lang.CharSequence fullNameVal = name.getText();
      // model
      net.teldelix.hireme.util.ui.ApplicantDetailViewModel modelObj = mModel;
      // model != null
      boolean modelJavaLangObjectNull = false;
      // model.values
      android.databinding.ObservableMap<java.lang.String, java.lang.Object> modelValues = null;


      // With no model bound there is nowhere to store the edit, so the text is ignored.
      modelJavaLangObjectNull = (modelObj) != (null);
      if (modelJavaLangObjectNull) {
        modelValues = modelObj.getValues();

        FragmentApplicantDetailBinding.setTo(modelValues, "fullName", ((CharSequence) (fullNameVal)));
      }
    }
  };
  /**
   * Pushes the qualifications view's text into model.resume. The write is skipped when either the
   * model or its resume field is null.
   */
  private InverseBindingListener applicantsresumeAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of model.resume.get()
      //         is model.resume.set((CharSequence) qualifications.getText())
      java.lang.CharSequence qualificationsTextGet = qualifications.getText();
      // model
      net.teldelix.hireme.util.ui.ApplicantDetailViewModel modelObj = mModel;
      // model != null
      boolean modelJavaLangObjectNull = false;
      // model.resume
      android.databinding.ObservableField<java.lang.CharSequence> modelResume = null;
      // model.resume != null
      boolean modelResumeJavaLangObjectNull = false;


      modelJavaLangObjectNull = (modelObj) != (null);
      if (modelJavaLangObjectNull) {
        modelResume = modelObj.getResume();

        modelResumeJavaLangObjectNull = (modelResume) != (null);
        if (modelResumeJavaLangObjectNull) {
          modelResume.set(((java.lang.CharSequence) (qualificationsTextGet)));
        }
      }
    }
  };
  /**
   * Pushes the gender picked in the gender view into the values map under "gender".
   * executeBindings casts that key back to Gender, so the types must match.
   */
  private InverseBindingListener gendergenderAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of model.values.get('gender')
      //         is model.values.set('gender', (net.teldelix.hireme.data.Gender) gender.getGender())
      net.teldelix.hireme.data.Gender genderGender = gender.getGender();
      // model
      net.teldelix.hireme.util.ui.ApplicantDetailViewModel modelObj = mModel;
      // model != null
      boolean modelJavaLangObjectNull = false;
      // model.values
      android.databinding.ObservableMap<java.lang.String, java.lang.Object> modelValues = null;


      modelJavaLangObjectNull = (modelObj) != (null);
      if (modelJavaLangObjectNull) {
        modelValues = modelObj.getValues();

        FragmentApplicantDetailBinding.setTo(modelValues, "gender", ((net.teldelix.hireme.data.Gender) (genderGender)));
      }
    }
  };
  /**
   * Pushes the experience view's current value into model.experience. The write is skipped when
   * the model or that field is null.
   */
  private InverseBindingListener experienceexperienceAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of model.experience.get()
      //         is model.experience.set((net.teldelix.hireme.data.Experience) experience.getExperience())
      net.teldelix.hireme.data.Experience experienceGetExperience = experience.getExperience();
      // model
      net.teldelix.hireme.util.ui.ApplicantDetailViewModel modelObj = mModel;
      // model != null
      boolean modelJavaLangObjectNull = false;
      // model.experience
      android.databinding.ObservableField<net.teldelix.hireme.data.Experience> modelExperience = null;
      // model.experience != null
      boolean modelExperienceJavaLangObjectNull = false;


      modelJavaLangObjectNull = (modelObj) != (null);
      if (modelJavaLangObjectNull) {
        modelExperience = modelObj.getExperience();

        modelExperienceJavaLangObjectNull = (modelExperience) != (null);
        if (modelExperienceJavaLangObjectNull) {
          modelExperience.set(((net.teldelix.hireme.data.Experience) (experienceGetExperience)));
        }
      }
    }
  };
  /**
   * Pushes the picked birthday into the values map under "birthday". executeBindings casts that
   * entry back to Calendar when it rebinds.
   */
  private InverseBindingListener agebirthdayAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of model.values.get('birthday')
      //         is model.values.set('birthday', (Calendar) age.getBirthday())
      java.util.Calendar ageBirthday = age.getBirthday();
      // model
      net.teldelix.hireme.util.ui.ApplicantDetailViewModel modelObj = mModel;
      // model != null
      boolean modelJavaLangObjectNull = false;
      // model.values
      android.databinding.ObservableMap<java.lang.String, java.lang.Object> modelValues = null;


      modelJavaLangObjectNull = (modelObj) != (null);
      if (modelJavaLangObjectNull) {
        modelValues = modelObj.getValues();

        FragmentApplicantDetailBinding.setTo(modelValues, "birthday", ((Calendar) (ageBirthday)));
      }
    }
  };

  /**
   * Bits are 0x1 resume, 0x2 values, 0x4 experience, 0x8 resumeLabel, 0x10 isEmployee, 0x20 model
   * and 0x40 full refresh. The constructor's invalidateAll overwrites the starting value of -1
   * with 0x40.
   */
  private long mDirtyFlags = -1;

  public FragmentApplicantDetailBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
    // The 4 reserves one observable slot each for resume, values, experience and resumeLabel,
    // matching the ids 0 to 3 used in onFieldChange and updateRegistration.
    super(bindingComponent, root, 4);
    // Walks the view tree and returns the views indexed by their binding position, so each cast
    // below depends on the layout placing the right view type at that index.
    final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
    this.age = ((net.teldelix.hireme.util.ui.CircleBirthdayPicker) bindings[4]);
    // Clears the tag the layout used to mark this view as bound. The id-only views (avatar,
    // editTextContainer, successIcon) skip this step.
    this.age.setTag(null);
    this.appliedOn = ((android.widget.TextView) bindings[9]);
    this.appliedOn.setTag(null);
    this.avatar = ((android.widget.FrameLayout) bindings[18]);
    this.editTextContainer = ((android.widget.LinearLayout) bindings[20]);
    this.employeeGroups = ((android.widget.TextView) bindings[11]);
    this.employeeGroups.setTag(null);
    this.experience = ((net.teldelix.hireme.util.ui.ExperienceDialogPicker) bindings[14]);
    this.experience.setTag(null);
    this.gender = ((net.teldelix.hireme.util.ui.CircleGenderPicker) bindings[5]);
    this.gender.setTag(null);
    this.mboundView0 = ((android.widget.LinearLayout) bindings[0]);
    this.mboundView0.setTag(null);
    this.mboundView1 = ((android.widget.RelativeLayout) bindings[1]);
    this.mboundView1.setTag(null);
    this.mboundView10 = ((android.widget.TextView) bindings[10]);
    this.mboundView10.setTag(null);
    this.mboundView12 = ((android.widget.TextView) bindings[12]);
    this.mboundView12.setTag(null);
    this.mboundView13 = ((android.widget.FrameLayout) bindings[13]);
    this.mboundView13.setTag(null);
    this.mboundView16 = ((android.widget.FrameLayout) bindings[16]);
    this.mboundView16.setTag(null);
    this.mboundView7 = ((android.widget.TextView) bindings[7]);
    this.mboundView7.setTag(null);
    this.name = ((net.teldelix.hireme.util.ui.EditableTextView) bindings[3]);
    this.name.setTag(null);
    this.qualifications = ((net.teldelix.hireme.util.ui.EditableTextView) bindings[17]);
    this.qualifications.setTag(null);
    this.qualificationsLabel = ((android.widget.TextView) bindings[15]);
    this.qualificationsLabel.setTag(null);
    this.ratingBar = ((android.widget.RatingBar) bindings[2]);
    this.ratingBar.setTag(null);
    this.ratings = ((net.teldelix.hireme.util.ui.CircleTextView) bindings[6]);
    this.ratings.setTag(null);
    this.successIcon = ((android.widget.ImageView) bindings[19]);
    this.viaCompany = ((android.widget.TextView) bindings[8]);
    this.viaCompany.setTag(null);
    // Tags the root so the binding can later be found again from its view.
    setRootTag(root);
    // Forces the first executeBindings to fill every view and attach the inverse listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This assigns the bits rather than ORing them, so pending bits are replaced. That loses
      // nothing, because 0x40 is part of every mask in executeBindings.
      mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit means some group of views has not yet caught up with its inputs.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Check for variable setters (17 = isEmployee, 21 = model)
    boolean variableSet = true;
      // 17 and 21 are the binding ids of isEmployee and model. Any other id returns false so the
      // caller knows it was not handled here.
      if (17 == variableId) {
        // The variable is unboxed, so passing null for id 17 throws NullPointerException, and a
        // non-Boolean throws ClassCastException.
        setIsEmployee((Boolean) variable);
      }
      else if (21 == variableId) {
        setModel((net.teldelix.hireme.util.ui.ApplicantDetailViewModel) variable);
      }
      else {
        variableSet = false;
          }
      return variableSet;
  }

  public void setIsEmployee(boolean IsEmployee) {
    // Sets bit 0x10, which only the 0x70 masks include. A new flag therefore recomputes
    // editability but not visibility or values.
    this.mIsEmployee = IsEmployee;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(17);
    super.requestRebind();
  }
  public boolean getIsEmployee() {
    return mIsEmployee;
  }
  /**
   * Bit 0x20 appears in every mask, so a new model refreshes all views. It also re-registers all
   * four observables from the new model.
   */
  public void setModel(net.teldelix.hireme.util.ui.ApplicantDetailViewModel Model) {
    this.mModel = Model;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }
  public net.teldelix.hireme.util.ui.ApplicantDetailViewModel getModel() {
    return mModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Routes a change from a registered observable by its slot id. Returning true marks the
    // binding dirty so a rebind follows, and unknown slots return false.
    switch (localFieldId) {
      case 0 :
        return onChangeModelResume((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
      case 1 :
        return onChangeModelValues((android.databinding.ObservableMap<java.lang.String, java.lang.Object>) object, fieldId);
      case 2 :
        return onChangeModelExperience((android.databinding.ObservableField<net.teldelix.hireme.data.Experience>) object, fieldId);
      case 3 :
        return onChangeModelResumeLabel((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
    }
    return false;
  }
  // field id 0 means the whole observable changed
  private boolean onChangeModelResume(android.databinding.ObservableField<java.lang.CharSequence> ModelResume, int fieldId) {
    // Only a whole-field change (id 0) sets resume's bit 0x1, which leads to the qualifications
    // text being reset from model.resume.
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Bit 0x2 triggers a re-read of all five map keys and resets birthday, gender, name, rating and
   * rating counter together.
   */
  private boolean onChangeModelValues(android.databinding.ObservableMap<java.lang.String, java.lang.Object> ModelValues, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Bit 0x4 causes only the experience view to be reset from model.experience.
   */
  private boolean onChangeModelExperience(android.databinding.ObservableField<net.teldelix.hireme.data.Experience> ModelExperience, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Bit 0x8 causes only the qualifications label text to be refreshed.
   */
  private boolean onChangeModelResumeLabel(android.databinding.ObservableField<java.lang.CharSequence> ModelResumeLabel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are taken and cleared under the lock, so a change that arrives while views are
    // being set adds fresh bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Both variables are read once, so this pass uses one consistent pair even if a setter runs
    // meanwhile.
    boolean isEmployee = mIsEmployee;
    net.teldelix.hireme.util.ui.ApplicantDetailViewModel model = mModel;
    // field model.values
    android.databinding.ObservableMap<java.lang.String, java.lang.Object> modelValues = null;
    // field model.experience
    android.databinding.ObservableField<net.teldelix.hireme.data.Experience> modelExperience = null;
    // field model.resumeLabel
    android.databinding.ObservableField<java.lang.CharSequence> modelResumeLabel = null;
    // field model.resume
    android.databinding.ObservableField<java.lang.CharSequence> modelResume = null;
    java.lang.CharSequence modelResumeGet = null;
    java.lang.CharSequence modelResumeLabelGet = null;
    net.teldelix.hireme.data.Experience modelExperienceGet = null;
    java.lang.String modelAppliedAt = null;
    java.lang.String modelViaVar = null;
    java.lang.String modelGroups = null;
    net.teldelix.hireme.data.JobCategory modelForCategory = null;
    boolean modelHasAvatar = false;
    boolean modelHasGender = false;
    boolean modelShowExperienceAndQualifications = false;
    boolean modelShowGroups = false;
    boolean modelHasRating = false;
    boolean modelHasBirthday = false;
    boolean modelHasRatingCounter = false;
    boolean modelHasFullName = false;
    int modelVisibleAvatar = 0;
    int modelVisibleGender = 0;
    int modelVisibleExperienceAndQualifications = 0;
    int modelVisibleEmployeeGroups = 0;
    int modelVisibleRating = 0;
    int modelVisibleBirthday = 0;
    int modelVisibleRatingCounter = 0;
    int modelVisibleName = 0;
    int modelVisibleViaCompany = 0;
    boolean modelIsEditableIsEmployeeBirthday = false;
    boolean modelEditableFullName = false;
    boolean modelEditableExperience = false;
    boolean modelIsEditableIsEmployeeGender = false;
    boolean modelIsEditableIsEmployeeQualifications = false;
    java.lang.Object modelValuesGenderPojo = null;
    java.lang.Object modelValuesBirthdayPojo = null;
    java.lang.Object modelValuesRatingPojo = null;
    java.lang.Object modelValuesRatingCounterPojo = null;
    java.lang.Object modelValuesFullNamePojo = null;
    net.teldelix.hireme.data.Gender modelValuesGender = null;
    java.util.Calendar modelValuesBirthday = null;
    float modelValuesRating = 0f;
    java.lang.String modelValuesRatingCounter = null;
    java.lang.CharSequence modelValuesFullName = null;

    // 0x7f covers every bit, so with no pending change nothing is read from the model. The
    // view-setting blocks below then see zero flags and also do nothing.
    if ((dirtyFlags & 0x7fL) != 0) {


      // Editability depends on both model and isEmployee, so it is recomputed for 0x10, 0x20 or
      // 0x40. With a null model every editable flag stays false.
      if (((dirtyFlags & 0x70L) != 0)) {

          if (model != null) {
            // read model.isEditable(isEmployee, 'birthday')
            modelIsEditableIsEmployeeBirthday = model.isEditable(isEmployee, "birthday");
            // read model.isEditable(isEmployee, 'fullName')
            modelEditableFullName = model.isEditable(isEmployee, "fullName");
            // read model.isEditable(isEmployee, 'experience')
            modelEditableExperience = model.isEditable(isEmployee, "experience");
            // read model.isEditable(isEmployee, 'gender')
            modelIsEditableIsEmployeeGender = model.isEditable(isEmployee, "gender");
            // read model.isEditable(isEmployee, 'qualifications')
            modelIsEditableIsEmployeeQualifications = model.isEditable(isEmployee, "qualifications");
          }
      }
      // These values depend only on the model, so they refresh for 0x20 or 0x40. With a null model
      // every HelperUtil.visible call receives false. The via-company row uses via != null instead
      // of hasField.
      if (((dirtyFlags & 0x60L) != 0)) {


          if (model != null) {
            // read model.hasField('image')
            modelHasAvatar = model.hasField("image");
            // read model.hasField('gender')
            modelHasGender = model.hasField("gender");
            // read model.showExperienceAndQualifications
            modelShowExperienceAndQualifications = model.getShowExperienceAndQualifications();
            // read model.showGroups
            modelShowGroups = model.getShowGroups();
            // read model.hasField('rating')
            modelHasRating = model.hasField("rating");
            // read model.hasField('birthday')
            modelHasBirthday = model.hasField("birthday");
            // read model.forJobCategory
            modelForCategory = model.getForJobCategory();
            // read model.hasField('ratingCounter')
            modelHasRatingCounter = model.hasField("ratingCounter");
            // read model.groups
            modelGroups = model.getGroups();
            // read model.appliedAt
            modelAppliedAt = model.getAppliedAt();
            // read model.hasField('fullName')
            modelHasFullName = model.hasField("fullName");
            // read model.via
            modelViaVar = model.getVia();
          }
        // Ternary: HelperUtil.visible(model.hasField('image'))
        modelVisibleAvatar = net.teldelix.hireme.util.HelperUtil.visible(modelHasAvatar);
        // Ternary: HelperUtil.visible(model.hasField('gender'))
        modelVisibleGender = net.teldelix.hireme.util.HelperUtil.visible(modelHasGender);
        // Ternary: HelperUtil.visible(model.showExperienceAndQualifications)
        modelVisibleExperienceAndQualifications = net.teldelix.hireme.util.HelperUtil.visible(modelShowExperienceAndQualifications);
        // Ternary: HelperUtil.visible(model.showGroups)
        modelVisibleEmployeeGroups = net.teldelix.hireme.util.HelperUtil.visible(modelShowGroups);
        // Ternary: HelperUtil.visible(model.hasField('rating'))
        modelVisibleRating = net.teldelix.hireme.util.HelperUtil.visible(modelHasRating);
        // Ternary: HelperUtil.visible(model.hasField('birthday'))
        modelVisibleBirthday = net.teldelix.hireme.util.HelperUtil.visible(modelHasBirthday);
        // Ternary: HelperUtil.visible(model.hasField('ratingCounter'))
        modelVisibleRatingCounter = net.teldelix.hireme.util.HelperUtil.visible(modelHasRatingCounter);
        // Ternary: HelperUtil.visible(model.hasField('fullName'))
        modelVisibleName = net.teldelix.hireme.util.HelperUtil.visible(modelHasFullName);
        // Ternary: HelperUtil.visible(model.via != null)
        modelVisibleViaCompany = net.teldelix.hireme.util.HelperUtil.visible((modelViaVar) != (null));
      }
      // The resume field is re-read when the model changes (0x60) or when the field itself fired
      // (0x1).
      if (((dirtyFlags & 0x61L) != 0)) {


          if (model != null) {
            // read model.resume
            modelResume = model.getResume();
          }
          // Moves slot 0's listener onto the current resume field. With a null model the field
          // stays null, so the slot is registered with null.
          updateRegistration(0, modelResume);
        if (modelResume != null) {
          // read model.resume.get()
          modelResumeGet = modelResume.get();
        }
      }
      // Mask 0x62 is model or a values-map change. Gender, birthday and fullName are cast from the
      // map and throw ClassCastException on a mismatched type. Rating goes through safeFloat and
      // the counter through nullAsZero, whatever is stored.
      if (((dirtyFlags & 0x62L) != 0)) {

          if (model != null) {
            // read model.values
            modelValues = model.getValues();
          }
          // Registers slot 1 on the values map, so map changes return through onChangeModelValues
          // as bit 0x2.
          updateRegistration(1, modelValues);
        if (modelValues != null) {
          // read model.values['gender']
          modelValuesGenderPojo = modelValues.get("gender");
          // read model.values['birthday']
          modelValuesBirthdayPojo = modelValues.get("birthday");
          // read model.values['rating']
          modelValuesRatingPojo = modelValues.get("rating");
          // read model.values['ratingCounter']
          modelValuesRatingCounterPojo = modelValues.get("ratingCounter");
          // read model.values['fullName']
          modelValuesFullNamePojo = modelValues.get("fullName");
        }
        // Ternary: model.values.get('gender') != null ? (model.values.get('gender') as Gender) : (null as Gender)
        modelValuesGender = (modelValuesGenderPojo) != (null) ? ((net.teldelix.hireme.data.Gender) (modelValuesGenderPojo)) : null;
        // Ternary: model.values.get('birthday') != null ? (model.values.get('birthday') as Calendar) : (null as Calendar)
        modelValuesBirthday = (modelValuesBirthdayPojo) != (null) ? ((java.util.Calendar) (modelValuesBirthdayPojo)) : null;
        // HelperUtil.safeFloat(model.values.get('rating'))
        modelValuesRating = net.teldelix.hireme.util.HelperUtil.safeFloat(modelValuesRatingPojo);
        // StringUtil.nullAsZero(model.values.get('ratingCounter'))
        modelValuesRatingCounter = net.teldelix.hireme.util.StringUtil.nullAsZero(modelValuesRatingCounterPojo);
        // Ternary: model.values.get('fullName') != null ? (model.values.get('fullName') as CharSequence) : (null as CharSequence)
        modelValuesFullName = (modelValuesFullNamePojo) != (null) ? ((java.lang.CharSequence) (modelValuesFullNamePojo)) : null;
      }
      // The experience field is re-read for a model change or its own change (0x4), and slot 2
      // follows it.
      if (((dirtyFlags & 0x64L) != 0)) {


          if (model != null) {
            // read model.experience
            modelExperience = model.getExperience();
          }
          updateRegistration(2, modelExperience);
        if (modelExperience != null) {
          // read model.experience.get()
          modelExperienceGet = modelExperience.get();
        }
      }
      // The resume label field is re-read for a model change or its own change (0x8), and slot 3
      // follows it.
      if (((dirtyFlags & 0x68L) != 0)) {


          if (model != null) {
            // read model.resumeLabel
            modelResumeLabel = model.getResumeLabel();
          }
          updateRegistration(3, modelResumeLabel);
        if (modelResumeLabel != null) {
          // read model.resumeLabel.get()
          modelResumeLabelGet = modelResumeLabel.get();
        }
      }
    }
      // Example: setIsEmployee alone leaves 0x10, and 0x10 & 0x70 is nonzero. The five setEditable
      // calls run, while the 0x60 visibility block is skipped.
      if ((dirtyFlags & 0x70L) != 0) {

        this.age.setEditable(modelIsEditableIsEmployeeBirthday);
        this.experience.setEditable(modelEditableExperience);
        this.gender.setEditable(modelIsEditableIsEmployeeGender);
        this.name.setEditable(modelEditableFullName);
        this.qualifications.setEditable(modelIsEditableIsEmployeeQualifications);
      }
      // These views all read from the values map, so one map change refreshes all five, not just
      // the key that changed.
      if ((dirtyFlags & 0x62L) != 0) {

        this.age.setBirthday(modelValuesBirthday);
        this.gender.setGender(modelValuesGender);
        this.name.setText(modelValuesFullName);
        android.databinding.adapters.RatingBarBindingAdapter.setRating(this.ratingBar, modelValuesRating);
        this.ratings.setText(modelValuesRatingCounter);
      }
      // Only a full refresh sets 0x40, so the inverse listeners are installed by the constructor's
      // invalidateAll pass and not on ordinary updates.
      if ((dirtyFlags & 0x40L) != 0) {

        net.teldelix.hireme.util.ui.CircleBirthdayPickerKt.setBirthdayListener(this.age, agebirthdayAttrChanged);
        // The experience view's listener is passed through this call, so experience edits reach
        // experienceexperienceAttrChanged.
        net.teldelix.hireme.util.ui.ExperienceDialogPicker.setGenderListener(this.experience, experienceexperienceAttrChanged);
        net.teldelix.hireme.util.ui.CircleGenderPickerKt.setGenderListener(this.gender, gendergenderAttrChanged);
        net.teldelix.hireme.util.ui.EditableTextView.setTextListener(this.name, nametextAttrChanged);
        net.teldelix.hireme.util.ui.EditableTextView.setTextListener(this.qualifications, applicantsresumeAttrChanged);
      }
      // employeeGroups and mboundView10 share one visibility. The three mboundView containers
      // share another with qualificationsLabel. mboundView7 and viaCompany share the via != null
      // result, and the avatar row mboundView1 follows hasField("image").
      if ((dirtyFlags & 0x60L) != 0) {

        this.age.setVisibility(modelVisibleBirthday);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.appliedOn, modelAppliedAt);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.employeeGroups, modelGroups);
        this.employeeGroups.setVisibility(modelVisibleEmployeeGroups);
        this.experience.setForCategory(modelForCategory);
        this.gender.setVisibility(modelVisibleGender);
        this.mboundView1.setVisibility(modelVisibleAvatar);
        this.mboundView10.setVisibility(modelVisibleEmployeeGroups);
        this.mboundView12.setVisibility(modelVisibleExperienceAndQualifications);
        this.mboundView13.setVisibility(modelVisibleExperienceAndQualifications);
        this.mboundView16.setVisibility(modelVisibleExperienceAndQualifications);
        this.mboundView7.setVisibility(modelVisibleViaCompany);
        this.name.setVisibility(modelVisibleName);
        this.qualificationsLabel.setVisibility(modelVisibleExperienceAndQualifications);
        this.ratingBar.setVisibility(modelVisibleRating);
        this.ratings.setVisibility(modelVisibleRatingCounter);
        this.viaCompany.setVisibility(modelVisibleViaCompany);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.viaCompany, modelViaVar);
      }
      // Example: an experience-only change leaves 0x4, which matches only this mask and the 0x7f
      // check. Only setExperience runs.
      if ((dirtyFlags & 0x64L) != 0) {

        this.experience.setExperience(modelExperienceGet);
      }
      // Resets the qualifications text from model.resume whenever the model or the resume field
      // changes.
      if ((dirtyFlags & 0x61L) != 0) {

        this.qualifications.setText(modelResumeGet);
      }
      // The label text comes from the separate resumeLabel field, so it changes independently of
      // the resume text.
      if ((dirtyFlags & 0x68L) != 0) {

        android.databinding.adapters.TextViewBindingAdapter.setText(this.qualificationsLabel, modelResumeLabelGet);
      }
  }
  /**
   * Inflates with the default binding component. root and attachToRoot behave as in
   * LayoutInflater.
   */
  public static FragmentApplicantDetailBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragmentApplicantDetailBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    // DataBindingUtil builds this class through the layout's binding, so the result is already
    // bound and fully invalidated.
    return android.databinding.DataBindingUtil.<FragmentApplicantDetailBinding>inflate(inflater, net.teldelix.hireme.R.layout.fragment_applicant_detail, root, attachToRoot, bindingComponent);
  }
  /**
   * Inflates without a parent and with the default binding component.
   */
  public static FragmentApplicantDetailBinding inflate(android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragmentApplicantDetailBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
    // The layout is inflated with no parent and not attached, then bound directly through bind.
    return bind(inflater.inflate(net.teldelix.hireme.R.layout.fragment_applicant_detail, null, false), bindingComponent);
  }
  /**
   * Binds an already inflated view of this layout using the default component.
   */
  public static FragmentApplicantDetailBinding bind(android.view.View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragmentApplicantDetailBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
    // The root must still carry this layout's binding tag. Any other view, or one already bound
    // whose tag was replaced by setRootTag, throws RuntimeException.
    if (!"layout/fragment_applicant_detail_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentApplicantDetailBinding(bindingComponent, view);
  }
}
