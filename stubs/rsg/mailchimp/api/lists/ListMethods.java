/*
 * Small working replacement of the MailChimp client and its mailing-list server: it keeps each
 * list's members with their merge fields in memory and refuses an address already on the list.
 */
package rsg.mailchimp.api.lists;

import java.util.HashMap;
import java.util.Map;

import rsg.mailchimp.api.MailChimpApiException;

public class ListMethods {

	private static final Map<String, Map<String, Map<String, String>>> lists = new HashMap<String, Map<String, Map<String, String>>>();
	private final String apiKey;

	public ListMethods(String apiKey) {
		this.apiKey = apiKey;
	}

	public boolean listSubscribe(String listId, String email, MergeFieldListUtil mergeFields)
			throws MailChimpApiException {
		synchronized (lists) {
			String key = apiKey + "/" + listId;
			Map<String, Map<String, String>> members = lists.get(key);
			if (members == null) {
				members = new HashMap<String, Map<String, String>>();
				lists.put(key, members);
			}
			String address = email.toLowerCase();
			if (members.containsKey(address)) {
				throw new MailChimpApiException(email + " is already subscribed to list " + listId);
			}
			members.put(address, new HashMap<String, String>(mergeFields.fields));
			return true;
		}
	}
}
