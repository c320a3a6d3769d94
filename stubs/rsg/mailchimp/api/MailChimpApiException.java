/*
 * Small working replacement of the MailChimp client: the error the list server answers with.
 */
package rsg.mailchimp.api;

public class MailChimpApiException extends Exception {

	public MailChimpApiException(String message) {
		super(message);
	}
}
