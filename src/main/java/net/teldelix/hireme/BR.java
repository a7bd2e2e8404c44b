/*
 * Integer ids that Android data binding uses to name bindable properties when it notifies changes
 * and sets layout variables. The names are numbered in ascending order from 1, and the ids shift
 * whenever a property is added, so code should use these constants rather than raw numbers.
 */
package net.teldelix.hireme;

public class BR {
  /**
   * Zero stands for all properties at once, for use when a whole object has changed.
   */
  public static final int _all = 0;

  public static final int absentDays = 1;

  public static final int allElements = 2;

  public static final int availableWeekdays = 3;

  public static final int chat = 4;

  public static final int chatViewModel = 5;

  public static final int chats = 6;

  public static final int context = 7;

  public static final int currentMessage = 8;

  public static final int data = 9;

  public static final int editable = 10;

  public static final int emailData = 11;

  public static final int endTime = 12;

  public static final int fieldName = 13;

  public static final int fields = 14;

  public static final int hoursAndMinutes = 15;

  public static final int isEditable = 16;

  public static final int isEmployee = 17;

  public static final int liveChat = 18;

  public static final int location = 19;

  public static final int messages = 20;

  public static final int model = 21;

  public static final int name = 22;

  public static final int nameData = 23;

  public static final int now = 24;

  public static final int offerMatchFields = 25;

  public static final int preferredCategories = 26;

  public static final int preferredCompanies = 27;

  public static final int radius = 28;

  public static final int startTime = 29;

  public static final int text = 30;

  public static final int totalUnreadCount = 31;

  public static final int url = 32;

  public static final int values = 33;

  public static final int viewModel = 34;
}
