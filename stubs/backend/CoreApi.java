package backend;

/**
 * Stand-in for the app's backend: the InstantCore endpoints.
 */
final class CoreApi {
    CoreApi(Backend b, Data data, State state) {
    }
}
