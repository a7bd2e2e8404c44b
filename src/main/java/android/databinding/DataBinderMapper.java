package android.databinding;

import android.view.View;

import net.teldelix.hireme.R;

/**
 * Utility class to map layouts to ViewDataBinding classes.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;
  public DataBinderMapper() {
  }

  /**
   * Binds an inflated view with the binding class that belongs to layoutId. Each case must pair a
   * layout with its own class, since binding a view against another layout's class would look up
   * views that are not there.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
      case R.layout.activity_chat: {
        return net.teldelix.hireme.databinding.ActivityChatBinding.bind(view, bindingComponent);
      }
      case R.layout.activity_chat_info: {
        return net.teldelix.hireme.databinding.ActivityChatInfoBinding.bind(view, bindingComponent);
      }
      case R.layout.activity_employee_profile: {
        return net.teldelix.hireme.databinding.ActivityEmployeeProfileBinding.bind(view, bindingComponent);
      }
      case R.layout.activity_job_preferences: {
        return net.teldelix.hireme.databinding.ActivityJobPreferencesBinding.bind(view, bindingComponent);
      }
      case R.layout.activity_launch: {
        return net.teldelix.hireme.databinding.ActivityLaunchBinding.bind(view, bindingComponent);
      }
      case R.layout.activity_licenses: {
        return net.teldelix.hireme.databinding.ActivityLicensesBinding.bind(view, bindingComponent);
      }
      case R.layout.activity_tracking_time: {
        return net.teldelix.hireme.databinding.ActivityTrackingTimeBinding.bind(view, bindingComponent);
      }
      case R.layout.chat_message: {
        return net.teldelix.hireme.databinding.ChatMessageBinding.bind(view, bindingComponent);
      }
      case R.layout.chat_message_consequetive: {
        return net.teldelix.hireme.databinding.ChatMessageConsequetiveBinding.bind(view, bindingComponent);
      }
      case R.layout.fragment_applicant_detail: {
        return net.teldelix.hireme.databinding.FragmentApplicantDetailBinding.bind(view, bindingComponent);
      }
      case R.layout.fragment_chats: {
        return net.teldelix.hireme.databinding.FragmentChatsBinding.bind(view, bindingComponent);
      }
      case R.layout.list_item_chat: {
        return net.teldelix.hireme.databinding.ListItemChatBinding.bind(view, bindingComponent);
      }
      case R.layout.list_item_chat_member: {
        return net.teldelix.hireme.databinding.ListItemChatMemberBinding.bind(view, bindingComponent);
      }
      case R.layout.list_item_typed_file: {
        return net.teldelix.hireme.databinding.ListItemTypedFileBinding.bind(view, bindingComponent);
      }
      case R.layout.textview_chat_title_with_badge: {
        return net.teldelix.hireme.databinding.TextviewChatTitleWithBadgeBinding.bind(view, bindingComponent);
      }
      case R.layout.view_birthday_picker_class: {
        return net.teldelix.hireme.databinding.ViewBirthdayPickerClassBinding.bind(view, bindingComponent);
      }
      case R.layout.view_boolean_picker: {
        return net.teldelix.hireme.databinding.ViewBooleanPickerBinding.bind(view, bindingComponent);
      }
      case R.layout.view_checkbox_picker: {
        return net.teldelix.hireme.databinding.ViewCheckboxPickerBinding.bind(view, bindingComponent);
      }
      case R.layout.view_custom_spinner: {
        return net.teldelix.hireme.databinding.ViewCustomSpinnerBinding.bind(view, bindingComponent);
      }
      case R.layout.view_edit_text_custom_field: {
        return net.teldelix.hireme.databinding.ViewEditTextCustomFieldBinding.bind(view, bindingComponent);
      }
      case R.layout.view_edit_text_multi_line_custom_field: {
        return net.teldelix.hireme.databinding.ViewEditTextMultiLineCustomFieldBinding.bind(view, bindingComponent);
      }
      case R.layout.view_grid_picker: {
        return net.teldelix.hireme.databinding.ViewGridPickerBinding.bind(view, bindingComponent);
      }
      case R.layout.view_hours_minutes_picker: {
        return net.teldelix.hireme.databinding.ViewHoursMinutesPickerBinding.bind(view, bindingComponent);
      }
      case R.layout.view_single_element_picker: {
        return net.teldelix.hireme.databinding.ViewSingleElementPickerBinding.bind(view, bindingComponent);
      }
    }
    // Reached for any id not listed above, including the 0 that getLayoutId returns for an unknown
    // tag. Callers get null, not an exception.
    return null;
  }

  /**
   * Every layoutId returns null here, so binding several root views at once yields no binding from
   * this mapper.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    return null;
  }

  /**
   * Maps a view tag of the form "layout/<name>_0" to its layout id. A null tag, an unknown name,
   * or a known name with a suffix other than _0 all give 0.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Each case value must equal the String.hashCode of the tag compared inside it. If a tag is
    // renamed without recomputing its case, that tag falls through to 0.
    final int code = tag.hashCode();
    switch(code) {
      case -1817996210: {
        // The equals check is still needed because a different tag can share the same hash.
        // Without it, that tag would map to this layout.
        if(tag.equals("layout/activity_licenses_0")) {
          return R.layout.activity_licenses;
        }
        break;
      }
      case -1608129022: {
        if(tag.equals("layout/list_item_chat_member_0")) {
          return R.layout.list_item_chat_member;
        }
        break;
      }
      case -1474132005: {
        if(tag.equals("layout/activity_tracking_time_0")) {
          return R.layout.activity_tracking_time;
        }
        break;
      }
      case -1350965457: {
        if(tag.equals("layout/view_edit_text_custom_field_0")) {
          return R.layout.view_edit_text_custom_field;
        }
        break;
      }
      case -1263616703: {
        if(tag.equals("layout/textview_chat_title_with_badge_0")) {
          return R.layout.textview_chat_title_with_badge;
        }
        break;
      }
      case -1183199036: {
        if(tag.equals("layout/view_hours_minutes_picker_0")) {
          return R.layout.view_hours_minutes_picker;
        }
        break;
      }
      case -1129407159: {
        if(tag.equals("layout/fragment_applicant_detail_0")) {
          return R.layout.fragment_applicant_detail;
        }
        break;
      }
      case -1103856731: {
        if(tag.equals("layout/view_birthday_picker_class_0")) {
          return R.layout.view_birthday_picker_class;
        }
        break;
      }
      case -1075187239: {
        if(tag.equals("layout/list_item_chat_0")) {
          return R.layout.list_item_chat;
        }
        break;
      }
      case -1022330276: {
        if(tag.equals("layout/chat_message_consequetive_0")) {
          return R.layout.chat_message_consequetive;
        }
        break;
      }
      case -972951428: {
        if(tag.equals("layout/activity_job_preferences_0")) {
          return R.layout.activity_job_preferences;
        }
        break;
      }
      case -589643166: {
        if(tag.equals("layout/fragment_chats_0")) {
          return R.layout.fragment_chats;
        }
        break;
      }
      case -63139471: {
        if(tag.equals("layout/view_custom_spinner_0")) {
          return R.layout.view_custom_spinner;
        }
        break;
      }
      case 143693652: {
        if(tag.equals("layout/activity_chat_0")) {
          return R.layout.activity_chat;
        }
        break;
      }
      case 167965526: {
        if(tag.equals("layout/chat_message_0")) {
          return R.layout.chat_message;
        }
        break;
      }
      case 359138452: {
        if(tag.equals("layout/activity_employee_profile_0")) {
          return R.layout.activity_employee_profile;
        }
        break;
      }
      case 367437606: {
        if(tag.equals("layout/view_checkbox_picker_0")) {
          return R.layout.view_checkbox_picker;
        }
        break;
      }
      case 559442051: {
        if(tag.equals("layout/view_grid_picker_0")) {
          return R.layout.view_grid_picker;
        }
        break;
      }
      case 937307876: {
        if(tag.equals("layout/view_single_element_picker_0")) {
          return R.layout.view_single_element_picker;
        }
        break;
      }
      case 1041781744: {
        if(tag.equals("layout/view_edit_text_multi_line_custom_field_0")) {
          return R.layout.view_edit_text_multi_line_custom_field;
        }
        break;
      }
      case 1683186731: {
        if(tag.equals("layout/view_boolean_picker_0")) {
          return R.layout.view_boolean_picker;
        }
        break;
      }
      case 1947155515: {
        if(tag.equals("layout/activity_chat_info_0")) {
          return R.layout.activity_chat_info;
        }
        break;
      }
      case 2048112754: {
        if(tag.equals("layout/list_item_typed_file_0")) {
          return R.layout.list_item_typed_file;
        }
        break;
      }
      case 2100696623: {
        if(tag.equals("layout/activity_launch_0")) {
          return R.layout.activity_launch;
        }
        break;
      }
    }
    return 0;
  }

  /**
   * The id indexes sKeys directly. A negative or past-the-end id returns null instead of throwing
   * ArrayIndexOutOfBoundsException. For example, 0 gives "_all", 4 gives "chat", 34 gives
   * "viewModel", and 35 gives null because the array holds 35 names.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Holds the name table in a nested class that is loaded only when convertBrIdToString first
   * reads it.
   */
  private static class InnerBrLookup {
    /**
     * An entry's position is its id for convertBrIdToString. After "_all" at 0 the names run in
     * alphabetical order, so inserting or reordering an entry changes the name returned for every
     * later id.
     */
    static String[] sKeys = new String[]{
      "_all",
      "absentDays",
      "allElements",
      "availableWeekdays",
      "chat",
      "chatViewModel",
      "chats",
      "context",
      "currentMessage",
      "data",
      "editable",
      "emailData",
      "endTime",
      "fieldName",
      "fields",
      "hoursAndMinutes",
      "isEditable",
      "isEmployee",
      "liveChat",
      "location",
      "messages",
      "model",
      "name",
      "nameData",
      "now",
      "offerMatchFields",
      "preferredCategories",
      "preferredCompanies",
      "radius",
      "startTime",
      "text",
      "totalUnreadCount",
      "url",
      "values",
      "viewModel"};
  }
}
