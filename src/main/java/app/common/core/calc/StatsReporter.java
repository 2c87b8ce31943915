package app.common.core.calc;

/**
 * Created by the calculator screen; it reports nothing yet.
 */
public class StatsReporter {
}
