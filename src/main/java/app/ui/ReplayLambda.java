package app.ui;

/**
 * The compiled form of a composable lambda (Composer, changed flags) as the replay lambdas of this
 * package write it: they implement c, which invoke calls.
 */
public interface ReplayLambda extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    Object c(Object composerArg, Object changedArg);

    @Override
    default Object invoke(Object composerArg, Object changedArg) {
        return c(composerArg, changedArg);
    }
}
