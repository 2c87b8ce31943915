package app.support.event;

/**
 * Posted on EventBus whenever the stored user is saved or cleared.
 */
public class UserInfoChangedEvent {
}
