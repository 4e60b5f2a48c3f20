package unnamed;

/**
 * A check answering a Boolean; invoked as a Func0 (LockManager.checkAttempts calls invoke()).
 */
public interface BooleanCheck extends Func0 {
    Object check();

    @Override
    default Object invoke() {
        return check();
    }
}
