package callback;

/**
 * Result of the launcher's init, handed to the ad channel.
 */
public final class InitResult {
}
