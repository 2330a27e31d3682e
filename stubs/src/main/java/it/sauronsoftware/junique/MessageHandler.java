package it.sauronsoftware.junique;

/**
 * Stand-in for JUnique's MessageHandler (it.sauronsoftware.junique), which is not served here.
 * The instance that holds a lock receives through it the messages that later starts send.
 */
public interface MessageHandler {

	/**
	 * Handles one message sent with {@link JUnique#sendMessage(String, String)}.
	 * 
	 * @param message the message as sent
	 * @return the reply handed back to the sender, may be null
	 */
	public String handle(String message);
}
