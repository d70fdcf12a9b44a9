package backend;

/**
 * Stand-in for the app's backend: what the app posts during the run, kept in memory.
 */
final class State {
    State(Data data) {
    }
}
