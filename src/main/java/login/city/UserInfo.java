package login.city;

/**
 * Placeholder element type of ChoosekehuActivity's unused user lists.
 */
public class UserInfo {
}
