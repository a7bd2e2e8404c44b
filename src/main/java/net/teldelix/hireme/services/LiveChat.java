package net.teldelix.hireme.services;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;

/**
 * Associateble live chat model.
 */
public interface LiveChat {
	/**
	 * Get list of messages received so far.
	 *
	 * @return list of messages in this chat
	 */
	@NonNull
	ObservableList<LiveMessage> getMessages();

	/**
	 * checks, if this chat is already fetched with data of all it messages
	 * @return true, if data is already fetched
	 */
	boolean isFetched();

	/**
	 * Get the number of unread messages.
	 *
	 * @return the number of unread messages
	 */
	@NonNull
	ObservableInt getUnread();
	/**
	 * The returned holder is never null, but its value can be, since setLastMessage accepts null.
	 */
	@NonNull ObservableField<String> getLastMessage();
	void setLastMessage(@Nullable String lastMessage);

	/**
	 * Get the date and time of chat's most recent activity.
	 *
	 * @return the date and time of chat's most recent activity.
	 */
	@NonNull ObservableField<Date> updatedAt();
	/**
	 * Null is allowed, so readers of updatedAt() must handle an empty value.
	 */
	void setUpdatedAt(@Nullable Date updatedAt);
}
