package it.sauronsoftware.junique;

/**
 * Stand-in for JUnique's AlreadyLockedException (it.sauronsoftware.junique), which is not served
 * here. Thrown by {@link JUnique#acquireLock(String, MessageHandler)} when another start already
 * holds the lock of the same id on this machine.
 */
public class AlreadyLockedException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlreadyLockedException(String id) {
		super("Lock already held: " + id);
	}
}
